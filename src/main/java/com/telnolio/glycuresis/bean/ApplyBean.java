package com.telnolio.glycuresis.bean;

import java.util.List;

public class ApplyBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private FamilyBean family;
        private long edit_time;
        private int state;
        private int apply_family_id;

        public FamilyBean getFamily() {
            return family;
        }

        public long getEdit_time() {
            return edit_time;
        }

        public int getState() {
            return state;
        }

        public int getApply_family_id() {
            return apply_family_id;
        }

        public static class FamilyBean {
            private String nick_name;
            private String image_url;
            private int sex;

            public String getNick_name() {
                return nick_name;
            }

            public String getImage_url() {
                return image_url;
            }

            public int getSex() {
                return sex;
            }
        }
    }
}
