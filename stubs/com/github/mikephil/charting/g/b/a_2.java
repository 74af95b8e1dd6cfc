/*
 * Stand-in for MPAndroidChart's bar data set interface (obfuscated as g.b.a_2). The app uses it
 * only as the element type of its lists of bar data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.g.b;

public interface a_2 {
}
