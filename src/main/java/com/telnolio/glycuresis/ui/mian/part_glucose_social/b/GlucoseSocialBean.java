/*
 * Serializable data holder for the glucose social section, carrying three lists: carousel banners,
 * activity entries and recommended items, each a nested static class. Fields keep underscore names
 * while accessors use camelCase. None of the lists is initialised, so each getter returns null
 * until its setter runs. Every nested class implements Serializable because Java serialization of
 * the outer object writes the list elements too; an element type that did not would make writing
 * fail with NotSerializableException.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.b;

import java.io.Serializable;
import java.util.List;

/**
 * 血糖社交部分
 */
public class GlucoseSocialBean implements Serializable {

    /**
     * 轮播广告日志
     */
    private List<BannerBean2> bannerList;

    public List<BannerBean2> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean2> bannerList) {
        this.bannerList = bannerList;
    }
    /**
     * One carousel entry: integer id, type and login_limit, plus name, brief, info and image URL
     * strings; the int fields read 0 when never set.
     */
    public static class BannerBean2 implements Serializable {
        private int id;
        private int type;
        private String name;
        private String brief;
        private String info;
        private int login_limit;
        private String image_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        /**
         * Exposes the underscore field login_limit under a camelCase name, as the other accessors
         * here do.
         */
        public int getLoginLimit() {
            return login_limit;
        }

        public void setLoginLimit(int login_limit) {
            this.login_limit = login_limit;
        }

        public String getImageUrl() {
            return image_url;
        }

        public void setImageUrl(String image_url) {
            this.image_url = image_url;
        }

    }

    /**
     * 社区引进活动页
     */
    private List<ActivityBean> activity;

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(List<ActivityBean> activity) {
        this.activity = activity;
    }

    /**
     * One activity entry with title, brief, image URL, two separate reading counts and an add
     * time.
     */
    public static class ActivityBean implements Serializable {
        private int id;
        private String title;
        private int reading_number;
        /**
         * Kept apart from reading_number, with its own getter and setter.
         */
        private int v_reading_number;
        /**
         * Held as long, so values beyond the int range fit.
         */
        private long add_time;
        private String brief;
        private String image_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReadingNumber() {
            return reading_number;
        }

        public void setReadingNumber(int reading_number) {
            this.reading_number = reading_number;
        }

        public long getAddTime() {
            return add_time;
        }

        public void setAddTime(long add_time) {
            this.add_time = add_time;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getVReadingNumber() {
            return v_reading_number;
        }

        public void setVReadingNumber(int v_reading_number) {
            this.v_reading_number = v_reading_number;
        }

        public String getImageUrl() {
            return image_url;
        }

        public void setImageUrl(String image_url) {
            this.image_url = image_url;
        }
    }


    /**
     * Recommended items; like the other lists, null until setRecommend is called.
     */
    private List<RecommendBean2> recommend;

    public List<RecommendBean2> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendBean2> recommend) {
        this.recommend = recommend;
    }

    /**
     * Holds only an integer id and a name.
     */
    public static class RecommendBean2 implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
