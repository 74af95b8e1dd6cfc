/*
 * Stand-in for MPAndroidChart's IBarDataSet. The app uses it only as the element type of its lists
 * of bar data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
