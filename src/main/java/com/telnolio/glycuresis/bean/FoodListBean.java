package com.telnolio.glycuresis.bean;

import java.util.List;

public class FoodListBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String image_url;
        private int energykcal;
        private String name;
        private int id;

        public String getImage_url() {
            return image_url;
        }

        public int getEnergykcal() {
            return energykcal;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
