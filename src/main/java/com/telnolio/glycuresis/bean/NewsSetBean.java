package com.telnolio.glycuresis.bean;

public class NewsSetBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int is_news_follow;
        private int is_news_at;
        private int is_news_comment;
        private int is_news_like;
        private int is_family_set;

        public int getIs_news_follow() {
            return is_news_follow;
        }

        public int getIs_news_at() {
            return is_news_at;
        }

        public int getIs_news_comment() {
            return is_news_comment;
        }

        public int getIs_news_like() {
            return is_news_like;
        }

        public int getIs_family_set() {
            return is_family_set;
        }
    }
}
