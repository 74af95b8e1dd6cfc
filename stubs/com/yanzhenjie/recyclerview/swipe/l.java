package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeRecyclerView's SwipeMenuItem (obfuscated as l): one menu button, with its
 * background, icon, text, text colour and size, width and height.
 */
@SuppressWarnings("unchecked")
public class l<S extends l<S>> {

    final Context context;
    int background;
    int image;
    String text;
    int textColor = 0xff000000;
    int textSize = 16;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public l(Context context) {
        this.context = context;
    }

    public S a(int backgroundRes) {
        background = backgroundRes;
        return (S) this;
    }

    public S c(int imageRes) {
        image = imageRes;
        return (S) this;
    }

    public S a(String text) {
        this.text = text;
        return (S) this;
    }

    public S e(int color) {
        textColor = color;
        return (S) this;
    }

    /** Text size in sp. */
    public S f(int size) {
        textSize = size;
        return (S) this;
    }

    public S h(int width) {
        this.width = width;
        return (S) this;
    }

    public S i(int height) {
        this.height = height;
        return (S) this;
    }
}
