/*
 * Stand-in for Umeng Share's SHARE_MEDIA under its obfuscated name (com.umeng.socialize.b.c_2), as
 * part of the app's code names it: the same platforms, answered through SHARE_MEDIA.
 */
package com.umeng.socialize.b;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum c_2 {
    SINA, QQ, WEIXIN, QZONE, WEIXIN_CIRCLE;

    public SHARE_MEDIA toShareMedia() {
        return SHARE_MEDIA.valueOf(name());
    }
}
