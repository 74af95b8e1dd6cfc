package com.telnolio.glycuresis.bean;

public class HistoryBloodPressureBean {
    public static class ResultBean {
        private boolean groupName;
        private int blood_record_id;
        private int user_id;
        private String remark;
        private long measure_time;
        private String diastolic_pressure;
        private String systolic_pressure;
        private int way;
        private String measure_date;

        public boolean isGroupName() {
            return groupName;
        }

        public int getBlood_record_id() {
            return blood_record_id;
        }

        public void setBlood_record_id(int blood_record_id) {
            this.blood_record_id = blood_record_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setMeasure_time(long measure_time) {
            this.measure_time = measure_time;
        }

        public void setDiastolic_pressure(String diastolic_pressure) {
            this.diastolic_pressure = diastolic_pressure;
        }

        public void setSystolic_pressure(String systolic_pressure) {
            this.systolic_pressure = systolic_pressure;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public String getMeasure_date() {
            return measure_date;
        }

        public long getMeasure_time() {
            return measure_time;
        }

        public String getDiastolic_pressure() {
            return diastolic_pressure;
        }

        public String getSystolic_pressure() {
            return systolic_pressure;
        }

    public ResultBean(String measure_date, boolean groupName) {
        this.measure_date = measure_date;
        this.groupName = groupName;
    }
    }
}
