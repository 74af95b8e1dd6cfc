package com.telnolio.glycuresis.bean;

public class AppVersionBean {
    private boolean update;
    private String code;
    private String url;

    public boolean getUpdate() {
        return update;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
