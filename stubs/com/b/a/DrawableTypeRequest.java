/*
 * Stand-in for Glide 3's DrawableTypeRequest (what RequestManager.a(url) returns): the options of
 * a load that ends in an ImageView, or j() to load a Bitmap. Hands on to the served request.
 */
package com.b.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.d.b.c_2;
import com.b.a.d.g;

public final class DrawableTypeRequest {
    private final com.bumptech.glide.DrawableTypeRequest<String> request;
    private com.bumptech.glide.DrawableRequestBuilder<String> builder;

    DrawableTypeRequest(com.bumptech.glide.DrawableTypeRequest<String> request) {
        this.request = request;
        this.builder = request;
    }

    /** Loads a Bitmap instead. */
    public BitmapTypeRequest j() {
        return new BitmapTypeRequest(request.asBitmap());
    }

    /** The drawable shown while loading. */
    public DrawableTypeRequest d(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    /** The drawable shown when the load fails. */
    public DrawableTypeRequest j(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    /** The drawable shown when the URL is null. */
    public DrawableTypeRequest i(int resourceId) {
        builder = builder.fallback(resourceId);
        return this;
    }

    /** Fades the image in over duration milliseconds. */
    public DrawableTypeRequest b(int duration) {
        builder = builder.crossFade(duration);
        return this;
    }

    /** What the disk cache keeps. */
    public DrawableTypeRequest a(c_2 strategy) {
        builder = builder.diskCacheStrategy(strategy.strategy());
        return this;
    }

    /** Transforms the loaded bitmap. */
    @SafeVarargs
    public final DrawableTypeRequest a(g<Bitmap>... transformations) {
        builder = builder.bitmapTransform(transformations);
        return this;
    }

    /** Starts the load into view. */
    public void a(ImageView view) {
        builder.into(view);
    }
}
