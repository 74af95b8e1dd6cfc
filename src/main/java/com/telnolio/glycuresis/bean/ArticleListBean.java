package com.telnolio.glycuresis.bean;

import java.util.List;

public class ArticleListBean {
    private List<ResultBean> result;
    private int status;
    private String message;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public static class ResultBean {
        private String title;
        private String image_url;
        private int id;
        private int reading_number;
        private long add_time;
        private String top;
        private String price;
        private String original_price;
        private String discount;
        private String channel;
        private int classification_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getReading_number() {
            return reading_number;
        }

        public void setReading_number(int reading_number) {
            this.reading_number = reading_number;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getTop() {
            return top;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getDiscount() {
            return discount;
        }

        public String getChannel() {
            return channel;
        }

        public int getClassification_id() {
            return classification_id;
        }
    }
}
