/*
 * Stand-in for Umeng Share's UMImage under its plain name: the image media of media.i.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends i {
    public UMImage(Context context, String url) {
        super(context, url);
    }

    public UMImage(Context context, int resId) {
        super(context, resId);
    }

    public UMImage(Context context, byte[] data) {
        super(context, data);
    }
}
