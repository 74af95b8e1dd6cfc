package com.telnolio.glycuresis.bean;

public class ShoppingBean {
    public static class ResultBean {
        public static class AProductBean {
            private boolean selector;
            private String gnotify_id;
            private String goods_name;
            private double price;
            private String goods_price;
            private String imageUrl;
            private String goods_id;
            private String product_id;

            public boolean getSelector() {
                return selector;
            }

            public void setSelector(boolean selector) {
                this.selector = selector;
            }

            public String getGnotify_id() {
                return gnotify_id;
            }

            public void setGnotify_id(String gnotify_id) {
                this.gnotify_id = gnotify_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

        public void changeSelector() {
            selector = !selector;
        }
        }
    }
}
