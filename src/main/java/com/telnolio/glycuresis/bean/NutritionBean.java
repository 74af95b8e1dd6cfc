package com.telnolio.glycuresis.bean;

import java.util.List;

public class NutritionBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String cover;
        private String head_portrait;
        private String shceme_name;
        private String expert_name;
        private int preferential_price;
        private double customized_price;
        private String positional_titles;
        private int num;

        public String getCover() {
            return cover;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getShceme_name() {
            return shceme_name;
        }

        public String getExpert_name() {
            return expert_name;
        }

        public int getPreferential_price() {
            return preferential_price;
        }

        public double getCustomized_price() {
            return customized_price;
        }

        public String getPositional_titles() {
            return positional_titles;
        }

        public int getNum() {
            return num;
        }
    }
}
