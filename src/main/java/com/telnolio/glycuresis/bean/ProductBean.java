package com.telnolio.glycuresis.bean;

import java.util.List;

public class ProductBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int change_points;
        private List<ImagesBean> images;
        private int point;
        private String good_name;
        private int good_num;
        private ConsigneeBean consignee;
        private String shelf_time;
        private String image_cover_url;
        private int status;

        public int getChange_points() {
            return change_points;
        }

        public void setChange_points(int change_points) {
            this.change_points = change_points;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public int getPoint() {
            return point;
        }

        public String getGood_name() {
            return good_name;
        }

        public int getGood_num() {
            return good_num;
        }

        public ConsigneeBean getConsignee() {
            return consignee;
        }

        public String getShelf_time() {
            return shelf_time;
        }

        public String getImage_cover_url() {
            return image_cover_url;
        }

        public int getStatus() {
            return status;
        }

        public static class ImagesBean {
            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }

        public static class ConsigneeBean {
            private String consignee_pro;
            private String consignee_city;
            private String consignee_phone;
            private String consignee_name;
            private String consignee_area;
            private String consignee_addr;

            public String getConsignee_pro() {
                return consignee_pro;
            }

            public String getConsignee_city() {
                return consignee_city;
            }

            public String getConsignee_phone() {
                return consignee_phone;
            }

            public String getConsignee_name() {
                return consignee_name;
            }

            public String getConsignee_area() {
                return consignee_area;
            }

            public String getConsignee_addr() {
                return consignee_addr;
            }
        }
    }
}
