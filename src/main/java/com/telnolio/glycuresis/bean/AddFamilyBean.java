package com.telnolio.glycuresis.bean;

public class AddFamilyBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String image_url;
        private String nick_name;
        private int sex;

        public String getImage_url() {
            return image_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getSex() {
            return sex;
        }
    }
}
