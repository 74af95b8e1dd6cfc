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
        private int expert_id;
        private int plan_id;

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

        public int getExpert_id() {
            return expert_id;
        }

        public int getPlan_id() {
            return plan_id;
        }
    }
}
