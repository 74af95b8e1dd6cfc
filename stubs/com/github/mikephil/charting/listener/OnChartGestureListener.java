/*
 * Stand-in for MPAndroidChart's OnChartGestureListener. The chart views call
 * a(MotionEvent, ChartGesture) when a touch starts, b(MotionEvent, ChartGesture) when it ends,
 * b(MotionEvent, dX, dY) while a drag moves the view and c(MotionEvent) on a single tap. This
 * stand-in does not detect long presses, double taps, flings or pinches, so a(MotionEvent),
 * b(MotionEvent), a(MotionEvent, MotionEvent, float, float) and a(MotionEvent, float, float) are
 * not called.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void a(MotionEvent me);

    void b(MotionEvent me);

    void c(MotionEvent me);

    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void a(MotionEvent me, float scaleX, float scaleY);

    void b(MotionEvent me, float dX, float dY);
}
