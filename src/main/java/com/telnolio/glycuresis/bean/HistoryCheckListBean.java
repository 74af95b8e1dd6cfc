package com.telnolio.glycuresis.bean;

import java.util.List;

public class HistoryCheckListBean {
    public static class ResultBean {
        private boolean groupName;
        private int es_id;
        private List<ImageBean> image;
        private long add_time;
        private String remark;
        private int user_id;
        private String day;

        public boolean isGroupName() {
            return groupName;
        }

        public int getEs_id() {
            return es_id;
        }

        public void setEs_id(int es_id) {
            this.es_id = es_id;
        }

        public void setImage(List<ImageBean> image) {
            this.image = image;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getDay() {
            return day;
        }

        public List<ImageBean> getImage() {
            return image;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getRemark() {
            return remark;
        }

    public ResultBean(String day, boolean groupName) {
        this.day = day;
        this.groupName = groupName;
    }

        public static class ImageBean {
            private String image_id;
            private String image_url;

            public void setImage_id(String image_id) {
                this.image_id = image_id;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }
}
