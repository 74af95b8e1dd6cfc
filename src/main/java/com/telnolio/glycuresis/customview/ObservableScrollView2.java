/*
 * ScrollView that reports scrolling and reaching the bottom to one ScrollListener, and does not
 * take over gestures that are mostly horizontal. onInterceptTouchEvent records the down point and
 * compares later moves with it. onScrollChanged forwards every scroll change and then checks
 * whether the child's bottom edge is in view.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView2 extends ScrollView {
    /**
     * Touch point from the last ACTION_DOWN. Later moves are measured from it.
     */
    private float touchX, touchY;
    private boolean atBottom;
    private ScrollListener scrollListener;

    public interface ScrollListener {

        void onBottomReached();

        void onScrolled(int x, int y, int oldX, int oldY);
    }

    public ObservableScrollView2(Context context) {
        super(context);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float tempX = ev.getX();
        float tempY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = tempX;
                touchY = tempY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果左右滑动大于上下滑动时，让父容器拦截事件
                if (Math.abs(tempX - touchX) > Math.abs(tempY - touchY))
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        View view = getChildAt(0);
        // Without a child there is nothing to measure against, so no callbacks fire.
        if (view == null) return;
        if (scrollListener != null)
            scrollListener.onScrolled(x, y, oldX, oldY);
        // The bottom is reached when the child's bottom equals the visible height plus the scroll
        // offset. onBottomReached then fires on each scroll change that ends exactly there.
        if (view.getBottom() - (getHeight() + getScrollY()) == 0) {
            atBottom = true;
            if (scrollListener != null)
                scrollListener.onBottomReached();
        } else
            atBottom = false;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
