package com.telnolio.glycuresis.bean;

import java.io.Serializable;
import java.util.List;

public class OrderManagerBean {
    public static class ResultBean {
        public static class OrderDataBean implements Serializable {
            private String order_id;
            private String itemnum;
            private String amount;
            private String order_status;
            private List<ItemBean> item;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getItemnum() {
                return itemnum;
            }

            public void setItemnum(String itemnum) {
                this.itemnum = itemnum;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public static class ItemBean implements Serializable {
                private String goods_name;
                private int goods_id;
                private int product_id;
                private int quantity;
                private String spec_info;
                private String price;
                private String item_type;
                private GoodsPicBean goods_pic;
                private String comment;
                private int level;

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public void setGoods_id(int goods_id) {
                    this.goods_id = goods_id;
                }

                public int getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(int product_id) {
                    this.product_id = product_id;
                }

                public int getQuantity() {
                    return quantity;
                }

                public void setQuantity(int quantity) {
                    this.quantity = quantity;
                }

                public String getSpec_info() {
                    return spec_info;
                }

                public void setSpec_info(String spec_info) {
                    this.spec_info = spec_info;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setItem_type(String item_type) {
                    this.item_type = item_type;
                }

                public GoodsPicBean getGoods_pic() {
                    return goods_pic;
                }

                public void setGoods_pic(GoodsPicBean goods_pic) {
                    this.goods_pic = goods_pic;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public static class GoodsPicBean implements Serializable {
                    private String s_url;
                    private String l_url;
                    private String m_url;

                    public String getS_url() {
                        return s_url;
                    }

                    public void setS_url(String s_url) {
                        this.s_url = s_url;
                    }

                    public void setL_url(String l_url) {
                        this.l_url = l_url;
                    }

                    public void setM_url(String m_url) {
                        this.m_url = m_url;
                    }
                }
            }
        }
    }
}
