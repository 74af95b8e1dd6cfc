/*
 * Pairs a type string with a cpns_id. RECEIVE and RECEIVE_CODE are public constants that nothing
 * in this class compares type against.
 */
package com.telnolio.glycuresis.bean;

public class MessageBean {
    final public static String RECEIVE = "receive";
    final public static String RECEIVE_CODE = "receive_code";
    String type;
    String cpns_id;

    /**
     * Stores both arguments as given, nulls included.
     */
    public MessageBean(String type, String cpns_id) {
        this.type = type;
        this.cpns_id = cpns_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCpns_id() {
        return cpns_id;
    }

    public void setCpns_id(String cpns_id) {
        this.cpns_id = cpns_id;
    }
}
