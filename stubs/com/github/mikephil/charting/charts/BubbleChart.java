/*
 * Stand-in for MPAndroidChart's BubbleChart: a circle at each entry whose area follows its size,
 * the largest as wide as one x unit; a selected bubble gets a ring in its set's highlight colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;

public class BubbleChart extends c_2<BubbleData> {

    public BubbleChart(Context context) {
        super(context);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float maxSize = 0;
        for (BubbleDataSet set : data.getDataSets()) {
            for (BubbleEntry e : set.J()) {
                maxSize = Math.max(maxSize, e.getSize());
            }
        }
        float maxRadius = Math.min(content().width() / Math.max(1f, visibleRange()), content().height()) / 2;
        for (BubbleDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.I(); j++) {
                BubbleEntry e = set.J().get(j);
                float radius = maxSize > 0 ? (float) Math.sqrt(e.getSize() / maxSize) * maxRadius : 0;
                fill(set.getColor(j));
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius, paint);
                if (e == highlighted) {
                    stroke(data.highlightCircleWidth, set.highlightColor, null);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), radius, paint);
                }
            }
        }
    }

    @Override
    protected float valueY(Entry e) {
        return py(e.getY()) + paint.getTextSize() / 3;
    }
}
