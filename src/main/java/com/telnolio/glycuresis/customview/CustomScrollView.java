/*
 * A ScrollView that takes over a touch gesture once the finger has moved vertically farther than
 * the system touch slop from where it went down. A down event records the raw position, and each
 * move compares only the Y distance against the slop; every other case defers to ScrollView's own
 * interception.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private int downX;
    private int downY;
    /**
     * Read once when the view is built. It is the platform's scaled pixel distance a finger may
     * wander before it counts as a drag.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                // Raw screen coordinates are used, so the view's own scroll position does not
                // affect the distance; with a slop of 8, a finger 10 px above or below the down
                // point is intercepted.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(e);
    }
}
