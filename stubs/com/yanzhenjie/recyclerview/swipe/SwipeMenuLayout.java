package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SwipeRecyclerView's SwipeMenuLayout: a row whose content slides left under a
 * finger to show its right menu buttons; let go past half the menu and it stays open, else it
 * closes. c() closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** The direction told to the click listener for a button of the right menu. */
    static final int RIGHT_DIRECTION = -1;

    private final View content;
    private final LinearLayout rightMenu;
    private final int touchSlop;
    private float downX;
    private float lastX;

    public SwipeMenuLayout(Context context, View content) {
        super(context);
        this.content = content;
        LayoutParams contentParams = content.getLayoutParams();
        addView(content, contentParams != null ? contentParams
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rightMenu = new LinearLayout(context);
        addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Builds the right menu's buttons; a tap on one tells the listener its index. */
    void setRightMenu(SwipeMenu menu, final OnMenuClick onClick) {
        rightMenu.removeAllViews();
        for (int index = 0; index < menu.items.size(); index++) {
            SwipeMenuItem item = menu.items.get(index);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            if (item.image != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(item.image);
                button.addView(icon);
            }
            if (item.text != null) {
                TextView text = new TextView(getContext());
                text.setText(item.text);
                text.setTextColor(item.textColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                text.setGravity(Gravity.CENTER);
                button.addView(text);
            }
            final int menuPosition = index;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onMenuClick(menuPosition);
                }
            });
            rightMenu.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
    }

    interface OnMenuClick {
        void onMenuClick(int menuPosition);
    }

    /** Closes the menu. */
    public void c() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, width, content.getMeasuredHeight());
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop && rightMenu.getChildCount() > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(rightMenu.getMeasuredWidth(), scroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollTo(getScrollX() > rightMenu.getMeasuredWidth() / 2 ? rightMenu.getMeasuredWidth() : 0, 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
