/*
 * Stand-in for MPAndroidChart's PieEntry: one slice, its value and its index among the slices.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, int index) {
        super(index, value);
    }
}
