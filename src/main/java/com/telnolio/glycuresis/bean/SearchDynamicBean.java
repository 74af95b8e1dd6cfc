/*
 * Maps one saved group search to a row of the xUtils table search_dynamic_his, with a no-arg
 * constructor for the ORM, a three-argument constructor for new entries and a getter and setter
 * per column. The isId column is dynamicName, so the search text is the table's key and each text
 * can occupy only one row, regardless of userId.
 */
package com.telnolio.glycuresis.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * <p>用来记录搜索小组的历史</p>
 * @value userId                用户ID
 * @value id                    记录行的主键 id
 * @value dynamicName              搜索内容
 */
@Table(name = "search_dynamic_his")
public class SearchDynamicBean {

    /**
     * Carries autoGen but not isId; rows are identified by dynamicName, not by this number.
     */
    @Column(name = "id", autoGen = true)
    private int id;

    @Column(name = "userId")
    private String userId;

    @Column(name = "dynamicName", isId = true)
    private String dynamicName;

    @Column(name = "date_str")
    private String date_str;

    @Column(name = "date_long")
    private long date_long;

    @Column(name = "flag_str1")
    private String flag_str1;

    @Column(name = "flag_str2")
    private String flag_str2;

    @Column(name = "flag_int1")
    private int flag_int1;

    @Column(name = "flag_int2")
    private int flag_int2;


    /**
     * Required by xUtils to build instances while loading rows.
     */
    public SearchDynamicBean() {
    }

    /**
     * Sets only userId, the search text and date_long; date_str stays null and the flag columns
     * stay null or 0.
     */
    public SearchDynamicBean(String userId, String dynamicName, long date_long) {
        this.userId = userId;
        this.dynamicName = dynamicName;
        this.date_long = date_long;
    }

    @Override
    public String toString() {
        // Includes userId, id, the search text and date_long, but not date_str or any flag column.
        return "userId=" + userId + ",id=" + id + ",foodName=" + dynamicName + ",date_long=" + date_long;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDynamicName() {
        return dynamicName;
    }

    public void setDynamicName(String dynamicName) {
        this.dynamicName = dynamicName;
    }

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public long getDate_long() {
        return date_long;
    }

    public void setDate_long(long date_long) {
        this.date_long = date_long;
    }

    public String getFlag_str1() {
        return flag_str1;
    }

    public void setFlag_str1(String flag_str1) {
        this.flag_str1 = flag_str1;
    }

    public String getFlag_str2() {
        return flag_str2;
    }

    public void setFlag_str2(String flag_str2) {
        this.flag_str2 = flag_str2;
    }

    public int getFlag_int1() {
        return flag_int1;
    }

    public void setFlag_int1(int flag_int1) {
        this.flag_int1 = flag_int1;
    }

    public int getFlag_int2() {
        return flag_int2;
    }

    public void setFlag_int2(int flag_int2) {
        this.flag_int2 = flag_int2;
    }
}
