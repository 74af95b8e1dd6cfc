package com.telnolio.glycuresis.bean;

import java.util.List;

public class IntegralGoodBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<GoodsBean> goods;
        private int point;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public int getPoint() {
            return point;
        }

        public static class GoodsBean {
            private int good_id;
            private String good_name;
            private String image_cover_url;
            private int change_points;
            private int status;

            public int getGood_id() {
                return good_id;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getImage_cover_url() {
                return image_cover_url;
            }

            public int getChange_points() {
                return change_points;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
