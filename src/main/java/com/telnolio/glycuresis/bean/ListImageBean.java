package com.telnolio.glycuresis.bean;

import android.graphics.Bitmap;
import java.io.File;

public class ListImageBean {
    private File file;
    private String imageUrl;
    private transient Bitmap bitmap;
    private boolean load;
    private String imageId;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLoad() {
        return load;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

public ListImageBean() {
}

public ListImageBean(String imageUrl, Bitmap bitmap, boolean load) {
    this.imageUrl = imageUrl;
    this.bitmap = bitmap;
    this.load = load;
}
}
