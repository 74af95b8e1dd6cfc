/*
 * Stand-in for MPAndroidChart's chart touch listener (obfuscated as i.b_2). The app names only its
 * gesture kinds, a_2: the chart views handle touches themselves and report the gesture they took.
 */
package com.github.mikephil.charting.i;

public abstract class b_2 {

    /** The gestures the chart views tell apart. */
    public enum a_2 {
        NONE, DRAG, SINGLE_TAP
    }
}
