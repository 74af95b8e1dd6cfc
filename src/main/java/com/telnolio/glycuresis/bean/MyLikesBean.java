package com.telnolio.glycuresis.bean;

import java.util.List;

public class MyLikesBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private NewsInfoBean news_info;
        private int type;
        private int news_id;
        private int role_type;
        private int news_comment_id;
        private CommentInfoBean comment_info;
        private String head_url;
        private String nick_name;
        private String label;
        private int like_user_id;
        private long add_time;

        public NewsInfoBean getNews_info() {
            return news_info;
        }

        public int getType() {
            return type;
        }

        public int getNews_id() {
            return news_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public int getNews_comment_id() {
            return news_comment_id;
        }

        public CommentInfoBean getComment_info() {
            return comment_info;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getLabel() {
            return label;
        }

        public int getLike_user_id() {
            return like_user_id;
        }

        public long getAdd_time() {
            return add_time;
        }

        public static class NewsInfoBean {
            private UserInfoBean user_info;
            private List<ImageBean> image;
            private String news;
            private List<AtJsonBean> at_json;

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public List<ImageBean> getImage() {
                return image;
            }

            public String getNews() {
                return news;
            }

            public List<AtJsonBean> getAt_json() {
                return at_json;
            }

            public static class AtJsonBean {
                private String nick_name;
                private int user_id;

                public String getNick_name() {
                    return nick_name;
                }

                public int getUser_id() {
                    return user_id;
                }
            }

            public static class ImageBean {
                private String image_url;

                public String getImage_url() {
                    return image_url;
                }
            }

            public static class UserInfoBean {
                private String head_url;
                private String nick_name;
                private String label;

                public String getHead_url() {
                    return head_url;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public String getLabel() {
                    return label;
                }
            }
        }

        public static class CommentInfoBean {
            private int news_id;
            private String content;
            private CommentUserInfoBean comment_user_info;
            private int role_type;

            public int getNews_id() {
                return news_id;
            }

            public String getContent() {
                return content;
            }

            public CommentUserInfoBean getComment_user_info() {
                return comment_user_info;
            }

            public int getRole_type() {
                return role_type;
            }

            public static class CommentUserInfoBean {
                private String nick_name;
                private int id;

                public String getNick_name() {
                    return nick_name;
                }

                public int getId() {
                    return id;
                }
            }
        }
    }
}
