/*
 * Stand-in for MPAndroidChart's YAxis under its plain name: the y axis of c.k. YAxisLabelPosition
 * gives the plain name of its label position constant; AxisDependency names the axis a move
 * refers to.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.k;

public class YAxis extends k {

    public enum AxisDependency {
        RIGHT
    }

    public static final class YAxisLabelPosition {
        public static final b_2 OUTSIDE_CHART = b_2.OUTSIDE_CHART;
    }
}
