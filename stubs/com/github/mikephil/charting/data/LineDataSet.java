/*
 * Stand-in for MPAndroidChart's LineDataSet: the entries joined by a line, straight or smoothed,
 * with a circle at each point.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How points are joined. */
    public enum a_2 {
        LINEAR, HORIZONTAL_BEZIER
    }

    public a_2 mode = a_2.LINEAR;
    /** Line width and circle radius in dp. */
    public float lineWidth = 1f;
    public float circleRadius = 4f;
    public int circleColor = colors.get(0);
    /** Dash as {line length, space length, phase} in dp, or null for a solid line. */
    public float[] dash;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void a(a_2 mode) {
        this.mode = mode;
    }

    public void j(float width) {
        lineWidth = width;
    }

    public void f(float radius) {
        circleRadius = radius;
    }

    public void b(int color) {
        circleColor = color;
    }

    public void b(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    /** Legend form line width: the legend draws square forms, which have no line to set. */
    public void d(float width) {
    }
}
