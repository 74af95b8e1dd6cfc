/*
 * Serializable user record holding an integer id, a nickname and a head image URL, read and
 * written through camelCase accessors over underscore-named fields.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.b;

import java.io.Serializable;

public class UserBean implements Serializable {
    private int id;

    private String nick_name;

    private String head_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nick_name;
    }

    public void setNickName(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHeadUrl() {
        return head_url;
    }

    public void setHeadUrl(String head_url) {
        this.head_url = head_url;
    }

}
