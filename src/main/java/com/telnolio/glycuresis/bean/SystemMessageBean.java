package com.telnolio.glycuresis.bean;

import java.util.Date;

public class SystemMessageBean {
    private boolean unread;
    private String id;
    private int messageUserId;
    private String imgUrl;
    private int type;
    private String title;
    private String describe;
    private Date date;

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMessageUserId() {
        return messageUserId;
    }

    public void setMessageUserId(int messageUserId) {
        this.messageUserId = messageUserId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public Date getDate() {
        return date;
    }

public SystemMessageBean(String title, String describe, boolean unread, Date date) {
    this.title = title;
    this.describe = describe;
    this.unread = unread;
    this.date = date;
}
}
