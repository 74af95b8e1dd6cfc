/*
 * A ViewPager whose swipe paging is off unless setScanScroll(true) is called. When disabled it
 * neither intercepts nor consumes touches, so swipes never change the page. setCurrentItem still
 * switches pages in code. The scrollTo and setCurrentItem overrides only delegate to the
 * superclass.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义滑动viewpager
 */
public class IndexViewPager extends ViewPager {

    /**
     * Defaults to false, so a freshly inflated pager ignores swipes.
     */
    private boolean scanEnabled = false;// 自定义开关

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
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
        // Unconsumed, so the event travels back up to the parent views.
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
        // Not intercepting leaves horizontal drags to the child pages.
        return false;
    }

}
