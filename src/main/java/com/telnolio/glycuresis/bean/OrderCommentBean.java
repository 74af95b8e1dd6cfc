package com.telnolio.glycuresis.bean;

public class OrderCommentBean {
    private String images;
    private int product_id;
    private String goods_name;
    private String content;
    private int level;

    public void setImages(String images) {
        this.images = images;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
