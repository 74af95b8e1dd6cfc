/*
 * Stand-in for MPAndroidChart's ScatterChart: a square or circle at each entry, with the set's
 * hole in it where it has one.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

public class ScatterChart extends c_2<ScatterData> {

    /** The shape drawn at each entry. */
    public enum ScatterShape {
        SQUARE, CIRCLE
    }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ScatterDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.I(); j++) {
                Entry e = set.J().get(j);
                fill(set.getColor(j));
                shape(canvas, set.shape, px(e.getX()), py(e.getY()), dp(set.shapeSize) / 2);
                if (set.holeRadius > 0) {
                    fill(set.holeColor);
                    shape(canvas, set.shape, px(e.getX()), py(e.getY()), dp(set.holeRadius));
                }
            }
        }
    }

    private void shape(Canvas canvas, ScatterShape shape, float x, float y, float half) {
        if (shape == ScatterShape.CIRCLE) {
            canvas.drawCircle(x, y, half, paint);
        } else {
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    }
}
