/*
 * Stand-in for Umeng Share's SHARE_MEDIA: the share platforms the app offers, each with the name
 * the share board shows and the package of the client app a share or sign-in goes through.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm");

    private final String label;
    private final String clientPackage;

    SHARE_MEDIA(String label, String clientPackage) {
        this.label = label;
        this.clientPackage = clientPackage;
    }

    public String getLabel() {
        return label;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
