/*
 * Stand-in for Glide 3's Resource (obfuscated as com.b.a.d.b.l): b() is the resource's value.
 * Holds the served com.bumptech.glide.load.engine.Resource.
 */
package com.b.a.d.b;

import com.bumptech.glide.load.engine.Resource;

public final class l<T> {
    private final Resource<T> resource;

    public l(Resource<T> resource) {
        this.resource = resource;
    }

    /** The served resource. */
    public Resource<T> resource() {
        return resource;
    }

    /** The value. */
    public T b() {
        return resource.get();
    }
}
