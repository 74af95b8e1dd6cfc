package com.telnolio.glycuresis.bean;

import java.util.List;

public class AttentionBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int user_id;
        private int role_type;
        private int role_type_ed;
        private String head_url;
        private String nick_name;
        private String diabetes_type;
        private String diagnosis_time;
        private int sex;
        private int is_follow_tog;
        private String label;
        private int is_self;
        private int follow_user_id;
        private int followed_user_id;

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public int getRole_type_ed() {
            return role_type_ed;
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

        public int getSex() {
            return sex;
        }

        public int getIs_follow_tog() {
            return is_follow_tog;
        }

        public void setIs_follow_tog(int is_follow_tog) {
            this.is_follow_tog = is_follow_tog;
        }

        public String getLabel() {
            return label;
        }

        public int getIs_self() {
            return is_self;
        }

        public int getFollow_user_id() {
            return follow_user_id;
        }

        public int getFollowed_user_id() {
            return followed_user_id;
        }
    }
}
