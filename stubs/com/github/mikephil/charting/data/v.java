/*
 * Stand-in for MPAndroidChart's scatter data (obfuscated as data.v): the scatter data sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class v extends ChartData<w> {

    public v(List<? extends com.github.mikephil.charting.g.b.k> sets) {
        super(sets);
    }
}
