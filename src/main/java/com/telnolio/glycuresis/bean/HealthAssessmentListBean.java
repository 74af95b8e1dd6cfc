package com.telnolio.glycuresis.bean;

import java.util.List;

public class HealthAssessmentListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int assess_id;
        private String image_url;

        public int getAssess_id() {
            return assess_id;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
