package com.telnolio.glycuresis.bean;

import java.util.List;

public class CouponInfo {
    private List<Coupon> result;

    public List<Coupon> getResult() {
        return result;
    }

    public static class Coupon {
        private String description;
        private String from_time;
        private String to_time;
        private int is_received;
        private String cpns_id;
        private String coupon;
        private String discount;
        private String name;
        private boolean used;

        public String getDescription() {
            return description;
        }

        public String getFrom_time() {
            return from_time;
        }

        public String getTo_time() {
            return to_time;
        }

        public int getIs_received() {
            return is_received;
        }

        public void setIs_received(int is_received) {
            this.is_received = is_received;
        }

        public String getCpns_id() {
            return cpns_id;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getDiscount() {
            return discount;
        }

        public String getName() {
            return name;
        }

        public boolean isUsed() {
            return used;
        }
    }
}
