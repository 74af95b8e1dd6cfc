/*
 * Stand-in for Glide 3's DiskCacheStrategy (obfuscated as com.b.a.d.b.c_2): what the disk cache
 * keeps. Stands for the served com.bumptech.glide.load.engine.DiskCacheStrategy of the same name.
 */
package com.b.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum c_2 {
    /** The source and the transformed result. */
    ALL;

    public DiskCacheStrategy strategy() {
        return DiskCacheStrategy.valueOf(name());
    }
}
