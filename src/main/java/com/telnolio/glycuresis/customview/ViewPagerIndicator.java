package com.telnolio.glycuresis.customview;

import android.content.Context;
<<<<<<< HEAD
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import java.util.List;

/**
 * A row of tab titles over a ViewPager, the current one in green over a green line. A tap on a
 * title turns the pager to its page; a turned page moves the highlight.
 */
public class ViewPagerIndicator extends LinearLayout {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.green_tab));
    }

    /** One tab a title, in order. */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        highlight(current);
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        viewPager.setCurrentItem(position);
        highlight(position);
    }

    private void highlight(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.green_tab : R.color.gray_313131));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab != null) {
            int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4, getHeight() - lineHeight,
                    tab.getRight() - tab.getWidth() / 4, getHeight(), linePaint);
        }
=======
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.telnolio.glycuresis.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示器: the titles are given apart from the pager, which it then follows from a first page.
 */
public class ViewPagerIndicator extends PagerSlidingTabStrip {

    private List<String> tabTitles = new ArrayList<>();

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabItemTitles(List<String> titles) {
        tabTitles = titles;
    }

    public void setViewPager(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        bind(pager, tabTitles);
>>>>>>> main
    }
}
