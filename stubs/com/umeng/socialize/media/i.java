/*
 * Stand-in for Umeng Share's image media (UMImage) under its obfuscated name: an image given as a
 * URL, a resource or bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class i {
    private final String url;

    public i(Context context, String url) {
        this.url = url;
    }

    public i(Context context, int resId) {
        this.url = null;
    }

    public i(Context context, byte[] data) {
        this.url = null;
    }

    /** The text a share hands to a client app: the image's URL when it has one. */
    public String shareText() {
        return url == null ? "" : url;
    }
}
