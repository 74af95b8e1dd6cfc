/*
 * Stand-in for MPAndroidChart's IBarDataSet under its plain name: the bar data set interface g.b.a_2.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends com.github.mikephil.charting.g.b.a_2 {
}
