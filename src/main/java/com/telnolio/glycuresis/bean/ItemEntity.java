package com.telnolio.glycuresis.bean;

import java.util.ArrayList;
import java.util.List;

public class ItemEntity {
    private String title;
    private String avatar;
    private ArrayList<String> imageUrls;

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }
}
