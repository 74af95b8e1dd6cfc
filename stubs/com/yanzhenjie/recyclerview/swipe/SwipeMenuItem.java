package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

/** Stand-in for SwipeRecyclerView's SwipeMenuItem under its plain name. */
public class SwipeMenuItem extends l<SwipeMenuItem> {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
