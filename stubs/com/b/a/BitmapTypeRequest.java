/*
 * Stand-in for Glide 3's BitmapTypeRequest (what DrawableTypeRequest.j() returns): the options of
 * a Bitmap load that ends in an ImageView or in a target. Hands on to the served request.
 */
package com.b.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.d.g;
import com.b.a.h.b.j;
import com.bumptech.glide.BitmapRequestBuilder;

public final class BitmapTypeRequest {
    private BitmapRequestBuilder<String, Bitmap> builder;

    BitmapTypeRequest(BitmapRequestBuilder<String, Bitmap> builder) {
        this.builder = builder;
    }

    /** The drawable shown while loading. */
    public BitmapTypeRequest b(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    /** The drawable shown when the load fails. */
    public BitmapTypeRequest d(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    /** The drawable shown when the URL is null. */
    public BitmapTypeRequest c(int resourceId) {
        builder = builder.fallback(resourceId);
        return this;
    }

    /** Transforms the loaded bitmap. */
    @SafeVarargs
    public final BitmapTypeRequest a(g<Bitmap>... transformations) {
        builder = builder.transform(transformations);
        return this;
    }

    /** Starts the load into view. */
    public void a(ImageView view) {
        builder.into(view);
    }

    /** Starts the load, handing the bitmap to target. */
    public void b(j<Bitmap> target) {
        builder.into(target);
    }
}
