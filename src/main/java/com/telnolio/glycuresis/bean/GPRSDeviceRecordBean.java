package com.telnolio.glycuresis.bean;

public class GPRSDeviceRecordBean {
    public static class ResultBean {
        private long measurement_time;
        private String glucose;
        private String time_slot;
        private String time;
        private int state;
        private String date;
        private boolean group;

        public void setMeasurement_time(long measurement_time) {
            this.measurement_time = measurement_time;
        }

        public String getGlucose() {
            return glucose;
        }

        public void setGlucose(String glucose) {
            this.glucose = glucose;
        }

        public String getTime_slot() {
            return time_slot;
        }

        public void setTime_slot(String time_slot) {
            this.time_slot = time_slot;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDate() {
            return date;
        }

        public boolean isGroup() {
            return group;
        }

    public ResultBean(boolean group, String date) {
        this.group = group;
        this.date = date;
    }
    }
}
