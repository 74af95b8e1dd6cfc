/*
 * Stand-in for MPAndroidChart's IBubbleDataSet. The app uses it only as the element type of its
 * list of bubble data sets; their members stand in data.DataSet.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBubbleDataSet {
}
