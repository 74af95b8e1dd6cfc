/*
 * Stand-in for Umeng Share's UMShareListener. The app's listeners take the platform under either of
 * the SDK's two names (SHARE_MEDIA, or its obfuscated twin b.c_2), so both forms are here and each
 * listener overrides the one it uses; ShareAction calls the form its display list was given in.
 */
package com.umeng.socialize;

import com.umeng.socialize.b.c_2;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    default void onStart(SHARE_MEDIA platform) {
    }

    default void onResult(SHARE_MEDIA platform) {
    }

    default void onError(SHARE_MEDIA platform, Throwable t) {
    }

    default void onCancel(SHARE_MEDIA platform) {
    }

    default void onStart(c_2 platform) {
    }

    default void onResult(c_2 platform) {
    }

    default void onError(c_2 platform, Throwable t) {
    }

    default void onCancel(c_2 platform) {
    }
}
