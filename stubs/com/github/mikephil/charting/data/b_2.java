/*
 * Stand-in for MPAndroidChart's bar data set (obfuscated as data.b_2): one bar per entry.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class b_2 extends DataSet<BarEntry> implements com.github.mikephil.charting.g.b.a_2 {

    public b_2(List<BarEntry> values, String label) {
        super(values, label);
    }
}
