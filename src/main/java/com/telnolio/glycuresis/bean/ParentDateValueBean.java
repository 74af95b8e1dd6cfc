package com.telnolio.glycuresis.bean;

import java.util.Date;

public class ParentDateValueBean {
    private Date date;
    private String dateStr;
    private int value;
    private int id;
    private String readDate;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

public ParentDateValueBean() {
}

public ParentDateValueBean(Date date, int value) {
    this.date = date;
    this.value = value;
}

public ParentDateValueBean(String dateStr, int value) {
    this.dateStr = dateStr;
    this.value = value;
}
}
