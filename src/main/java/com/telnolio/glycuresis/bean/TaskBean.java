package com.telnolio.glycuresis.bean;

public class TaskBean {
    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class ResultBean {
        private int click_num;
        private int max_num;
        private int points;

        public int getClick_num() {
            return click_num;
        }

        public int getMax_num() {
            return max_num;
        }

        public int getPoints() {
            return points;
        }
    }
}
