/*
 * A ScrollView that enlarges a chosen child when the user drags down while scrolled to the top,
 * then animates it back on release; by default the child is the first child of its first child.
 * onTouchEvent caches that view's measured size the first time a touch finds it laid out. It turns
 * downward drag into an offset scaled by scaleRatio, and setZoom resizes the view proportionally
 * with a negative left margin to keep it centred. On release it reports through onZoomEnd whether
 * the width exceeded 1.3 times the original, and starts a reset animation that steps the offset
 * back to zero through setZoom. Scroll changes are forwarded along with the cached unzoomed
 * height.
 */
package com.telnolio.glycuresis.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class HeadZoomScrollView extends ScrollView {
    /**
     * Set on the first move of a zoom rather than on ACTION_DOWN, so every zoom starts from an
     * offset of 0.
     */
    private float touchDownY = 0;
    private View zoomView;
    private int zoomViewWidth = 0;
    private int zoomViewHeight = 0;
    private boolean isZooming = false;
    private boolean hasTriggeredZoomStart = false;
    private OnZoomScrollListener scrollListener;

    /**
     * Fraction of the finger travel that becomes the zoom offset: a 100 px drag gives 40 px.
     */
    private float scaleRatio = 0.4f;
    /**
     * Upper limit for width divided by original width; setZoom ignores any offset that would
     * exceed it.
     */
    private float maxScaleTimes = 2.0f;
    /**
     * Milliseconds of reset animation per pixel of extra width: 40 px at 0.5 gives 20 ms.
     */
    private float replyRatio = 0.5f;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置拉伸的子View
     *
     * @param zoomView
     */
    public void setZoomView(final View zoomView) {
        this.zoomView = zoomView;
    }

    /**
     * 设置拉伸的比率例如为0.3就不会所见即所得
     *
     * @param ratio
     */
    public void setmScaleRatio(float ratio) {
        this.scaleRatio = ratio;
    }

    /**
     * 设置最大放大的比率
     *
     * @param ratio
     */
    public void setmScaleTimes(int ratio) {
        // Takes an int, so only whole-number limits can be set through this method.
        this.maxScaleTimes = ratio;
    }

    /**
     * 设置回弹的时间修正
     *
     * @param ratio
     */
    public void setmReplyRatio(float ratio) {
        this.replyRatio = ratio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 除掉滚动到顶部和底部的光影效果
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 可以自行修改这一句将第一个节点拿到
        if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup) {
            // The default applies only while no zoom view has been set, and a later setZoomView
            // call replaces it.
            if (zoomView == null) {
                final ViewGroup group = (ViewGroup) getChildAt(0);
                if (group.getChildCount() > 0) {
                    zoomView = group.getChildAt(0);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        // The original size is cached only once both dimensions are positive. Before layout they
        // read 0, and every touch falls through to ScrollView.
        if (zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {
            zoomViewWidth = zoomView.getMeasuredWidth();
            zoomViewHeight = zoomView.getMeasuredHeight();
        }
        // 当对象不空的话
        if (zoomView == null || zoomViewWidth <= 0 || zoomViewHeight <= 0) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                if (hasTriggeredZoomStart && scrollListener != null) {
                    // The current width is compared with the cached original width: 540 over 400
                    // is 1.35, which counts as zoomed.
                    final float ratio = (float) zoomView.getMeasuredWidth() / zoomViewWidth;
                    scrollListener.onZoomEnd(ratio > 1.3);
                    hasTriggeredZoomStart = false;
                }
                isZooming = false;
                // Runs on every finger up; with no zoom, the offset and the duration are both 0.
                animateReset();
                break;
            case MotionEvent.ACTION_MOVE:
                // A zoom can only begin at scroll position 0. Once zooming, moves continue here
                // even if the scroll position changes.
                if (!isZooming && getScrollY() != 0) {
                    break;
                }
                if (!isZooming) { // 手指按下位置
                    touchDownY = e.getY();
                }
                final int offset = (int) ((e.getY() - touchDownY) * scaleRatio);
                // Dragging above the start point passes the move to ScrollView. isZooming stays
                // set, so a later downward move keeps measuring from the same touchDownY.
                if (offset < 0) {
                    break;
                }
                if (!hasTriggeredZoomStart && offset > 0 && scrollListener != null) {
                    hasTriggeredZoomStart = true;
                    scrollListener.onZoomStart();
                }
                isZooming = true;
                setZoom(offset);
                // Consuming the move stops ScrollView from scrolling while the view is being
                // zoomed.
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 设置缩放并居中
     *
     * @param offset
     */
    private void setZoom(final float offset) {
        // The offset is measured against the width, and the height scales by the same ratio. With
        // width 400 and offset 40, the ratio is 1.1, giving width 440 and a left margin of -20.
        final float ratio = (float) ((zoomViewWidth + offset) / (zoomViewWidth * 1.0));
        if (ratio > maxScaleTimes) {
            return;
        }
        final View v = zoomView;
        final ViewGroup.LayoutParams param = v.getLayoutParams();
        param.width = (int) (zoomViewWidth * ratio);
        param.height = (int) (zoomViewHeight * ratio);
        ((MarginLayoutParams) param).setMargins(-(param.width - zoomViewWidth) / 2, 0, 0, 0);
        v.setLayoutParams(param);
    }

    /**
     * 回弹动画
     */
    private void animateReset() {
        // The extra width still showing becomes both the start value of the animation and, through
        // replyRatio, its duration.
        final float offset = zoomView.getMeasuredWidth() - zoomViewWidth;
        final ValueAnimator animator = ObjectAnimator.ofFloat(offset, 0).setDuration(
                (long) (offset * replyRatio));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setZoom((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes the cached original height, which stays 0 until a touch has cached it.
            scrollListener.onScrolled(zoomViewHeight, t, oldt);
        }
    }

    public interface OnZoomScrollListener {

        /**
         * 拉伸开始
         */
        void onZoomStart();

        /**
         * 滚动变化
         */
        void onScrolled(int measuredIImageheight, int scrollHeight, int oldScrollHeight);

        /**
         * 拉伸结束
         */
        void onZoomEnd(boolean isZoomed);
    }

    public void setOnScrollListener(final OnZoomScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
