package com.telnolio.glycuresis.bean;

import java.util.List;

public class AtMeBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private NewsInfoBean news_info;
        private String head_url;
        private String nick_name;
        private int sex;
        private String label;
        private String diabetes_type;
        private String diagnosis_time;
        private int news_id;
        private int at_user_id;
        private int role_type;
        private long add_time;

        public NewsInfoBean getNews_info() {
            return news_info;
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

        public int getNews_id() {
            return news_id;
        }

        public int getAt_user_id() {
            return at_user_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public long getAdd_time() {
            return add_time;
        }

        public static class NewsInfoBean {
            private List<AtJsonBean> at_json;
            private int like_count;
            private int comment_count;
            private int is_like;
            private List<ImageBean> image;
            private String news;

            public List<AtJsonBean> getAt_json() {
                return at_json;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public List<ImageBean> getImage() {
                return image;
            }

            public String getNews() {
                return news;
            }

            public static class AtJsonBean {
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
}
