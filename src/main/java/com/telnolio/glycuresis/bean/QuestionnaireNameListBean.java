package com.telnolio.glycuresis.bean;

import java.util.List;

public class QuestionnaireNameListBean {
    public static class ResultBean {
        private int rs_id;
        private int ra_id;
        private List<JsonListBean> jsonList;

        public void setRs_id(int rs_id) {
            this.rs_id = rs_id;
        }

        public void setRa_id(int ra_id) {
            this.ra_id = ra_id;
        }

        public void setJsonList(List<JsonListBean> jsonList) {
            this.jsonList = jsonList;
        }

        public static class JsonListBean {
            private int type;
            private int rs_id;
            private int ra_id;
            private int rp_id;
            private int must;
            private int sort;
            private String title;
            private List<OptionBean> option;
            private boolean isNull;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getRs_id() {
                return rs_id;
            }

            public void setRs_id(int rs_id) {
                this.rs_id = rs_id;
            }

            public int getRa_id() {
                return ra_id;
            }

            public void setRa_id(int ra_id) {
                this.ra_id = ra_id;
            }

            public int getRp_id() {
                return rp_id;
            }

            public void setRp_id(int rp_id) {
                this.rp_id = rp_id;
            }

            public int getMust() {
                return must;
            }

            public void setMust(int must) {
                this.must = must;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<OptionBean> getOption() {
                return option;
            }

            public void setOption(List<OptionBean> option) {
                this.option = option;
            }

            public boolean isNull() {
                return isNull;
            }

            public void setNull(boolean _null) {
                this.isNull = _null;
            }

            public static class OptionBean {
                private String key;
                private String val;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }
            }
        }
    }
}
