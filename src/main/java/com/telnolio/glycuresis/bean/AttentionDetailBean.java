/*
 * Holds one package-private focus_status int, set only by the constructor.
 */
package com.telnolio.glycuresis.bean;

public class AttentionDetailBean {
    public AttentionDetailBean(int focus_status) {
        this.focus_status = focus_status;
    }

    int focus_status;
}
