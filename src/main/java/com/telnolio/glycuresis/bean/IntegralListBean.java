package com.telnolio.glycuresis.bean;

import java.util.List;

public class IntegralListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String action_name;
        private String time;
        private int use_type;
        private int use_points;

        public String getAction_name() {
            return action_name;
        }

        public String getTime() {
            return time;
        }

        public int getUse_type() {
            return use_type;
        }

        public int getUse_points() {
            return use_points;
        }
    }
}
