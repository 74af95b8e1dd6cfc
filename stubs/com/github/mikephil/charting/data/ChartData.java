/*
 * Stand-in for MPAndroidChart's chart data base, written from the app's calls: the data sets of one
 * chart, their count d(), the set at an index a(int), the bounds over all of them b(), and the
 * value settings the app gives for all sets at once.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.e.g;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {

    protected final List<S> dataSets = new ArrayList<>();
    public float xMin, xMax, yMin, yMax;

    /** The app hands the sets under their interface types; each is one of S. */
    @SuppressWarnings("unchecked")
    protected ChartData(List<?> sets) {
        for (Object set : sets) {
            dataSets.add((S) set);
        }
        b();
    }

    public int d() {
        return dataSets.size();
    }

    public S a(int index) {
        return dataSets.get(index);
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets) {
            count += set.I();
        }
        return count;
    }

    /** Recomputes the bounds after entries changed; 0 to 1 with none. */
    public void b() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (S set : dataSets) {
            set.k();
            if (set.I() > 0) {
                xMin = Math.min(xMin, set.xMin);
                xMax = Math.max(xMax, set.xMax);
                yMin = Math.min(yMin, set.yMin);
                yMax = Math.max(yMax, set.yMax);
            }
        }
        if (xMin > xMax) {
            xMin = yMin = 0;
            xMax = yMax = 1;
        }
    }

    /** Whether values are drawn, for every set. */
    public void a(boolean draw) {
        for (S set : dataSets) {
            set.b(draw);
        }
    }

    /** Value text size in dp, for every set. */
    public void b(float size) {
        for (S set : dataSets) {
            set.b(size);
        }
    }

    /** Value text colour, for every set. */
    public void c(int color) {
        for (S set : dataSets) {
            set.valueTextColor = color;
        }
    }

    public void a(g formatter) {
        for (S set : dataSets) {
            set.valueFormatter = formatter;
        }
    }
}
