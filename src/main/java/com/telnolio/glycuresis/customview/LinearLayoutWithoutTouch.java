package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that, once set without touch, keeps every touch from its children, so what it
 * holds can be seen but not edited.
 */
public class LinearLayoutWithoutTouch extends LinearLayout {
    private boolean isWithoutTouch;

    public LinearLayoutWithoutTouch(Context context) {
        super(context);
    }

    public LinearLayoutWithoutTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsWithoutTouch(boolean isWithoutTouch) {
        this.isWithoutTouch = isWithoutTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isWithoutTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isWithoutTouch || super.onTouchEvent(event);
    }
}
