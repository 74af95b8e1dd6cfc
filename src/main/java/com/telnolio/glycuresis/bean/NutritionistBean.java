/*
 * Describes one chat contact and also serves as a row of the im_nutritions_nick_name table through
 * xUtils database annotations. Fields marked @Column map to table columns, with name as the id
 * column, so two beans with the same name address the same row. The two Date fields, the two
 * support strings and extraMap carry no @Column and so are not part of that table mapping. Every
 * constructor sets only display fields; the int columns stay 0 and im_username and phone stay null
 * until their setters run.
 */
package com.telnolio.glycuresis.bean;

import java.util.Date;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "im_nutritions_nick_name")
public class NutritionistBean {
    /**
     * As the id column, name is the key that identifies this bean's row; a bean with a null name
     * has no key value.
     */
    @Column(name = "name", isId = true)
    private String name;
    @Column(name = "imgUrl")
    private String imgUrl;
    @Column(name = "rank")
    private String rank;
    @Column(name = "describe")
    private String describe;
    @Column(name = "im_username")
    private String im_username;
    @Column(name = "phone")
    private String phone;
    @Column(name = "classification_id")
    private int classification_id;
    @Column(name = "chatState")
    private int chatState;
    /**
     * Accessed through getnId and setnId, with a lowercase n after get and set.
     */
    @Column(name = "nId")
    private int nId;
    @Column(name = "isHelper")
    private int isHelper;
    private Date dateBegin;
    private Date dateEnd;
    private String supportPerson;
    private String supportWindowTitle;
    /**
     * Null unless setExtraMap runs. The setter stores the caller's map as is and getExtraMap
     * returns that same reference, so changes made on either side show through.
     */
    private Map<String, String> extraMap;

    /**
     * Sets nothing, leaving every field null or 0. It gives reflective code, such as the database
     * layer building objects from rows, a way to create the bean.
     */
    public NutritionistBean() {

    }

    /**
     * Leaves the dates and support fields null, so getDateBegin and getDateEnd return null for a
     * bean built this way.
     */
    public NutritionistBean(String name, String imgUrl, String rank, String describe) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.rank = rank;
        this.describe = describe;
    }

    /**
     * Sets a date range but leaves describe null; nothing checks that dateBegin comes before
     * dateEnd.
     */
    public NutritionistBean(String name, String imgUrl, String rank, Date dateBegin, Date dateEnd) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.rank = rank;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
    }

    /**
     * Adds the support person and window title to the date-range form; describe still stays null.
     */
    public NutritionistBean(String name, String imgUrl, String rank, Date dateBegin,
                            Date dateEnd, String supportPerson, String supportWindowTitle) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.rank = rank;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
        this.supportPerson = supportPerson;
        this.supportWindowTitle = supportWindowTitle;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRank() {
        return rank;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public String getSupportPerson() {
        return supportPerson;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public String getSupportWindowTitle() {
        return supportWindowTitle;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Changing name changes the id value this bean carries into the table.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setSupportPerson(String supportPerson) {
        this.supportPerson = supportPerson;
    }

    public void setSupportWindowTitle(String supportWindowTitle) {
        this.supportWindowTitle = supportWindowTitle;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public void setnId(int nId) {
        this.nId = nId;
    }

    public int getnId() {
        return nId;
    }

    public int getClassification_id() {
        return classification_id;
    }

    public void setClassification_id(int classification_id) {
        this.classification_id = classification_id;
    }

    public int getChatState() {
        return chatState;
    }

    public void setChatState(int chatState) {
        this.chatState = chatState;
    }

    public int getIsHelper() {
        return isHelper;
    }

    public void setIsHelper(int isHelper) {
        this.isHelper = isHelper;
    }
}
