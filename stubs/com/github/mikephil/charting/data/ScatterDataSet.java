/*
 * Stand-in for MPAndroidChart's ScatterDataSet under its plain name: the scatter data set of data.w.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterDataSet extends w {

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
