// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.bean;

import com.pelnovik.hezisdk.listener.HzSDKListener;

import java.util.Map;

/**
 * One request to the SDK: the event or banner position, the user, the campaign page's bar style
 * and the app's listener.
 */
public class HzSDKBean {
    private String event;
    private String userName;
    private String mobile;
    private String positionKey;
    private String sex;
    private String province;
    private String city;
    private String price;
    private String invitation;
    private Map<String, String> reserveParams;
    private int hzBackIcon;
    private int hzBarBackground;
    private int hzRightIcon;
    private int hzBarTitleColor;
    private boolean iconAutoHidden;
    private boolean iconAutoPullOver;
    private boolean iconAutoTransparent;
    private HzSDKListener listener;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    public String getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getInvitation() {
        return invitation;
    }

    public Map<String, String> getReserveParams() {
        return reserveParams;
    }

    public int getHzBackIcon() {
        return hzBackIcon;
    }

    public HzSDKBean setHzBackIcon(int hzBackIcon) {
        this.hzBackIcon = hzBackIcon;
        return this;
    }

    public int getHzBarBackground() {
        return hzBarBackground;
    }

    public HzSDKBean setHzBarBackground(int hzBarBackground) {
        this.hzBarBackground = hzBarBackground;
        return this;
    }

    public int getHzRightIcon() {
        return hzRightIcon;
    }

    public HzSDKBean setHzRightIcon(int hzRightIcon) {
        this.hzRightIcon = hzRightIcon;
        return this;
    }

    public int getHzBarTitleColor() {
        return hzBarTitleColor;
    }

    public HzSDKBean setHzBarTitleColor(int hzBarTitleColor) {
        this.hzBarTitleColor = hzBarTitleColor;
        return this;
    }

    public HzSDKBean setIconAutoHidden(boolean iconAutoHidden) {
        this.iconAutoHidden = iconAutoHidden;
        return this;
    }

    public HzSDKBean setIconAutoPullOver(boolean iconAutoPullOver) {
        this.iconAutoPullOver = iconAutoPullOver;
        return this;
    }

    public HzSDKBean setIconAutoTransparent(boolean iconAutoTransparent) {
        this.iconAutoTransparent = iconAutoTransparent;
        return this;
    }

    public HzSDKListener getListener() {
        return listener;
    }

    public HzSDKBean setHzSDKListener(HzSDKListener listener) {
        this.listener = listener;
        return this;
    }
}
