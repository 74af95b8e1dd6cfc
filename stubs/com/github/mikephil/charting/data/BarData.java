/*
 * Stand-in for MPAndroidChart's BarData: the bar data sets of a chart and the bar width, in x units.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public float barWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> sets) {
        super(sets);
    }

    public void a(float width) {
        barWidth = width;
    }
}
