/*
 * Stand-in for MPAndroidChart's x axis (obfuscated as c.j). The chart views draw its labels below
 * the data, at steps of the granularity, through the formatter the app sets.
 */
package com.github.mikephil.charting.c;

public class j extends a_2 {

    /** Label position. */
    public enum a_2 {
        BOTTOM
    }

    /** The labels are always drawn at the bottom, the one position the app asks for. */
    public void a(a_2 position) {
    }
}
