package com.telnolio.glycuresis.bean;

import java.util.List;

public class ExpertFragmentBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String head_portrait;
        private String name;
        private String positional_titles;

        public int getId() {
            return id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getName() {
            return name;
        }

        public String getPositional_titles() {
            return positional_titles;
        }
    }
}
