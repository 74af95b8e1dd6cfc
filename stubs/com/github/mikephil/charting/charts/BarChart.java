/*
 * Stand-in for MPAndroidChart's BarChart: a bar per entry, as wide as the bar data's bar width,
 * from 0 to its value, with an optional grey shadow the chart's height. A tap selects the bar
 * nearest along x.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends c_2<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    /** Values above the bars, else just inside their tops. */
    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    @Override
    protected float xPadding() {
        return data.barWidth / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.barWidth / 2;
        for (BarDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.I(); j++) {
                BarEntry e = set.J().get(j);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (drawBarShadow) {
                    fill(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content().top, right, content().bottom, paint);
                }
                fill(set.getColor(j));
                canvas.drawRect(left, py(Math.max(e.getY(), 0)), right, py(Math.min(e.getY(), 0)), paint);
            }
        }
    }

    @Override
    protected float valueY(Entry e) {
        return drawValueAboveBar ? py(e.getY()) - dp(4) : py(e.getY()) + dp(4) + paint.getTextSize();
    }

    @Override
    protected float distance(float dx, float dy) {
        return Math.abs(dx);
    }
}
