package com.telnolio.glycuresis.bean;

import java.util.List;

public class RecommendBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String invited_mobile;
        private long add_time;
        private int status;

        public String getInvited_mobile() {
            return invited_mobile;
        }

        public long getAdd_time() {
            return add_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
