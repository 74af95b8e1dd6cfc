package com.telnolio.glycuresis.bean;

import java.util.List;

public class OrderListsBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String change_time;
        private GoodsBean goods;

        public String getChange_time() {
            return change_time;
        }

        public GoodsBean getGoods() {
            return goods;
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
