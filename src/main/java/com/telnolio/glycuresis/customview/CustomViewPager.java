/*
 * A ViewPager whose height follows one registered page and which settles touch conflicts with its
 * parent by drag direction. Callers register pages with putView and call resetHeight with the page
 * to size to. onMeasure then measures that page with unlimited height and forces the pager to
 * exactly that height.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CustomViewPager extends ViewPager {
    int lastRawX = -1;
    int lastRawY = -1;
    private int measuredHeight = 0;
    /**
     * Pages are keyed by position, and putView with an existing position replaces the earlier
     * view.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
    private boolean touchEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When no more pages are registered than measureIndex, the height from the previous pass
        // is kept, and before any page is measured that height is 0.
        if (pageViews.size() > measureIndex) {
            View view = pageViews.get(measureIndex);
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureIndex;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int absRawX = 0;
                int absRawY = 0;
                // Movement is taken from the previous event, not from ACTION_DOWN. A step of dx
                // 12, dy 5 keeps the parent out, dx 3, dy 10 lets it intercept, and a tie counts
                // as horizontal.
                absRawX += Math.abs(rawX - lastRawX);
                absRawY += Math.abs(rawY - lastRawY);
                if (absRawX >= absRawY) {
                    getParent().requestDisallowInterceptTouchEvent(true);//通知父控件不要干扰
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);//父控件进行拦截
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void resetHeight(int current) {
        measureIndex = current;
        if (pageViews.size() > current) {
            Log.d("", "resetHeight: " + pageViews.size() + "---" + current);
            // The cast requires the pager to sit in a LinearLayout. The height written here comes
            // from the last measure pass, and setLayoutParams triggers a new layout in which
            // onMeasure sizes to the page now at measureIndex.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight);
            } else {
                layoutParams.height = measuredHeight;
            }
            setLayoutParams(layoutParams);
        }

    }

    public void putView(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With touchEnabled false, touches are consumed without paging.
        if (!touchEnabled) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
