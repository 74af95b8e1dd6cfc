package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeRecyclerView's SwipeMenuItem: one menu button, with its background, icon,
 * text, text colour and size, width and height.
 */
public class SwipeMenuItem {

    final Context context;
    int background;
    int image;
    String text;
    int textColor = 0xff000000;
    int textSize = 16;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem a(int backgroundRes) {
        background = backgroundRes;
        return this;
    }

    public SwipeMenuItem c(int imageRes) {
        image = imageRes;
        return this;
    }

    public SwipeMenuItem a(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem e(int color) {
        textColor = color;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem f(int size) {
        textSize = size;
        return this;
    }

    public SwipeMenuItem h(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem i(int height) {
        this.height = height;
        return this;
    }
}
