package com.telnolio.glycuresis.bean;

import java.util.List;

public class TopicsListBean {
    private int status;
    private String message;
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String default_image;
        private int topic_id;
        private String title;
        private boolean select;
        private String icon;
        private int comment_num;
        private String desc;
        private int read_num;

        public String getDefault_image() {
            return default_image;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getIcon() {
            return icon;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getDesc() {
            return desc;
        }

        public int getRead_num() {
            return read_num;
        }
    }
}
