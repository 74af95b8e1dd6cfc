/*
 * Stand-in for MPAndroidChart's PieData under its plain name: the pie data of data.r.
 */
package com.github.mikephil.charting.data;

public class PieData extends r {

    public PieData(PieDataSet set) {
        super(set);
    }
}
