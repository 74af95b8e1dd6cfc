/*
 * Stand-in for MPAndroidChart's PieDataSet under its plain name: the pie data set of data.s.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends s {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }
}
