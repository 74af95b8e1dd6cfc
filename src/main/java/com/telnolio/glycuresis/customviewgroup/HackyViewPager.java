/*
 * A ViewPager whose paging can be frozen with a locked flag. While locked it neither intercepts
 * nor handles touches, so they reach the page's children. An IllegalArgumentException thrown by
 * the superclass intercept is caught and treated as not intercepting.
 */
package com.telnolio.glycuresis.customviewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telnolio.glycuresis.utils.LogUtils;

/**
 * viewpager
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Starts false in both constructors, so paging works until setLocked(true) or toggleLock.
	 */
	private boolean locked; // 是否被锁住

	public HackyViewPager(Context context) {
		super(context);
		locked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		locked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!locked) {
			try {
				// Exceptions from the superclass are logged and swallowed, and the gesture then
				// goes to the children.
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				LogUtils.e("34343434343");
				e.printStackTrace();
				return false;
			}
		} else {
			LogUtils.e("2222222222222222222222");
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		LogUtils.e("1111" + locked);
		// Short-circuits, so when locked the superclass never sees the event and it is reported
		// unconsumed.
		return !locked && super.onTouchEvent(ev);
    }

	/**
	 * 切换viewpager锁
	 */
	public void toggleLock() {
		// Flips the current state, so two calls restore the original behaviour.
		locked = !locked;
	}
	/**
	 * viewpager锁控制
	 *
	 * @param locked
	 *            true：锁住viewpager false：解除viewpager锁定
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * viewpager是否被锁住
	 *
	 * @return true：viewpager被锁住 false：viewpager已解锁
	 */
	public boolean isLocked() {
		return locked;
	}
}
