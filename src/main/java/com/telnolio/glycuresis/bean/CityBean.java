package com.telnolio.glycuresis.bean;

/**
 * A friend of the @-list. Ordered by letter id, as the list is sorted: the TreeSet the list fills
 * gives its index one letter each, in that order.
 */
public class CityBean implements Comparable<CityBean> {
    private String firstLetter;
    private String cityname;
    private int cityid;
    private int role_type_ed;
    private String label;
    private int letterId;
    private String imgUrl;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getRole_type_ed() {
        return role_type_ed;
    }

    public void setRole_type_ed(int role_type_ed) {
        this.role_type_ed = role_type_ed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLetterId() {
        return letterId;
    }

    public void setLetterId(int letterId) {
        this.letterId = letterId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int compareTo(CityBean other) {
        return letterId - other.letterId;
    }
}
