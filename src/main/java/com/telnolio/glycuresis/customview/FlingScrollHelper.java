/*
 * Turns horizontal touch drags and flings into integer offsets passed to
 * OnScrollListener.onScrollBy. onTouch reports drags directly. Flings and startScroll instead
 * drive a Scroller, which a Handler polls by re-posting the same message to itself until the
 * Scroller finishes. When a MSG_SCROLL run finishes, onFlingEnd calls the listener's onFlingStart
 * and posts MSG_END, whose finishing pass runs onScrollEnd. The scrolling flag makes sure each
 * onScrollBegin is matched by a single onScrollStop.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlingScrollHelper {
    public static final int MODE_FLING = 1;
    public static final int DURATION = 400;
    private final int MSG_SCROLL = 0;
    private final int MSG_END = 1;

    private Context context;
    private boolean scrolling;
    private Handler handler;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private OnScrollListener listener;
    private int lastX;

    public FlingScrollHelper(Context context, final OnScrollListener listener) {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                scroller.computeScrollOffset();
                int currX = scroller.getCurrX();
                // The change since the previous poll is lastX minus currX, so the sign is flipped:
                // with lastX 0 and currX -30 the listener receives +30.
                int mScrollerDetlaX = lastX - currX;
                lastX = currX;
                if (mScrollerDetlaX != 0) {
                    FlingScrollHelper.this.listener.onScrollBy(mScrollerDetlaX);
                }
                // Within one pixel of the end, the Scroller is stopped and lastX is pinned to the
                // final x, which ends the polling loop.
                if (Math.abs(currX - scroller.getFinalX()) < 1) {
                    lastX = scroller.getFinalX();
                    scroller.forceFinished(true);
                }
                // Re-posts the same message code so polling continues on the handler's thread
                // until the Scroller finishes.
                if (!scroller.isFinished()) {
                    handler.sendEmptyMessage(msg.what);
                } else if (msg.what == MSG_SCROLL) {
                    onFlingEnd();
                } else {
                    onScrollEnd();
                }
                return true;
            }
        });
        this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                lastX = 0;
                // Flings from x 0 with the velocity negated. A rightward swipe therefore moves the
                // Scroller negative and, through the lastX minus currX delta, produces positive
                // offsets, just like a rightward drag.
                scroller.fling(0, lastX, (int) -velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
                sendMessage(MSG_SCROLL);
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        scroller.setFriction(0.05f);
        this.listener = listener;
        this.context = context;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener;

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(int distance, int duration) {
        scroller.forceFinished(true);
        lastX = 0;
        // The Scroller runs from 0 to distance, so the listener receives the negated distance:
        // startScroll(100, 0) runs for 400 ms and delivers a total of -100.
        scroller.startScroll(0, 0, distance, 0, duration == 0 ? DURATION : duration);
        sendMessage(MSG_SCROLL);
        onScrollStart();
    }

    public void stop() {
        scroller.forceFinished(true);
    }

    private float downX;

    /** 在此传入onTouch事件 */
    public boolean onTouch(MotionEvent event) {
        boolean touchConsumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // A new touch halts any running fling and drops pending polls.
                scroller.forceFinished(true);
                removeMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset since the last reported x is truncated to int, and downX moves only
                // when something is reported. Two moves of 0.6 pixels therefore give one report of
                // 1.
                int moveX = (int) (event.getX() - downX);
                if (moveX != 0) {
                    onScrollStart();
                    listener.onScrollBy(moveX);
                    downX = event.getX();
                }
                break;
        }
        touchConsumed = gestureDetector.onTouchEvent(event);
        // An up event that the detector did not handle, such as one with no fling, still ends the
        // gesture through onFlingEnd.
        if (!touchConsumed && event.getAction() == MotionEvent.ACTION_UP) {
            onFlingEnd();
        }
        return true;
    }

    private void sendMessage(int msg) {
        // Clearing first keeps at most one polling message pending.
        removeMessages();
        handler.sendEmptyMessage(msg);
    }

    private void removeMessages() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_END);
    }

    /** 滑动结束处理 */
    private void onFlingEnd() {
        listener.onFlingStart();
        sendMessage(MSG_END);
    }

    /** 滑动开始 */
    private void onScrollStart() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollBegin();
        }
    }

    /** 滑动结束 */
    void onScrollEnd() {
        if (scrolling) {
            listener.onScrollStop();
            scrolling = false;
        }
    }

    public interface OnScrollListener {
        void onScrollBegin();

        void onScrollStop();

        void onScrollBy(int distance);

        void onFlingStart();
    }
}
