package com.telnolio.glycuresis.bean;

public class TopicDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int read_num;
        private String desc;
        private String default_image;
        private String title;
        private String icon;
        private int is_limit;

        public int getRead_num() {
            return read_num;
        }

        public String getDesc() {
            return desc;
        }

        public String getDefault_image() {
            return default_image;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getIs_limit() {
            return is_limit;
        }
    }
}
