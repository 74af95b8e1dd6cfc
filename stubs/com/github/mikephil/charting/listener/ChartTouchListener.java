/*
 * Stand-in for MPAndroidChart's ChartTouchListener. The app names only its gesture kinds,
 * ChartGesture: the chart views handle touches themselves and report the gesture they took.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    /** The gestures the chart views tell apart. */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
