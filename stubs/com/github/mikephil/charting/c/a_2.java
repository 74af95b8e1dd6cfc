/*
 * Stand-in for MPAndroidChart's axis base (obfuscated as c.a_2), written from the app's calls: the
 * label count, granularity, fixed minimum and maximum, value formatter, grid and axis line the
 * app sets. The chart views compute axisMinimum/axisMaximum and draw the axis from these fields.
 */
package com.github.mikephil.charting.c;

import android.graphics.Color;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.e.e_2;

public abstract class a_2 extends ComponentBase {

    public int labelCount = 6;
    /** Smallest step between two labels; 0 for none. */
    public float granularity;
    public float customMin = Float.NaN;
    public float customMax = Float.NaN;
    public e_2 formatter;
    public boolean drawGridLines = true;
    /** Grid dash as {line length, space length, phase} in dp, or null for solid lines. */
    public float[] gridDash;
    public boolean drawAxisLine = true;
    public int axisLineColor = Color.GRAY;
    /** The range the axis shows, set by the chart each time its data changes. */
    public float axisMinimum;
    public float axisMaximum;

    public void c(int count) {
        labelCount = count;
    }

    /** Label count; labels are always spread evenly over the range, forced or not. */
    public void a(int count, boolean force) {
        labelCount = count;
    }

    /** Granularity. */
    public void c(float step) {
        granularity = step;
    }

    /** Fixed axis minimum. */
    public void d(float min) {
        customMin = min;
    }

    /** Fixed axis maximum. */
    public void f(float max) {
        customMax = max;
    }

    public void a(e_2 formatter) {
        this.formatter = formatter;
    }

    /** Whether grid lines are drawn at the labels. */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    public void a(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** Whether the axis line is drawn. */
    public void d(boolean draw) {
        drawAxisLine = draw;
    }

    public void b(int color) {
        axisLineColor = color;
    }

    /** The label for value: from the formatter the app set, else the value itself. */
    public String label(float value) {
        return formatter != null ? formatter.a(value, this) : format(value);
    }

    /** A value to one decimal, without a trailing ".0". */
    public static String format(float value) {
        float r = Math.round(value * 10) / 10f;
        return r == (int) r ? String.valueOf((int) r) : String.valueOf(r);
    }
}
