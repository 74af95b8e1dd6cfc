package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for SwipeMenuListView (baoyz): a ListView whose rows slide left under a finger to
 * show the buttons its menu creator gives them; a tapped button is told to the listener with
 * the row's position, and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /** The menu button at index of the row at position was tapped; true keeps the menu open. */
    public interface a_2 {
        boolean a(int position, c_2 menu, int index);
    }

    private e_2 menuCreator;
    private a_2 menuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(e_2 creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(a_2 listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** A row: its content as wide as the list, then the menu buttons, in a sideways scroller. */
    private class Row extends HorizontalScrollView {
        final LinearLayout line;
        final LinearLayout menuView;
        final c_2 menu = new c_2();
        View content;
        int position;

        Row(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            line = new LinearLayout(context);
            menuView = new LinearLayout(context);
            addView(line);
            if (menuCreator != null) {
                menuCreator.a(menu);
            }
            for (int index = 0; index < menu.items.size(); index++) {
                f item = menu.items.get(index);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                if (item.background != 0) {
                    button.setBackgroundResource(item.background);
                }
                if (item.title != 0) {
                    button.setText(item.title);
                }
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                final int menuIndex = index;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.a(position, menu, menuIndex);
                        if (!keepOpen) {
                            smoothScrollTo(0, 0);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void setContent(View view, int rowWidth) {
            if (content != view) {
                line.removeAllViews();
                line.addView(view);
                line.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                content = view;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(Row.this, position, getAdapter().getItemId(position));
                    }
                });
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = rowWidth;
            view.setLayoutParams(params);
            scrollTo(0, 0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Let go past half the menu and it stays open, else it closes.
                smoothScrollTo(getScrollX() > menuView.getWidth() / 2 ? menuView.getWidth() : 0, 0);
            }
            return handled;
        }
    }

    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            View content = adapter.getView(position, row.content, row.line);
            if (content.getLayoutParams() == null) {
                content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            row.position = position;
            row.setContent(content, width);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
