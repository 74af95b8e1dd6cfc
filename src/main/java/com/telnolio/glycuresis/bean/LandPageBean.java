package com.telnolio.glycuresis.bean;

public class LandPageBean {
    private int type;
    private String info;
    private String name;
    private String img_top;
    private String video;
    private String img_video;
    private String img_bottom;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getImg_top() {
        return img_top;
    }

    public String getVideo() {
        return video;
    }

    public String getImg_video() {
        return img_video;
    }

    public String getImg_bottom() {
        return img_bottom;
    }
}
