package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConvenientBanner's page holder (obfuscated as b.b_2): a(context) creates a page's
 * view, a(context, position, data) shows one item in it.
 */
public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
