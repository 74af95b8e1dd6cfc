/*
 * Stand-in for MPAndroidChart's PieChart: the pie data set's entries as slices in proportion to
 * their values, from the rotation angle on, with a hole and a half-transparent ring round it where
 * set. Dragging turns the pie when rotation is enabled; a tap selects a slice, which moves out by
 * the set's selection shift, and a second tap on it clears the selection.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    /** Hole and ring radii in percent of the pie's. */
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float centerX, centerY, radius;
    private final RectF oval = new RectF();
    private float downX, downY, lastAngle;
    private boolean moved;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean draw) {
        drawHole = draw;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void offsets(RectF c) {
        radius = Math.max(0, Math.min(c.width(), c.height()) / 2 - dp(data.a(0).selectionShift));
        centerX = c.centerX();
        centerY = c.centerY();
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (PieEntry e : set.J()) {
            total += e.getY();
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        PieDataSet set = data.a(0);
        float total = total(set);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float gap = (float) Math.toDegrees(dp(set.sliceSpace) / radius);
        float angle = rotationAngle;
        for (int j = 0; j < set.I(); j++) {
            PieEntry e = set.J().get(j);
            float sweep = e.getY() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = e == highlighted ? dp(set.selectionShift) : 0;
            float x = centerX + shift * (float) Math.cos(mid);
            float y = centerY + shift * (float) Math.sin(mid);
            oval.set(x - radius, y - radius, x + radius, y + radius);
            fill(set.getColor(j));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        if (drawHole && transparentCircleRadius > holeRadius) {
            fill(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100, paint);
        }
        if (drawHole && holeRadius > 0) {
            fill(Color.WHITE);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100, paint);
        }
        if (set.drawValues && set.valueTextSize > 0) {
            text(set.valueTextSize, set.valueTextColor, Paint.Align.CENTER);
            float at = radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.7f);
            angle = rotationAngle;
            for (PieEntry e : set.J()) {
                float sweep = e.getY() / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2);
                String value = set.valueFormatter != null ? set.valueFormatter.a(e.getY(), e, 0, viewPortHandler)
                        : com.github.mikephil.charting.c.a_2.format(e.getY());
                canvas.drawText(value, centerX + at * (float) Math.cos(mid),
                        centerY + at * (float) Math.sin(mid) + paint.getTextSize() / 3, paint);
                angle += sweep;
            }
        }
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (!touchEnabled || isEmpty()) {
            return false;
        }
        layoutContent(null);
        float angle = angleAt(me.getX(), me.getY());
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = me.getX();
                downY = me.getY();
                lastAngle = angle;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(me.getX() - downX, me.getY() - downY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                moved = true;
                if (rotationEnabled) {
                    float turn = angle - lastAngle;
                    rotationAngle += turn > 180 ? turn - 360 : turn < -180 ? turn + 360 : turn;
                    invalidate();
                }
                lastAngle = angle;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    select(me.getX(), me.getY(), angle);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Selects the slice under a tap, or clears the selection when the tap is off the pie or on the selected slice. */
    private void select(float x, float y, float angle) {
        PieDataSet set = data.a(0);
        PieEntry hit = null;
        if (Math.hypot(x - centerX, y - centerY) <= radius) {
            float at = ((angle - rotationAngle) % 360 + 360) % 360;
            float total = total(set);
            float start = 0;
            for (PieEntry e : set.J()) {
                float sweep = e.getY() / total * 360f;
                if (at >= start && at < start + sweep) {
                    hit = e;
                }
                start += sweep;
            }
        }
        highlighted = hit == highlighted ? null : hit;
        highlightedSet = 0;
        invalidate();
    }
}
