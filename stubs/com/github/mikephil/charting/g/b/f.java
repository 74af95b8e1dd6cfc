/*
 * Stand-in for MPAndroidChart's line data set interface (obfuscated as g.b.f). The app uses it
 * only as the element type of its lists of line data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.g.b;

public interface f {
}
