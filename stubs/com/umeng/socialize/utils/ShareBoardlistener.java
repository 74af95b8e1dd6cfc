/*
 * Stand-in for Umeng Share's ShareBoardlistener: a click on a share-board button (the platform is
 * null for a button the app added).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform);
}
