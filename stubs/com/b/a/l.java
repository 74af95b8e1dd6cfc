/*
 * Stand-in for Glide 3 under its obfuscated name (com.b.a.l): a(activity or fragment) and
 * c(context) start requests tied to that lifecycle, b(context) is the Glide instance, whose c()
 * is its bitmap pool. Hands on to the served Glide 3.7.0 (com.bumptech.glide).
 */
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.b.a.d.b.a.c_2;
import com.bumptech.glide.Glide;

public final class l {
    private final Glide glide;

    private l(Glide glide) {
        this.glide = glide;
    }

    /** Requests that follow the activity's lifecycle. */
    public static RequestManager a(Activity activity) {
        return new RequestManager(Glide.with(activity));
    }

    /** Requests that follow the fragment's lifecycle. */
    public static RequestManager a(Fragment fragment) {
        return new RequestManager(Glide.with(fragment));
    }

    /** The Glide instance. */
    public static l b(Context context) {
        return new l(Glide.get(context));
    }

    /** Requests that follow the context's lifecycle (the application's when it is no activity). */
    public static RequestManager c(Context context) {
        return new RequestManager(Glide.with(context));
    }

    /** The bitmap pool. */
    public c_2 c() {
        return new c_2(glide.getBitmapPool());
    }
}
