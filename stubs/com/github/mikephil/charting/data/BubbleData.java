/*
 * Stand-in for MPAndroidChart's BubbleData: the bubble data sets of a chart and the width, in dp, of
 * the ring drawn round a selected bubble.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

public class BubbleData extends ChartData<BubbleDataSet> {

    public float highlightCircleWidth = 1.5f;

    public BubbleData(List<? extends IBubbleDataSet> sets) {
        super(sets);
    }

    public void a(float width) {
        highlightCircleWidth = width;
    }
}
