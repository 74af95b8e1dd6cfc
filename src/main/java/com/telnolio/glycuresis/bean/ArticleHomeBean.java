/*
 * Describes one row of an article list that is a group header, a group footer or an article entry,
 * told apart by the isGroup and isFoot flags. Each constructor fills only the fields its row shape
 * uses and leaves the rest at Java defaults (null, false, 0).
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;

public class ArticleHomeBean extends ParentDateValueBean {
    private String imgUrl;
    private String title;
    private String classification_name;
    private boolean isGroup;
    private boolean isFoot;
    private String mAddTime;
    private int class_id;
    private int groupIndex;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isFoot() {
        return isFoot;
    }

    public void setFoot(boolean foot) {
        isFoot = foot;
    }

    /**
     * Header row: carries the category name, image and class id, while title, date and value stay
     * unset.
     */
    public ArticleHomeBean(boolean isGroup, String classification_name, String imgUrl, int class_id) {
        this.isGroup = isGroup;
        this.classification_name = classification_name;
        this.imgUrl = imgUrl;
        this.class_id = class_id;
    }

    /**
     * Footer row: only records which group it closes, through groupIndex.
     */
    public ArticleHomeBean(boolean isFoot, int groupIndex) {
        this.isFoot = isFoot;
        this.groupIndex = groupIndex;
    }

    public ArticleHomeBean(Date date, int value) {
        super(date, value);
    }

    /**
     * Article row: date and value go to the parent constructor, and isGroup and isFoot stay false,
     * so the row counts as an ordinary entry.
     */
    public ArticleHomeBean(Date date, int value, String imgUrl, String title, String classification_name) {
        super(date, value);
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

    /**
     * The add time is kept as a string apart from the date handed to the parent, and no
     * constructor sets it.
     */
    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }

    public String getAddTime() {
        return mAddTime;
    }
}
