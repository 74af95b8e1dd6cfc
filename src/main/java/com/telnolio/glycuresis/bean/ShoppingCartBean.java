package com.telnolio.glycuresis.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ShoppingCartBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<GoodsBean> goods;
        private Shipping shipping;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public Shipping getShipping() {
            return shipping;
        }

        public static class GoodsBean implements Serializable {
            private int select_status;
            private int valid;
            private String quantity;
            private String store;
            private String name;
            private String goods_id;
            private String obj_ident;
            private String price;
            private String url;
            private String spec_info;
            private String product_id;
            private String member_id;
            private String cat_id;
            private List<String> area_limit;

            public int getSelect_status() {
                return select_status;
            }

            public void setSelect_status(int select_status) {
                this.select_status = select_status;
            }

            public int getValid() {
                return valid;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getStore() {
                return store;
            }

            public String getName() {
                return name;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getObj_ident() {
                return obj_ident;
            }

            public String getPrice() {
                return price;
            }

            public String getUrl() {
                return url;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public void setSpec_info(String spec_info) {
                this.spec_info = spec_info;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getMember_id() {
                return member_id;
            }

            public String getCat_id() {
                return cat_id;
            }

            public List<String> getArea_limit() {
                return area_limit;
            }

        public double getPriceFloat() {
            return price == null || price.isEmpty() ? 0 : Double.parseDouble(price);
        }
        }

        public static class Shipping implements Serializable {
            private List<Special> specials;
            @SerializedName("default")
            private String defaultField;

            public List<Special> getSpecials() {
                return specials;
            }

            public String getDefaultField() {
                return defaultField;
            }

            public static class Special implements Serializable {
                private String areaCode;
                private String shipping;

                public String getAreaCode() {
                    return areaCode;
                }

                public String getShipping() {
                    return shipping;
                }
            }
        }
    }
}
