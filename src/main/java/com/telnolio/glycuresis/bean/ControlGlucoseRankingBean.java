package com.telnolio.glycuresis.bean;

import java.util.List;

public class ControlGlucoseRankingBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String head_url;
        private String nick_name;
        private String diabetes_type;
        private String diagnosis_time;
        private int sex;
        private String label;
        private int user_id;
        private int role_type;
        private int focus_status;
        private String focus_status_desc;
        private int is_self;

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getDiabetes_type() {
            return diabetes_type;
        }

        public void setDiabetes_type(String diabetes_type) {
            this.diabetes_type = diabetes_type;
        }

        public String getDiagnosis_time() {
            return diagnosis_time;
        }

        public void setDiagnosis_time(String diagnosis_time) {
            this.diagnosis_time = diagnosis_time;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getRole_type() {
            return role_type;
        }

        public void setRole_type(int role_type) {
            this.role_type = role_type;
        }

        public int getFocus_status() {
            return focus_status;
        }

        public void setFocus_status(int focus_status) {
            this.focus_status = focus_status;
        }

        public void setFocus_status_desc(String focus_status_desc) {
            this.focus_status_desc = focus_status_desc;
        }

        public void setIs_self(int is_self) {
            this.is_self = is_self;
        }
    }
}
