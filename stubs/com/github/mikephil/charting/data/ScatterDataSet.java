/*
 * Stand-in for MPAndroidChart's ScatterDataSet: a shape at each entry, with an optional hole of
 * another colour in it. Sizes are in dp.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements com.github.mikephil.charting.g.b.k {

    public ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    public float shapeSize = 10f;
    public float holeRadius;
    public int holeColor;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void a(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public void a(float size) {
        shapeSize = size;
    }

    public void f(float radius) {
        holeRadius = radius;
    }

    public void a(int color) {
        holeColor = color;
    }
}
