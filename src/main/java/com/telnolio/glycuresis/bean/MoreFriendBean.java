package com.telnolio.glycuresis.bean;

import java.util.List;

public class MoreFriendBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int user_id;
        private int role_type;
        private String head_url;
        private String nick_name;
        private String diabetes_type;
        private String diagnosis_time;
        private int sex;
        private int focus_status;
        private int is_self;

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type() {
            return role_type;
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

        public int getFocus_status() {
            return focus_status;
        }

        public void setFocus_status(int focus_status) {
            this.focus_status = focus_status;
        }

        public int getIs_self() {
            return is_self;
        }
    }
}
