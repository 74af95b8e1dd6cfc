package com.telnolio.glycuresis.bean;

import java.util.List;

public class SignInBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<SignDetailBean> sign_detail;
        private int continue_sign;
        private int total_sign;

        public List<SignDetailBean> getSign_detail() {
            return sign_detail;
        }

        public int getContinue_sign() {
            return continue_sign;
        }

        public int getTotal_sign() {
            return total_sign;
        }

        public static class SignDetailBean {
            private int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
