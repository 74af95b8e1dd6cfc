package com.telnolio.glycuresis.bean;

public class HistoryGlycosylatedHemoglobinBean {
    public static class ResultBean {
        private boolean groupName;
        private long measure_time;
        private String remark;
        private float measure_value;
        private int gh_id;
        private int user_id;
        private String day;

        public boolean isGroupName() {
            return groupName;
        }

        public long getMeasure_time() {
            return measure_time;
        }

        public void setMeasure_time(long measure_time) {
            this.measure_time = measure_time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public float getMeasure_value() {
            return measure_value;
        }

        public void setMeasure_value(float measure_value) {
            this.measure_value = measure_value;
        }

        public int getGh_id() {
            return gh_id;
        }

        public void setGh_id(int gh_id) {
            this.gh_id = gh_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

    public ResultBean() {
    }

    public ResultBean(String day, boolean groupName) {
        this.day = day;
        this.groupName = groupName;
    }
    }
}
