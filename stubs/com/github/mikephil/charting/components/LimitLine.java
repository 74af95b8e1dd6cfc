/*
 * Stand-in for MPAndroidChart's LimitLine: a horizontal line at a value of the y axis, with a label
 * at its right end above or below it.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

    /** Where the label stands. */
    public enum LimitLabelPosition {
        RIGHT_TOP, RIGHT_BOTTOM
    }

    public final float limit;
    public final String label;
    /** Line width in dp. */
    public float lineWidth = 2f;
    public int lineColor = Color.RED;
    /** Dash as {line length, space length, phase} in dp, or null for a solid line. */
    public float[] dash;
    public LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void a(float width) {
        lineWidth = width;
    }

    public void a(int color) {
        lineColor = color;
    }

    public void a(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void a(LimitLabelPosition position) {
        labelPosition = position;
    }
}
