/*
 * Adds equal spacing around each RecyclerView child and, after each attached child, draws a strip
 * dividerHeight pixels thick using the theme's listDivider drawable. Orientation 0 draws
 * horizontal strips under each child through drawVertical, and orientation 1 draws vertical strips
 * right of each child through drawHorizontal. The (Context, int) constructor loads the drawable
 * but leaves spacing at 0. The int constructor sets spacing but leaves the drawable null, so an
 * instance either spaces or draws, not both.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 中 ListView 风格的横向和纵向中间分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {


    // 分割线的高度
    private int dividerHeight = 2;
    /**
     * Inset in pixels applied to all four sides by getItemOffsets; only the int constructor sets
     * it.
     */
    private int spacing;


    private Paint paint;
    private Drawable divider;
    /**
     * One attribute, so the drawable sits at index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // 方向参数只接受 0 或 1
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        spacing = spacing;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable already taken from it stays
        // usable.
        a.recycle();

    }

    /** Horizontal lines under each child. */
    public DividerItemDecoration(Context context) {
        this(context, 0);
    }

    /**
     * 只设置每项四周的间距
     *
     * @param dividerHeight 四周间距
     */
    public DividerItemDecoration(int dividerHeight) {
        // Does not chain to the other constructor, so divider stays null and orientation stays 0,
        // and onDraw paints nothing.
        this.spacing = dividerHeight;
    }

    // 每项四周留出相同的间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
        // Example: spacing 8 gives each child 8px on every side, so two neighbours sit 16px apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }

    // 绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    // 横向排的
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 100 and bottom margin 4 give a strip from y 104 to 106 with
            // dividerHeight 2.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    //竖向排的
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child right 200 and right margin 0 give a strip from x 200 to 202.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;


            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }

    }


}
