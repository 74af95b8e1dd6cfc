package com.telnolio.glycuresis.bean;

import java.util.List;

public class CateBean {
    private List<Cate> result;

    public List<Cate> getResult() {
        return result;
    }

    public static class Cate {
        private String cat_id;
        private String image;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getImage() {
            return image;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
