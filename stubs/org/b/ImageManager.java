/*
 * Stand-in for xUtils 3's image manager (what org.b.g_2.e() returns): loads an image from a URL
 * or a file path into an ImageView, handing on to the served org.xutils image manager.
 */
package org.b;

import android.widget.ImageView;

import org.b.g.g;

public final class ImageManager {

    ImageManager() {
    }

    /** Loads url into view with the default options. */
    public void a(ImageView view, String url) {
        org.xutils.x.image().bind(view, url);
    }

    /** Loads url into view with the given options. */
    public void a(ImageView view, String url, g options) {
        org.xutils.x.image().bind(view, url, options.options());
    }
}
