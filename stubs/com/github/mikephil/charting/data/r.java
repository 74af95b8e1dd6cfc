/*
 * Stand-in for MPAndroidChart's pie data (obfuscated as data.r): the one pie data set of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class r extends ChartData<s> {

    public r(s set) {
        super(Collections.singletonList(set));
    }
}
