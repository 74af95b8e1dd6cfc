package com.telnolio.glycuresis.bean;

import java.util.List;

public class SearchFriendBean {
    private List<FriendsBean> friends;
    private List<ResultBean> result;

    public List<FriendsBean> getFriends() {
        return friends;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class FriendsBean {
        private int user_id;
        private int role_type;
        private String nick_name;
        private String head_url;

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_url() {
            return head_url;
        }
    }

    public static class ResultBean {
        private int news_id;
        private int user_id;
        private int role_type;
        private int comment_count;
        private int like_count;
        private String pro;
        private String city;
        private String head_url;
        private String nick_name;
        private int sex;
        private String label;
        private String diabetes_type;
        private String diagnosis_time;
        private int textStatus;
        private long add_time;
        private int like_status;
        private int is_top;
        private int is_essence;
        private int is_recommend;
        private int is_self;
        private List<ImageBean> image;
        private String topic;
        private int topic_delete_status;
        private int topic_id;
        private String news;
        private List<AtUserIdBean> at_user_id;

        public int getNews_id() {
            return news_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type() {
            return role_type;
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

        public String getPro() {
            return pro;
        }

        public String getCity() {
            return city;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getSex() {
            return sex;
        }

        public String getLabel() {
            return label;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public String getDiagnosis_time() {
            return diagnosis_time;
        }

        public int getTextStatus() {
            return textStatus;
        }

        public void setTextStatus(int textStatus) {
            this.textStatus = textStatus;
        }

        public long getAdd_time() {
            return add_time;
        }

        public int getLike_status() {
            return like_status;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
        }

        public int getIs_top() {
            return is_top;
        }

        public int getIs_essence() {
            return is_essence;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public int getIs_self() {
            return is_self;
        }

        public List<ImageBean> getImage() {
            return image;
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
