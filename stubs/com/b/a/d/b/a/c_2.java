/*
 * Stand-in for Glide 3's BitmapPool (obfuscated as com.b.a.d.b.a.c_2): a(width, height, config)
 * gives a pooled bitmap of that size, or null when it holds none. Holds the served pool.
 */
package com.b.a.d.b.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class c_2 {
    private final BitmapPool pool;

    public c_2(BitmapPool pool) {
        this.pool = pool;
    }

    /** The served pool. */
    public BitmapPool pool() {
        return pool;
    }

    public Bitmap a(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }
}
