package com.telnolio.glycuresis.bean;

import java.util.List;

public class ConversationBean {
    private List<ResultBean> result;
    private int total;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public static class ResultBean {
        private int text_status;
        private int news_id;
        private String nick_name;
        private String head_url;
        private String topic;
        private int topic_delete_status;
        private int topic_id;
        private int sex;
        private String label;
        private int is_recommend;
        private int is_essence;
        private int is_top;
        private String diabetes_type;
        private String diagnosis_time;
        private String pro;
        private String city;
        private long add_time;
        private int comment_count;
        private int like_count;
        private int is_self;
        private int like_status;
        private List<ImageBean> image;
        private int user_id;
        private int role_type;
        private String news;
        private List<AtUserIdBean> at_user_id;

        public int getText_status() {
            return text_status;
        }

        public void setText_status(int text_status) {
            this.text_status = text_status;
        }

        public int getNews_id() {
            return news_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getTopic() {
            return topic;
        }

        public int getTopic_delete_status() {
            return topic_delete_status;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public int getSex() {
            return sex;
        }

        public String getLabel() {
            return label;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public int getIs_essence() {
            return is_essence;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public String getDiagnosis_time() {
            return diagnosis_time;
        }

        public String getPro() {
            return pro;
        }

        public String getCity() {
            return city;
        }

        public long getAdd_time() {
            return add_time;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getIs_self() {
            return is_self;
        }

        public int getLike_status() {
            return like_status;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
        }

        public List<ImageBean> getImage() {
            return image;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public String getNews() {
            return news;
        }

        public List<AtUserIdBean> getAt_user_id() {
            return at_user_id;
        }

        public static class AtUserIdBean {
            private String nick_name;
            private int user_id;
            private int role_type_ed;

            public String getNick_name() {
                return nick_name;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getRole_type_ed() {
                return role_type_ed;
            }
        }

        public static class ImageBean {
            private String image_url_resize;
            private String image_url;

            public String getImage_url_resize() {
                return image_url_resize;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
