/*
 * Stand-in for Glide 3's BitmapResource (obfuscated as com.b.a.d.d.a.d_2): a(bitmap, pool) makes
 * the resource of a bitmap that goes back to pool when released (null for a null bitmap).
 * Hands on to the served com.bumptech.glide.load.resource.bitmap.BitmapResource.
 */
package com.b.a.d.d.a;

import android.graphics.Bitmap;

import com.b.a.d.b.a.c_2;
import com.b.a.d.b.l;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class d_2 {

    private d_2() {
    }

    public static l<Bitmap> a(Bitmap bitmap, c_2 pool) {
        return new l<>(BitmapResource.obtain(bitmap, pool.pool()));
    }
}
