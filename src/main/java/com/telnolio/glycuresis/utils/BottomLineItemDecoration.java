package com.telnolio.glycuresis.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 添加recycleview底线
 */

public class BottomLineItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves 1 px under every item and draws nothing. The RecyclerView background shows
        // through as the line.
        outRect.set(0, 0, 0, 1);
    }
}
