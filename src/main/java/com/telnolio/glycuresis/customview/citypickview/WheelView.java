package com.telnolio.glycuresis.customview.citypickview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telnolio.glycuresis.customview.citypickview.popup.WheelAdapter;
import com.telnolio.glycuresis.customview.citypickview.popup.WheelChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of its adapter around the current item, which sits in
 * the middle at full opacity. Dragging up or down moves the current item one row per row height;
 * a cyclic wheel wraps around its ends. Each change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends LinearLayout {
    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private float lastY;
    private float dragged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showRows();
        }

        @Override
        public void onInvalidated() {
            showRows();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** The rows come from this adapter; the current item is kept when it is still in range. */
    public void setViewAdapter(WheelAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerObserver(dataObserver);
        }
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        showRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showRows();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        showRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index out of range wraps on a cyclic wheel and is ignored on the others. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showRows();
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void showRows() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View row = null;
            if (index >= 0 && index < count) {
                row = adapter.getItemView(index, null, this);
            } else {
                row = adapter.getEmptyView(null, this);
            }
            if (row == null) {
                // A blank row of an item's height keeps the current item in the middle.
                row = adapter.getItemView(currentItem, null, this);
                row.setVisibility(INVISIBLE);
            }
            row.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(row);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                int rowHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0
                        ? getChildAt(0).getHeight() : Math.max(1, getHeight() / Math.max(1, visibleItems));
                while (Math.abs(dragged) >= rowHeight) {
                    // Dragging down brings the earlier items into the middle.
                    int step = dragged > 0 ? -1 : 1;
                    setCurrentItem(currentItem + step);
                    dragged += step * rowHeight;
                }
                return true;
            default:
                return true;
        }
    }
}
