package com.telnolio.glycuresis.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialHomeBean {
    private List<TopicBean> data;
    private String title;
    private int reading_number;
    private int like_count;
    private int is_like;
    private String video;
    private String image_video;
    private String name;
    private String goods_name;
    private String goods_price;
    private String image_url;
    private int type;
    private int login_limit;
    private String info;
    private String nick_name;
    private String label;
    private int is_self;
    private int focus_status;
    private int text_status;
    private String read_count;
    private int comment_count;
    private String head_url;
    private String rank;
    private int sex;
    private int like_status;
    private List<ImageBean> images;
    private int is_official;
    private String news;
    private List<AtUserIdBean> at_json;
    private int role_type;
    private int user_id;
    private int news_id;
    private int id;
    private int classification_id;
    /** The kind of item: news, ad, hot (topics) or article. */
    @SerializedName("class")
    private String classStr;

    public List<TopicBean> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public int getReading_number() {
        return reading_number;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getVideo() {
        return video;
    }

    public String getImage_video() {
        return image_video;
    }

    public String getName() {
        return name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getType() {
        return type;
    }

    public int getLogin_limit() {
        return login_limit;
    }

    public String getInfo() {
        return info;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getLabel() {
        return label;
    }

    public int getIs_self() {
        return is_self;
    }

    public int getFocus_status() {
        return focus_status;
    }

    public void setFocus_status(int focus_status) {
        this.focus_status = focus_status;
    }

    public int getText_status() {
        return text_status;
    }

    public void setText_status(int text_status) {
        this.text_status = text_status;
    }

    public String getRead_count() {
        return read_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getRank() {
        return rank;
    }

    public int getSex() {
        return sex;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public int getIs_official() {
        return is_official;
    }

    public String getNews() {
        return news;
    }

    public List<AtUserIdBean> getAt_json() {
        return at_json;
    }

    public int getRole_type() {
        return role_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getNews_id() {
        return news_id;
    }

    public int getId() {
        return id;
    }

    public int getClassification_id() {
        return classification_id;
    }

    public String getClassStr() {
        return classStr;
    }

    public static class AtUserIdBean {
        private String nick_name;
        private int user_id;
        private int role_type_ed;

        public String getNick_name() {
            return nick_name;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getRole_type_ed() {
            return role_type_ed;
        }
    }

    public static class ImageBean {
        private String image_url_resize;
        private String image_url;

        public String getImage_url_resize() {
            return image_url_resize;
        }

        public String getImage_url() {
            return image_url;
        }
    }

    public static class TopicBean {
        private String image_home;
        private int id;

        public String getImage_home() {
            return image_home;
        }

        public int getId() {
            return id;
        }
    }
}
