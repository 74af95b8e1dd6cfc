/*
 * Stand-in for MPAndroidChart's ILineDataSet under its plain name: the line data set interface g.b.f.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends com.github.mikephil.charting.g.b.f {
}
