/*
 * Stand-in for Glide 3's BitmapTransformation (obfuscated as com.b.a.d.d.a.e_2): subclasses give
 * a(pool, bitmap, width, height), the transformed bitmap, and a(), their id. It is the served
 * com.bumptech.glide.load.resource.bitmap.BitmapTransformation, and a com.b.a.d.g too.
 */
package com.b.a.d.d.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.b.a.d.b.a.c_2;
import com.b.a.d.b.l;
import com.b.a.d.g;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class e_2 extends BitmapTransformation implements g<Bitmap> {

    public e_2(Context context) {
        super(context);
    }

    protected abstract Bitmap a(c_2 pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return a(new c_2(pool), toTransform, outWidth, outHeight);
    }

    @Override
    public l<Bitmap> a(l<Bitmap> toTransform, int outWidth, int outHeight) {
        return new l<>(transform(toTransform.resource(), outWidth, outHeight));
    }

    @Override
    public String getId() {
        return a();
    }
}
