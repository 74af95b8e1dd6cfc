/*
 * Stand-in for MPAndroidChart's line data (obfuscated as data.n): the line data sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class n extends ChartData<o> {

    public n(List<? extends com.github.mikephil.charting.g.b.f> sets) {
        super(sets);
    }
}
