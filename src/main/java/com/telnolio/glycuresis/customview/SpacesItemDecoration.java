package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space around every row: the four values in pixels, in the order top, right, bottom,
 * left.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int[] spaces;

    public SpacesItemDecoration(Context context, int[] spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spaces[3], spaces[0], spaces[1], spaces[2]);
    }
}
