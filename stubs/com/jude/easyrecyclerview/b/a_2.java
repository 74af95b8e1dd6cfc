package com.jude.easyrecyclerview.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Stand-in for EasyRecyclerView's DividerDecoration (obfuscated as b.a_2): a line of one colour
 * and height under each row, inset by a left and right padding; a(false) leaves the last row
 * without it, b(false) leaves header and footer rows without it.
 */
public class a_2 extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private boolean drawLastItem = true;
    private boolean drawHeaderFooter = true;

    public a_2(int color, int height) {
        this(color, height, 0, 0);
    }

    public a_2(int color, int height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void a(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    public void b(boolean drawHeaderFooter) {
        this.drawHeaderFooter = drawHeaderFooter;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter<?> arrayAdapter = (RecyclerArrayAdapter<?>) adapter;
            int first = headerCount(arrayAdapter);
            last = first + arrayAdapter.m() - 1;
            if (position < first || position > last) {
                return drawHeaderFooter;
            }
        }
        return drawLastItem || position != last;
    }

    /** Header rows come first, with view types from -1000 down. */
    private static int headerCount(RecyclerArrayAdapter<?> adapter) {
        int headers = 0;
        while (headers < adapter.getItemCount() && adapter.getItemViewType(headers) <= -1000) {
            headers++;
        }
        return headers;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, parent.getChildAdapterPosition(child))) {
                int top = child.getBottom();
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
