package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * The collection lists: a row opens its swipe menu (delete) when dragged sideways. While the
 * flag is set (edit mode), and in any swipe mode other than 0, a drag only scrolls the list, so
 * taps on the rows' check boxes still select them and no menu opens.
 */
public class SwipeRecyclerView extends SwipeMenuRecyclerView {
    private boolean flag;
    private int swipeMode;

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: edit mode; any open menu closes. */
    public void setFlag(boolean flag) {
        this.flag = flag;
        if (flag) {
            c();
        }
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if ((flag || swipeMode != 0) && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
