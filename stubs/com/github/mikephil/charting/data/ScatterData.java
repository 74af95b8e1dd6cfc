/*
 * Stand-in for MPAndroidChart's ScatterData: the scatter data sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(List<? extends com.github.mikephil.charting.g.b.k> sets) {
        super(sets);
    }
}
