package com.telnolio.glycuresis.bean;

public class WebBeanParent {
    private String title;
    private String content;
    private String url;
    private String id;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

public WebBeanParent() {
}

public WebBeanParent(String title, String content, String url) {
    this.title = title;
    this.content = content;
    this.url = url;
}
}
