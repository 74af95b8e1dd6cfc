package com.telnolio.glycuresis.bean;

public class TaskSnBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String use_type;
        private String time;
        private String task_sn;
        private int rest_integral;
        private int use_points;

        public String getUse_type() {
            return use_type;
        }

        public String getTime() {
            return time;
        }

        public String getTask_sn() {
            return task_sn;
        }

        public int getRest_integral() {
            return rest_integral;
        }

        public int getUse_points() {
            return use_points;
        }
    }
}
