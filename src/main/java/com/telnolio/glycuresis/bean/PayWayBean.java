/*
 * Holds message, status and a ResultBean that pairs a sign string with a uri; ResultBean has only
 * a two-argument constructor.
 */
package com.telnolio.glycuresis.bean;

public class PayWayBean {
    public String message;
    public ResultBean result;
    public int status;

    public static class ResultBean {
        public String sign;
        public String uri;

        public ResultBean(String sign, String uri) {
            this.sign = sign;
            this.uri = uri;
        }
    }
}
