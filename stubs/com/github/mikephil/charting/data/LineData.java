/*
 * Stand-in for MPAndroidChart's LineData under its plain name: the line data of data.n.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends n {

    public LineData(List<? extends ILineDataSet> sets) {
        super(sets);
    }
}
