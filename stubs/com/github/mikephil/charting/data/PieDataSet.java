/*
 * Stand-in for MPAndroidChart's PieDataSet: one slice per entry, with the space between slices and
 * how far a selected slice moves out, both in dp.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public float sliceSpace;
    public float selectionShift = 10f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void a(float space) {
        sliceSpace = space;
    }

    public void f(float shift) {
        selectionShift = shift;
    }
}
