/*
 * Stand-in for MPAndroidChart's ScatterData under its plain name: the scatter data of data.v.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterData extends v {

    public ScatterData(List<? extends com.github.mikephil.charting.g.b.k> sets) {
        super(sets);
    }
}
