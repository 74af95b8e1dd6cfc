package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh layout that a child (a banner swiped sideways) can stop from taking the drag:
 * after requestDisallowInterceptTouchEvent(true) the touches go straight to the children until
 * the finger is lifted.
 */
public class CanDisallowTouchEventRefreshLayout extends PtrClassicFrameLayout {

    private boolean disallowIntercept;

    public CanDisallowTouchEventRefreshLayout(Context context) {
        super(context);
    }

    public CanDisallowTouchEventRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanDisallowTouchEventRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (disallowIntercept) {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                disallowIntercept = false;
            }
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }
}
