package com.telnolio.glycuresis.bean;

import java.util.List;

public class FeedBackListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int is_reply;
        private int is_read;
        private int id;
        private String feedback_content;
        private String feedback_time;

        public int getIs_reply() {
            return is_reply;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getId() {
            return id;
        }

        public String getFeedback_content() {
            return feedback_content;
        }

        public String getFeedback_time() {
            return feedback_time;
        }
    }
}
