package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for SwipeRecyclerView's SwipeMenuRecyclerView: a RecyclerView whose rows (from a j
 * adapter) get the menus of its menu creator and tell its listener which menu button of which
 * row was tapped.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof j) {
            ((j) adapter).recyclerView = this;
        }
        super.setAdapter(adapter);
    }

    void createMenu(final SwipeMenuLayout layout, int viewType) {
        if (menuCreator == null) {
            return;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, viewType);
        layout.setRightMenu(right, new SwipeMenuLayout.OnMenuClick() {
            @Override
            public void onMenuClick(int menuPosition) {
                int position = getChildAdapterPosition(layout);
                layout.c();
                if (menuItemClickListener != null && position != NO_POSITION) {
                    menuItemClickListener.onItemClick(new Closeable() {
                    }, position, menuPosition, SwipeMenuLayout.RIGHT_DIRECTION);
                }
            }
        });
    }

    /** Closes every open row menu. */
    public void c() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).c();
            }
        }
    }
}
