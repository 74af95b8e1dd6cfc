/*
 * Adds to the date and value of ParentDateValueBean a sport type, a consumed-time figure, a group
 * marker and an optional remark.
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;

public class SportBean extends ParentDateValueBean{
    private String type;
    private int consumeTime;
    private boolean isGroup;
    private String remark;
    public SportBean(Date date, int value, String type, int consumeTime) {
        super(date, value);
        this.type = type;
        this.consumeTime = consumeTime;
    }
    /**
     * Builds a group entry: value is fixed at 0, while type and consumeTime stay null and 0.
     */
    public SportBean(String date, boolean isGroup) {
        super(date, 0);
        this.isGroup = isGroup;
    }

    /**
     * Sets only date and value; type, consumeTime and isGroup keep their defaults.
     */
    public SportBean(String date, int value) {
        super(date, value);
    }

    public String getType() {
        return type;
    }

    public int getConsumeTime() {
        return consumeTime;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
