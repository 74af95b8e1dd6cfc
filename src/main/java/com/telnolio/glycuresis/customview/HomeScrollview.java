/*
 * A ScrollView that leaves mostly horizontal drags to its children and tells a listener whenever
 * scrolling lands exactly on the bottom of its content.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 首页的scrollview
 */
public class HomeScrollview extends ScrollView {
    private float downX, downY;
    private boolean atBottom;
    private ScrollListener scrollListener;

    public HomeScrollview(Context context) {
        super(context);
    }

    public HomeScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the ACTION_DOWN point. With dx 40 and dy 10 it returns
                // false, so a horizontal child keeps the gesture; otherwise ScrollView decides as
                // usual.
                float absDeltaX = Math.abs(curX - downX);
                float absDeltaY = Math.abs(curY - downY);
                if (absDeltaX > absDeltaY) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        View view = getChildAt(0);
        if (null != view) {
            // This is the distance left below the visible area. A child bottom of 2000, height 800
            // and scrollY 1200 give 0, so the listener fires, and it fires again on any later
            // scroll change that ends at 0.
            int off = view.getBottom() - (getHeight() + getScrollY());
            atBottom = false;
            if (off == 0) {
                atBottom = true;
                if (scrollListener != null) {
                    scrollListener.onScrolledToBottom();
                }
            }
        }
    }

    public interface ScrollListener {
        void onScrolledToBottom();
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
