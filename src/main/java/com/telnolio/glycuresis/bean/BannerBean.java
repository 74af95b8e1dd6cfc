package com.telnolio.glycuresis.bean;

public class BannerBean {
    private int login_limit;
    private String id;
    private int type;
    private String linkUrl;
    private String imgUrl;
    private String title;
    private String describe;
    private int imgId;

    public int getLogin_limit() {
        return login_limit;
    }

    public void setLogin_limit(int login_limit) {
        this.login_limit = login_limit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getImgId() {
        return imgId;
    }

public BannerBean(String title, String describe, String imgUrl) {
    this.title = title;
    this.describe = describe;
    this.imgUrl = imgUrl;
}

public BannerBean(String title, String describe, int imgId) {
    this.title = title;
    this.describe = describe;
    this.imgId = imgId;
}

public BannerBean(String title, String describe, String imgUrl, int type, String linkUrl) {
    this.title = title;
    this.describe = describe;
    this.imgUrl = imgUrl;
    this.type = type;
    this.linkUrl = linkUrl;
}
}
