package com.telnolio.glycuresis.bean;

public class UserInfosBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String head_url;
        private String nick_name;
        private int sex;
        private String diabetes_type;
        private String diagnosis_time;
        private int is_follow;
        private int is_self;
        private int follow_num;
        private int followed_num;
        private int user_id;

        public String getHead_url() {
            return head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getSex() {
            return sex;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public String getDiagnosis_time() {
            return diagnosis_time;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_self() {
            return is_self;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public int getFollowed_num() {
            return followed_num;
        }

        public int getUser_id() {
            return user_id;
        }
    }
}
