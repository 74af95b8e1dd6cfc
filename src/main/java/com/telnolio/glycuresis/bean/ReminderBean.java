package com.telnolio.glycuresis.bean;

public class ReminderBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int is_start;
        private int is_start_record;

        public int getIs_start() {
            return is_start;
        }

        public int getIs_start_record() {
            return is_start_record;
        }
    }
}
