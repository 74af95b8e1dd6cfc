package com.telnolio.glycuresis.bean;

public class MyCandyCircleBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private UserInfoBean user_info;
        private int follow;
        private int followed;
        private int news;
        private int new_followed;
        private int commented;
        private int liked;
        private int ated;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public int getFollow() {
            return follow;
        }

        public int getFollowed() {
            return followed;
        }

        public int getNews() {
            return news;
        }

        public int getNew_followed() {
            return new_followed;
        }

        public int getCommented() {
            return commented;
        }

        public int getLiked() {
            return liked;
        }

        public int getAted() {
            return ated;
        }

        public static class UserInfoBean {
            private int sex;
            private String head_url;
            private String nick_name;
            private String diabetes_type;
            private String diagnosis_time;

            public int getSex() {
                return sex;
            }

            public String getHead_url() {
                return head_url;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getDiabetes_type() {
                return diabetes_type;
            }

            public String getDiagnosis_time() {
                return diagnosis_time;
            }
        }
    }
}
