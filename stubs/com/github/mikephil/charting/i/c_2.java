/*
 * Stand-in for MPAndroidChart's chart gesture listener (obfuscated as i.c_2). The chart views call
 * a(MotionEvent, a_2) when a touch starts, b(MotionEvent, a_2) when it ends, b(MotionEvent, dX, dY)
 * while a drag moves the view and c(MotionEvent) on a single tap. This stand-in does not detect
 * long presses, double taps, flings or pinches, so a(MotionEvent), b(MotionEvent),
 * a(MotionEvent, MotionEvent, float, float) and a(MotionEvent, float, float) are not called.
 */
package com.github.mikephil.charting.i;

import android.view.MotionEvent;

public interface c_2 {

    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void b(MotionEvent me, b_2.a_2 lastPerformedGesture);

    void a(MotionEvent me);

    void b(MotionEvent me);

    void c(MotionEvent me);

    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void a(MotionEvent me, float scaleX, float scaleY);

    void b(MotionEvent me, float dX, float dY);
}
