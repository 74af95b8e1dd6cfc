/*
 * Stand-in for MPAndroidChart's base of the x/y charts (obfuscated as charts.c_2), written from the
 * app's calls: the x axis and the two y axes with their limit lines, the window of x values shown
 * (setVisibleXRangeMaximum, moves and drags), tap selection with the marker, and the gesture
 * listener. The kinds of chart draw their data against the left axis. Zooming is not offered, so
 * the scale, pinch and double-tap settings change nothing.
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
import android.view.ViewParent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public abstract class c_2<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private int maxVisibleValueCount = 100;
    /** In dp. */
    private float maxHighlightDistance = 500f;
    private float extraLeftOffset;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** The x values shown run from lowX over visibleRange(), inside xMin..xMax. */
    private float xMin;
    private float xMax = 1;
    private float lowX;
    private OnChartGestureListener gestureListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private float downX, downY, lastX, lastY;

    public c_2(Context context) {
        super(context);
    }

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Values are drawn only while no more entries than this are in view. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** How far from a tap, in dp, an entry may be to be selected. */
    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    /** Extra room left of the chart, in dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** At most range x units are in view at once. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        moveTo(lowX);
    }

    public float getLowestVisibleX() {
        return lowX;
    }

    /** Shows the whole x range again. */
    public void n() {
        visibleXRangeMaximum = Float.MAX_VALUE;
        moveTo(xMin);
    }

    /** Moves the view so that it starts at x. */
    public void a(float x) {
        moveTo(x);
    }

    /** Moves the view to start at x, at once; the whole y range is always shown, so y needs no move. */
    public void a(float x, float y, YAxis.AxisDependency axis, long duration) {
        moveTo(x);
    }

    private void moveTo(float x) {
        lowX = Math.max(xMin, Math.min(x, xMax - visibleRange()));
        invalidate();
    }

    protected float visibleRange() {
        return Math.min(visibleXRangeMaximum, xMax - xMin);
    }

    /** Room kept beside the outermost entries, in x units. */
    protected float xPadding() {
        return 0;
    }

    @Override
    protected void calcBounds() {
        xMin = Float.isNaN(xAxis.customMin) ? data.xMin - xPadding() : xAxis.customMin;
        xMax = Float.isNaN(xAxis.customMax) ? data.xMax + xPadding() : xAxis.customMax;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        xAxis.axisMinimum = xMin;
        xAxis.axisMaximum = xMax;
        axisLeft.calculate(data.yMin, data.yMax);
        axisRight.calculate(data.yMin, data.yMax);
        moveTo(lowX);
    }

    protected RectF content() {
        return viewPortHandler.getContentRect();
    }

    protected float px(float x) {
        RectF c = content();
        return c.left + (x - lowX) / visibleRange() * c.width();
    }

    protected float py(float y) {
        return py(y, axisLeft);
    }

    private float py(float y, YAxis axis) {
        RectF c = content();
        return c.bottom - (y - axis.axisMinimum) / (axis.axisMaximum - axis.axisMinimum) * c.height();
    }

    protected boolean isVisible(Entry e) {
        return e.getX() >= lowX - xPadding() && e.getX() <= lowX + visibleRange() + xPadding();
    }

    /** Label values of the x axis: steps of the granularity, about labelCount of them in view. */
    private float[] xLabels() {
        float step = visibleRange() / Math.max(1, xAxis.labelCount);
        if (xAxis.granularity > 0) {
            step = Math.max(xAxis.granularity, Math.round(step / xAxis.granularity) * xAxis.granularity);
        }
        float first = (float) Math.ceil(lowX / step) * step;
        int count = (int) Math.floor((lowX + visibleRange() - first) / step + 1e-4) + 1;
        float[] values = new float[Math.max(0, count)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * step;
        }
        return values;
    }

    /** Label values of a y axis: labelCount of them, evenly over its range. */
    private float[] yLabels(YAxis axis) {
        int count = Math.max(2, axis.labelCount);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = axis.axisMinimum + i * (axis.axisMaximum - axis.axisMinimum) / (count - 1);
        }
        return values;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.enabled) {
            return 0;
        }
        text(axis.textSize, axis.textColor, Paint.Align.LEFT);
        float width = dp(axis.minWidth);
        for (float v : yLabels(axis)) {
            width = Math.max(width, paint.measureText(axis.label(v)) + dp(6));
        }
        return width;
    }

    @Override
    protected void offsets(RectF c) {
        float left = dp(8 + extraLeftOffset) + labelWidth(axisLeft);
        float right = dp(8) + labelWidth(axisRight);
        text(xAxis.textSize, xAxis.textColor, Paint.Align.CENTER);
        float bottom = dp(4) + (xAxis.enabled ? paint.getTextSize() + dp(6) : 0);
        c.set(c.left + left, c.top + dp(8), c.right - right, c.bottom - bottom);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        if (drawGridBackground) {
            fill(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        if (xAxis.enabled && xAxis.drawGridLines) {
            stroke(0.5f, Color.LTGRAY, xAxis.gridDash);
            for (float v : xLabels()) {
                line(canvas, px(v), c.top, px(v), c.bottom);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.enabled && axis.drawGridLines) {
                stroke(0.5f, Color.LTGRAY, axis.gridDash);
                for (float v : yLabels(axis)) {
                    line(canvas, c.left, py(v, axis), c.right, py(v, axis));
                }
            }
            if (axis.limitLinesBehindData) {
                drawLimitLines(canvas, c, axis);
            }
        }
        canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        canvas.restore();
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.limitLinesBehindData) {
                drawLimitLines(canvas, c, axis);
            }
        }
        drawAxes(canvas, c);
        drawValues(canvas);
        drawHighlight(canvas, c);
    }

    protected abstract void drawData(Canvas canvas);

    private void drawLimitLines(Canvas canvas, RectF c, YAxis axis) {
        for (LimitLine limitLine : axis.limitLines) {
            float y = py(limitLine.limit, axis);
            if (!limitLine.enabled || y < c.top || y > c.bottom) {
                continue;
            }
            stroke(limitLine.lineWidth, limitLine.lineColor, limitLine.dash);
            line(canvas, c.left, y, c.right, y);
            if (limitLine.label != null && !limitLine.label.isEmpty()) {
                text(limitLine.textSize, limitLine.textColor, Paint.Align.RIGHT);
                float textY = limitLine.labelPosition == LimitLine.LimitLabelPosition.RIGHT_TOP ? y - dp(4) : y + dp(4) + paint.getTextSize();
                canvas.drawText(limitLine.label, c.right - dp(4), textY, paint);
            }
        }
    }

    private void drawAxes(Canvas canvas, RectF c) {
        if (xAxis.enabled) {
            if (xAxis.drawAxisLine) {
                stroke(1f, xAxis.axisLineColor, null);
                line(canvas, c.left, c.bottom, c.right, c.bottom);
            }
            text(xAxis.textSize, xAxis.textColor, Paint.Align.CENTER);
            for (float v : xLabels()) {
                canvas.drawText(xAxis.label(v), px(v), c.bottom + dp(4) + paint.getTextSize(), paint);
            }
        }
        drawYAxis(canvas, c, axisLeft, c.left, Paint.Align.RIGHT, -dp(4));
        drawYAxis(canvas, c, axisRight, c.right, Paint.Align.LEFT, dp(4));
    }

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis, float x, Paint.Align align, float gap) {
        if (!axis.enabled) {
            return;
        }
        if (axis.drawAxisLine) {
            stroke(1f, axis.axisLineColor, null);
            line(canvas, x, c.top, x, c.bottom);
        }
        text(axis.textSize, axis.textColor, align);
        for (float v : yLabels(axis)) {
            canvas.drawText(axis.label(v), x + gap, py(v, axis) + paint.getTextSize() / 3, paint);
        }
    }

    /** Each set's values at its entries, from its formatter, while few enough entries are in view. */
    private void drawValues(Canvas canvas) {
        int inView = 0;
        for (int i = 0; i < data.d(); i++) {
            for (Entry e : data.a(i).J()) {
                inView += isVisible(e) ? 1 : 0;
            }
        }
        if (inView > maxVisibleValueCount) {
            return;
        }
        for (int i = 0; i < data.d(); i++) {
            DataSet<?> set = data.a(i);
            if (!set.drawValues || set.valueTextSize <= 0) {
                continue;
            }
            text(set.valueTextSize, set.valueTextColor, Paint.Align.CENTER);
            for (Entry e : set.J()) {
                if (isVisible(e)) {
                    String value = set.valueFormatter != null ? set.valueFormatter.a(e.getY(), e, i, viewPortHandler)
                            : com.github.mikephil.charting.c.a_2.format(e.getY());
                    canvas.drawText(value, px(e.getX()), valueY(e), paint);
                }
            }
        }
    }

    /** Baseline of an entry's value text, the paint set up for it. */
    protected float valueY(Entry e) {
        return py(e.getY()) - dp(6);
    }

    private void drawHighlight(Canvas canvas, RectF c) {
        if (highlighted == null || !isVisible(highlighted) || !data.a(highlightedSet).drawHighlightIndicators) {
            return;
        }
        stroke(1f, data.a(highlightedSet).highlightColor, null);
        float x = px(highlighted.getX());
        float y = py(highlighted.getY());
        line(canvas, x, c.top, x, c.bottom);
        line(canvas, c.left, y, c.right, y);
    }

    @Override
    protected float[] highlightPosition() {
        if (highlighted == null || !isVisible(highlighted)) {
            return null;
        }
        return new float[]{px(highlighted.getX()), py(highlighted.getY())};
    }

    /** Selects the entry nearest to a tap, within the highlight distance; none if there is none. */
    private void select(float x, float y) {
        highlighted = null;
        float best = dp(maxHighlightDistance);
        for (int i = 0; i < data.d(); i++) {
            for (Entry e : data.a(i).J()) {
                float distance = isVisible(e) ? distance(px(e.getX()) - x, py(e.getY()) - y) : Float.MAX_VALUE;
                if (distance <= best) {
                    best = distance;
                    highlighted = e;
                    highlightedSet = i;
                }
            }
        }
        invalidate();
    }

    /** How far a tap is from an entry it is dx, dy away from. */
    protected float distance(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    /**
     * A touch that moves past the touch slop drags the view along x; one that does not is a tap,
     * which selects the nearest entry. The gesture listeners hear the start, each drag step, the
     * tap and the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (!touchEnabled || isEmpty()) {
            return false;
        }
        layoutContent(null);
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = me.getX();
                downY = lastY = me.getY();
                lastGesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.a(me, lastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastGesture != ChartTouchListener.ChartGesture.DRAG && Math.hypot(me.getX() - downX, me.getY() - downY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                lastGesture = ChartTouchListener.ChartGesture.DRAG;
                float dX = me.getX() - lastX;
                float dY = me.getY() - lastY;
                if (dragEnabled && content().width() > 0) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    moveTo(lowX - dX / content().width() * visibleRange());
                    if (gestureListener != null) {
                        gestureListener.b(me, dX, dY);
                    }
                }
                lastX = me.getX();
                lastY = me.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (me.getActionMasked() == MotionEvent.ACTION_UP && lastGesture == ChartTouchListener.ChartGesture.NONE) {
                    lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    select(me.getX(), me.getY());
                    if (gestureListener != null) {
                        gestureListener.c(me);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.b(me, lastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
