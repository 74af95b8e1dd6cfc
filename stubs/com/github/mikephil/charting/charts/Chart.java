/*
 * Stand-in for MPAndroidChart's chart view base, written from the app's calls: it keeps the data,
 * description, legend and marker the app hands it and draws them plainly on a Canvas, the kinds of
 * chart drawing their data. It does not animate: the animate calls show the end state at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.l.l;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "";
    private int noDataTextColor = Color.GRAY;
    protected boolean touchEnabled = true;
    private MarkerView marker;
    /** The entry a tap selected, and the index of its data set; null for none. */
    protected Entry highlighted;
    protected int highlightedSet;
    protected final l viewPortHandler = new l();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        i();
    }

    public T getData() {
        return data;
    }

    /** Takes in changed data: recomputes the bounds and redraws. */
    public void i() {
        if (data != null) {
            data.b();
            calcBounds();
        }
        invalidate();
    }

    /** Computes what the chart shows from the bounds of its data. */
    protected void calcBounds() {
    }

    /** Drops the data: the no-data text shows. */
    public void C() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Empties every data set, keeping the sets. */
    public void D() {
        if (data != null) {
            for (DataSet<?> set : data.getDataSets()) {
                set.J().clear();
            }
        }
        highlighted = null;
        i();
    }

    /** Animations are not played: the chart shows its end state at once. */
    public void a(int durationX, int durationY) {
        invalidate();
    }

    public void animateXY(int durationX, int durationY) {
        a(durationX, durationY);
    }

    /** Animation along x: not played either. */
    public void c(int durationX) {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    protected boolean isEmpty() {
        return data == null || data.getEntryCount() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            text(12f, noDataTextColor, Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = layoutContent(canvas);
        drawChart(canvas, content);
        float[] point = highlightPosition();
        if (marker != null && highlighted != null && point != null) {
            marker.refreshContent(highlighted);
            marker.draw(canvas, point[0], point[1]);
        }
    }

    /**
     * Sets the content rectangle (the view port handler's) for the view's size: the legend's room
     * first, drawing the legend when a canvas is given, then the chart's own offsets.
     */
    protected RectF layoutContent(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        legend(canvas, content);
        offsets(content);
        return content;
    }

    /** Narrows the content rectangle by what the chart draws around its data. */
    protected abstract void offsets(RectF content);

    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Where the marker points for the selected entry; null where none is shown. */
    protected float[] highlightPosition() {
        return null;
    }

    /** One square and label per data set; unless drawn inside, the legend takes its room from content. */
    private void legend(Canvas canvas, RectF content) {
        if (!legend.enabled) {
            return;
        }
        List<? extends DataSet<?>> sets = data.getDataSets();
        text(legend.textSize, legend.textColor, Paint.Align.LEFT);
        boolean vertical = legend.orientation == Legend.LegendOrientation.VERTICAL;
        float lineHeight = Math.max(dp(legend.formSize), paint.getTextSize()) + dp(legend.yEntrySpace);
        float[] widths = new float[sets.size()];
        float width = 0;
        for (int i = 0; i < sets.size(); i++) {
            DataSet<?> set = sets.get(i);
            widths[i] = dp(formSize(set) + 4) + paint.measureText(set.label == null ? "" : set.label);
            width = vertical ? Math.max(width, widths[i]) : width + widths[i] + (i > 0 ? dp(legend.xEntrySpace) : 0);
        }
        float height = vertical ? lineHeight * sets.size() : lineHeight;
        float x = legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT ? content.left : content.right - width;
        boolean top = legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP;
        float y = top ? content.top + dp(legend.yOffset) : content.bottom - dp(legend.yOffset) - height;
        if (!legend.drawInside) {
            if (top) {
                content.top += height + dp(legend.yOffset);
            } else {
                content.bottom -= height + dp(legend.yOffset);
            }
        }
        if (canvas == null) {
            return;
        }
        for (int i = 0; i < sets.size(); i++) {
            DataSet<?> set = sets.get(i);
            float form = dp(formSize(set));
            fill(set.getColor(0));
            canvas.drawRect(x, y + (lineHeight - form) / 2, x + form, y + (lineHeight + form) / 2, paint);
            text(legend.textSize, legend.textColor, Paint.Align.LEFT);
            canvas.drawText(set.label == null ? "" : set.label, x + form + dp(4),
                    y + lineHeight / 2 + paint.getTextSize() / 3, paint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += widths[i] + dp(legend.xEntrySpace);
            }
        }
    }

    private float formSize(DataSet<?> set) {
        return Float.isNaN(set.formSize) ? legend.formSize : set.formSize;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the paint up to stroke lines width dp wide, dashed as {line, space, phase} in dp where dash is set. */
    protected void stroke(float width, int color, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(width));
        paint.setColor(color);
        paint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
    }

    protected void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(color);
    }

    /** Sets the paint up for text size dp high. */
    protected void text(float size, int color, Paint.Align align) {
        fill(color);
        paint.setTextSize(dp(size));
        paint.setTextAlign(align);
    }

    /** A straight line, drawn as a path so that a dash applies. */
    protected void line(Canvas canvas, float x0, float y0, float x1, float y1) {
        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        canvas.drawPath(path, paint);
    }
}
