/*
 * Article list entry built on ParentDateValueBean: it passes its date and int value to the parent
 * and adds imgUrl, title, classification name and id, an add time and a top string.
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;

public class ArticleBean extends ParentDateValueBean {
    private String imgUrl;
    private String title;
    private String classification_name;
    /**
     * The add time is kept as the raw string passed to setAddTime, with no parsing against the
     * inherited date.
     */
    private String mAddTime;
    private int classification_id;

    public int getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(int classification_id) {
        this.classification_id = classification_id;
    }

    private String top;

    /**
     * With this constructor imgUrl and title stay null, since they are private and assigned only
     * in the five-argument constructor.
     */
    public ArticleBean(Date date, int glucoseValue) {
        super(date, glucoseValue);
    }

    public ArticleBean(Date date, int glucoseValue, String imgUrl, String title, String classification_name) {
        super(date, glucoseValue);
        this.imgUrl = imgUrl;
        this.title = title;
        this.classification_name = classification_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getClassification_name() {
        return classification_name;
    }

    public void setClassification_name(String classification_name) {
        this.classification_name = classification_name;
    }

    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
