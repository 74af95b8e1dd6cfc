package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Stand-in for SwipeMenuListView's SwipeMenuItem (obfuscated as f): a menu button's background,
 * width, title, title colour and title size.
 */
public class f {

    final Context context;
    int background;
    int width;
    int title;
    int titleColor = 0xff000000;
    int titleSize = 16;

    public f(Context context) {
        this.context = context;
    }

    public void f(int backgroundRes) {
        background = backgroundRes;
    }

    /** Width in pixels. */
    public void g(int width) {
        this.width = width;
    }

    public void d(int titleRes) {
        title = titleRes;
    }

    public void c(int color) {
        titleColor = color;
    }

    /** Title size in sp. */
    public void b(int size) {
        titleSize = size;
    }
}
