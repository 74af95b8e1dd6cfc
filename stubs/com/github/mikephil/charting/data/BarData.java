/*
 * Stand-in for MPAndroidChart's BarData under its plain name: the bar data of data.a_2.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends a_2 {

    public BarData(List<? extends com.github.mikephil.charting.g.b.a_2> sets) {
        super(sets);
    }
}
