/*
 * A ViewPager that ignores user swipes unless setScanScroll(true) is called. With the switch off,
 * onInterceptTouchEvent and onTouchEvent both return false, so pages change only through
 * setCurrentItem from code. The other overrides pass straight through to ViewPager.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用户某些页不需要手动切换页时，需要禁用viewpager的滑动切换
 */
public class NoSrcollViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping is disabled from construction until enabled.
     */
    private boolean scanEnabled = false;// 自定义开关

    public NoSrcollViewPager(Context context) {
        super(context);
    }

    public NoSrcollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许viewpager滑动切换
     *
     * @param scanEnabled true：允许滑动切换
     */
    public void setScanScroll(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.scanEnabled) {
            return super.onTouchEvent(ev);
        }
        // The event is left unconsumed, so parents still receive it.
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.scanEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Children keep every drag, because the pager never takes over the gesture.
        return false;
    }
}
