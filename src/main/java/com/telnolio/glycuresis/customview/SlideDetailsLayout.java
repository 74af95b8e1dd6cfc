package com.telnolio.glycuresis.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically: the front (its first child) fills the view; pulling up past the
 * front's end slides the second child in (OPEN), pulling down at the top of the second slides
 * back (CLOSE). The listener hears each change of state.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum SlideState {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(SlideState status);
    }

    /** The share of the height a pull must pass to change the page. */
    private static final float THRESHOLD = 0.2f;
    private static final long DURATION = 300L;

    private final int touchSlop;
    private OnSlideDetailsListener listener;
    private SlideState state = SlideState.CLOSE;
    private float offset;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothClose(boolean smooth) {
        close(smooth);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth, SlideState.CLOSE);
    }

    public void smoothOpen(boolean smooth) {
        moveTo(-getMeasuredHeight(), smooth, SlideState.OPEN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (int) offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    /** The page on show: the front while closed, the second child while open. */
    private View page() {
        return getChildAt(state == SlideState.CLOSE || getChildCount() < 2 ? 0 : 1);
    }

    /** A pull up at the end of the front page, or down at the top of the second. */
    private boolean startsDrag(float dy) {
        return getChildCount() > 1
                && (state == SlideState.CLOSE && dy < -touchSlop && !page().canScrollVertically(1)
                || state == SlideState.OPEN && dy > touchSlop && !page().canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev.getY() - downY)) {
                    dragging = true;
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
        float base = state == SlideState.CLOSE ? 0 : -getMeasuredHeight();
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    offset = Math.max(-getMeasuredHeight(), Math.min(0, base + dy));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(dy) > getMeasuredHeight() * THRESHOLD) {
                        if (state == SlideState.CLOSE) {
                            smoothOpen(true);
                        } else {
                            close(true);
                        }
                    } else {
                        moveTo(base, true, state);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float target, boolean smooth, final SlideState newState) {
        if (animator != null) {
            animator.cancel();
        }
        boolean changed = newState != state;
        state = newState;
        if (smooth && offset != target) {
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            animator.start();
        } else {
            offset = target;
            requestLayout();
        }
        if (changed && listener != null) {
            listener.onStatusChanged(newState);
        }
    }
}
