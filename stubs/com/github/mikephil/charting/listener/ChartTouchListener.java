/*
 * Stand-in for MPAndroidChart's ChartTouchListener under its plain name: as i.b_2, only its gesture
 * kinds, ChartGesture.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /** The gestures the chart views tell apart. */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
