/*
 * Stand-in for MPAndroidChart's XAxis. The chart views draw its labels below the data, at steps of
 * the granularity, through the formatter the app sets.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.a_2;

public class XAxis extends a_2 {

    /** Label position. */
    public enum XAxisPosition {
        BOTTOM
    }

    /** The labels are always drawn at the bottom, the one position the app asks for. */
    public void a(XAxisPosition position) {
    }
}
