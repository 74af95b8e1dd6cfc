/*
 * Stand-in for Glide 3's Transformation (obfuscated as com.b.a.d.g): a(resource, width, height)
 * gives the transformed resource, a() the id that keys its results in the caches. It is the served
 * com.bumptech.glide.load.Transformation, so Glide runs it.
 */
package com.b.a.d;

import com.b.a.d.b.l;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public interface g<T> extends Transformation<T> {
    l<T> a(l<T> toTransform, int outWidth, int outHeight);

    String a();

    @Override
    default Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return a(new l<>(resource), outWidth, outHeight).resource();
    }

    @Override
    default String getId() {
        return a();
    }
}
