package com.telnolio.glycuresis.bean;

public class FamilyMemberBean {
    private int id;
    private String nickname;
    private boolean mine;
    private String icon;

    public int getId() {
        return id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isMine() {
        return mine;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
