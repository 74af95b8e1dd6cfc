package com.telnolio.glycuresis.bean;

public class OrderDetialBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String consignee_name;
        private String consignee_phone;
        private String consignee_pro;
        private String consignee_city;
        private String consignee_area;
        private String consignee_addr;
        private GoodsBean goods;
        private String order_sn;
        private String change_time;
        private int delivery_status;
        private String logistics_company;
        private String tracking_number;

        public String getConsignee_name() {
            return consignee_name;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }

        public String getConsignee_pro() {
            return consignee_pro;
        }

        public String getConsignee_city() {
            return consignee_city;
        }

        public String getConsignee_area() {
            return consignee_area;
        }

        public String getConsignee_addr() {
            return consignee_addr;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getChange_time() {
            return change_time;
        }

        public int getDelivery_status() {
            return delivery_status;
        }

        public String getLogistics_company() {
            return logistics_company;
        }

        public String getTracking_number() {
            return tracking_number;
        }

        public static class GoodsBean {
            private String image_url;
            private String good_name;
            private int change_points;

            public String getImage_url() {
                return image_url;
            }

            public String getGood_name() {
                return good_name;
            }

            public int getChange_points() {
                return change_points;
            }
        }
    }
}
