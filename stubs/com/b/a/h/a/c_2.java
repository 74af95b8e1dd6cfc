/*
 * Stand-in for Glide 3's GlideAnimation (obfuscated as com.b.a.h.a.c_2): the animation a target
 * may run when its resource is ready. It is the served
 * com.bumptech.glide.request.animation.GlideAnimation.
 */
package com.b.a.h.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c_2<R> extends GlideAnimation<R> {
}
