/*
 * Stand-in for MPAndroidChart's data set base, written from the app's calls: the entries (kept as
 * the list the app hands in, so that it may add to it and call k()), the label, the colours, and
 * how values and the selection are shown. Each kind of data set adds its own looks.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.e.g;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> values;
    public final String label;
    public final List<Integer> colors = new ArrayList<>();
    public boolean drawValues = true;
    /** Value text size in dp. */
    public float valueTextSize = 9f;
    public int valueTextColor = Color.DKGRAY;
    public g valueFormatter;
    public int highlightColor = Color.rgb(255, 160, 60);
    /** Whether the selected entry gets crossing lines. */
    public boolean drawHighlightIndicators = true;
    /** Legend form size in dp; NaN for the legend's own. */
    public float formSize = Float.NaN;
    public float xMin, xMax, yMin, yMax;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(Color.rgb(64, 150, 230));
        k();
    }

    /** The entries, the list itself. */
    public List<T> J() {
        return values;
    }

    /** The entry count. */
    public int I() {
        return values.size();
    }

    /** Replaces the entries. */
    public void c(List<T> values) {
        this.values = values;
        k();
    }

    /** Recomputes the bounds after the entries changed. */
    public void k() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    /** A short description for logs. */
    public String K() {
        return getClass().getSimpleName() + ", label: " + label + ", entries: " + values.size();
    }

    /** One colour for all entries. */
    public void g(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Colours used in turn, entry by entry. */
    public void a(int[] colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void a(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Whether values are drawn. */
    public void b(boolean draw) {
        drawValues = draw;
    }

    /** Value text size in dp. */
    public void b(float size) {
        valueTextSize = size;
    }

    public void h(int color) {
        highlightColor = color;
    }

    public void e(boolean draw) {
        drawHighlightIndicators = draw;
    }

    /** Legend form size. */
    public void c(float size) {
        formSize = size;
    }
}
