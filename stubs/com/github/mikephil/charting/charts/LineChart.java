/*
 * Stand-in for MPAndroidChart's LineChart: each line data set's entries joined by a line, straight
 * or smoothed, dashed where the set asks, with a circle at each point.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends c_2<LineData> {

    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            path.reset();
            float lastX = 0;
            float lastY = 0;
            for (int j = 0; j < set.I(); j++) {
                Entry e = set.J().get(j);
                float x = px(e.getX());
                float y = py(e.getY());
                if (j == 0) {
                    path.moveTo(x, y);
                } else if (set.mode == LineDataSet.a_2.HORIZONTAL_BEZIER) {
                    path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            stroke(set.lineWidth, set.getColor(0), set.dash);
            canvas.drawPath(path, paint);
            fill(set.circleColor);
            for (Entry e : set.J()) {
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.circleRadius), paint);
            }
        }
    }
}
