/*
 * Stand-in for xUtils 3's ImageOptions (obfuscated as org.b.g.g), built by its builder g.a_2:
 * holds the served org.xutils ImageOptions it hands to the image manager.
 */
package org.b.g;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public class g {
    private final ImageOptions options;

    g(ImageOptions options) {
        this.options = options;
    }

    /** The served options this stands for. */
    public ImageOptions options() {
        return options;
    }

    /** ImageOptions.Builder: each setter returns the builder, b() builds. */
    public static class a_2 {
        private final ImageOptions.Builder builder = new ImageOptions.Builder();

        /** The drawable shown while loading. */
        public a_2 b(int loadingDrawableId) {
            builder.setLoadingDrawableId(loadingDrawableId);
            return this;
        }

        /** The drawable shown when loading fails. */
        public a_2 c(int failureDrawableId) {
            builder.setFailureDrawableId(failureDrawableId);
            return this;
        }

        /** Fades the loaded image in. */
        public a_2 h(boolean fadeIn) {
            builder.setFadeIn(fadeIn);
            return this;
        }

        /** Keeps loaded images in the memory cache (the callers name this flag isCache). */
        public a_2 c(boolean useMemCache) {
            builder.setUseMemCache(useMemCache);
            return this;
        }

        /** Shows the image cut to a circle (set for the users' head portraits). */
        public a_2 e(boolean circular) {
            builder.setCircular(circular);
            return this;
        }

        /** The bitmap config images are decoded to. */
        public a_2 a(Bitmap.Config config) {
            builder.setConfig(config);
            return this;
        }

        /** The scale type of the loaded image. */
        public a_2 b(ImageView.ScaleType scaleType) {
            builder.setImageScaleType(scaleType);
            return this;
        }

        /** Builds the options. */
        public g b() {
            return new g(builder.build());
        }
    }
}
