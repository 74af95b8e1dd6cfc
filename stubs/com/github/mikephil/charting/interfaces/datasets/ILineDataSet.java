/*
 * Stand-in for MPAndroidChart's ILineDataSet. The app uses it only as the element type of its
 * lists of line data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
