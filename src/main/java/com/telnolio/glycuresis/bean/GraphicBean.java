package com.telnolio.glycuresis.bean;

import java.util.List;

public class GraphicBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String head_portrait;
        private String expert_name;
        private String graphic_speciality;
        private int graphic_preferential_price;
        private double graphic_price;
        private int num;
        private int expert_id;

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getExpert_name() {
            return expert_name;
        }

        public String getGraphic_speciality() {
            return graphic_speciality;
        }

        public int getGraphic_preferential_price() {
            return graphic_preferential_price;
        }

        public double getGraphic_price() {
            return graphic_price;
        }

        public int getNum() {
            return num;
        }

        public int getExpert_id() {
            return expert_id;
        }
    }
}
