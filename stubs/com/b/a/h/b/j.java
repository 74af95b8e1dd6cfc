/*
 * Stand-in for Glide 3's SimpleTarget (obfuscated as com.b.a.h.b.j): a load's end that gets the
 * loaded resource in a(resource, animation), at the source's size. It is the served
 * com.bumptech.glide.request.target.SimpleTarget.
 */
package com.b.a.h.b;

import com.b.a.h.a.c_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class j<Z> extends SimpleTarget<Z> {

    public abstract void a(Z resource, c_2<? super Z> glideAnimation);

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        a(resource, glideAnimation::animate);
    }
}
