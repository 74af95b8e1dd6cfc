package com.telnolio.glycuresis.bean;

public class SimpleListDataBean {
    private String urlImg;
    private String firstTitle;
    private String secondTitle;
    private String thridTitle;
    private int count;

    public String getUrlImg() {
        return urlImg;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getThridTitle() {
        return thridTitle;
    }

    public void setThridTitle(String thridTitle) {
        this.thridTitle = thridTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

public SimpleListDataBean(String thridTitle) {
    this.thridTitle = thridTitle;
}

public SimpleListDataBean(String urlImg, String firstTitle, String secondTitle, int count) {
    this.urlImg = urlImg;
    this.firstTitle = firstTitle;
    this.secondTitle = secondTitle;
    this.count = count;
}
}
