/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base implementation. It logs the error and declines
 * to intercept, so the event goes on to the child views.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 捕获父类拦截触摸事件时抛出的异常
 */
public class HackyViewPager extends ViewPager {
	private static final String TAG = "HackyViewPager";

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Exception types other than the two caught here still propagate to the caller.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "hacky viewpager error1");
			return false;// 返回不拦截事件，继续由子视图处理
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "hacky viewpager error2");
			return false;
		}
	}
}
