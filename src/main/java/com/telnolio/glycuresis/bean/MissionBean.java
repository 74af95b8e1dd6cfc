package com.telnolio.glycuresis.bean;

import java.util.List;

public class MissionBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ActionBean {
        private int status;
        private String action_name;
        private int action_type;
        private int use_points;
        private int click_num;
        private int sum_num;

        public int getStatus() {
            return status;
        }

        public String getAction_name() {
            return action_name;
        }

        public int getAction_type() {
            return action_type;
        }

        public int getUse_points() {
            return use_points;
        }

        public int getClick_num() {
            return click_num;
        }

        public int getSum_num() {
            return sum_num;
        }
    }

    public static class TaskBean {
        private List<ActionBean> action;

        public List<ActionBean> getAction() {
            return action;
        }
    }

    public static class ResultBean {
        private List<TaskBean> list;
        private int today_get;

        public List<TaskBean> getList() {
            return list;
        }

        public int getToday_get() {
            return today_get;
        }
    }
}
