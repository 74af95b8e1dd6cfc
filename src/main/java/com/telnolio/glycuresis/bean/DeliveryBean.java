/*
 * Groups a delivery string, a splite string and a nested block with a delivery day and time, each
 * read and written through plain accessors.
 */
package com.telnolio.glycuresis.bean;

public class DeliveryBean {

	private String splite;
	private String delivery_str;
	
    private DeliveryDetailBean delivery_detail;

    /**
     * Accessor names are camelCase while the fields keep snake_case names, so anything that maps
     * by field name sees delivery_detail, not deliveryDetail.
     */
    public DeliveryDetailBean getDeliveryDetail() {
		return delivery_detail;
	}

	public void setDeliveryDetail(DeliveryDetailBean deliveryDetail) {
		this.delivery_detail = deliveryDetail;
	}

	public String getDeliveryStr() {
        return delivery_str;
    }

    public void setDeliveryStr(String deliveryStr) {
        this.delivery_str = deliveryStr;
    }

    public String getSplite() {
        return splite;
    }

    public void setSplite(String splite) {
        this.splite = splite;
    }

    
    /**
     * Keeps day and time as two separate strings. The no-argument constructor leaves both null for
     * the setters to fill, while the two-argument one sets both at once.
     */
    public static class DeliveryDetailBean{
		
		public DeliveryDetailBean(){}

    	public DeliveryDetailBean(String day,String time){
    		this.delivery_day = day;
    		this.delivery_time = time;
    	}
    	
        private String delivery_day;
        private String delivery_time;
		public String getDeliveryDay() {
			return delivery_day;
		}
		public void setDeliveryDay(String day) {
			this.delivery_day = day;
		}
		public String getDeliveryTime() {
			return delivery_time;
		}
		public void setDeliveryTime(String time) {
			this.delivery_time = time;
		}
    }
}
