package com.telnolio.glycuresis.bean;

import java.util.List;

public class GoodsInfo {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String default_product_id;
            private String goods_id;
            private ImageBean image;
            private String name;
            private String price;
            private String mktprice;
            private String other_label;

            public String getDefault_product_id() {
                return default_product_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public ImageBean getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getMktprice() {
                return mktprice;
            }

            public String getOther_label() {
                return other_label;
            }

            public static class ImageBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
