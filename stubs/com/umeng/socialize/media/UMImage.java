/*
 * Stand-in for Umeng Share's UMImage: an image given as a URL, a resource or bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
    }

    public UMImage(Context context, byte[] data) {
        this.url = null;
    }

    /** The text a share hands to a client app: the image's URL when it has one. */
    public String shareText() {
        return url == null ? "" : url;
    }
}
