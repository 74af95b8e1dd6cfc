/*
 * Stand-in for MPAndroidChart's bar data (obfuscated as data.a_2): the bar data sets of a chart and
 * the bar width, in x units.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class a_2 extends ChartData<b_2> {

    public float barWidth = 0.85f;

    public a_2(List<? extends com.github.mikephil.charting.g.b.a_2> sets) {
        super(sets);
    }

    public void a(float width) {
        barWidth = width;
    }
}
