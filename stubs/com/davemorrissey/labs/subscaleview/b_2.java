package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

/**
 * Stand-in for subsampling-scale-image-view's ImageSource under its obfuscated name (b_2),
 * handing on to the served library's ImageSource.
 */
public final class b_2 {

    private b_2() {
    }

    /** The picture at a content or file address. */
    public static ImageSource a(Uri uri) {
        return ImageSource.uri(uri);
    }
}
