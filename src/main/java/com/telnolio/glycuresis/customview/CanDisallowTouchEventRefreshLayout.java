package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新布局: a child that asks not to be intercepted (a banner being swiped sideways) keeps its
 * touch until the finger lifts, instead of the pull starting a refresh.
 */
public class CanDisallowTouchEventRefreshLayout extends PtrClassicFrameLayout {

    private boolean disallowInterceptTouchEvent;

    public CanDisallowTouchEventRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            disallowInterceptTouchEvent = false;
        }
        if (disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
