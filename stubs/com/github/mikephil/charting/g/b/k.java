/*
 * Stand-in for MPAndroidChart's scatter data set interface (obfuscated as g.b.k). The app uses it
 * only as the element type of its lists of scatter data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.g.b;

public interface k {
}
