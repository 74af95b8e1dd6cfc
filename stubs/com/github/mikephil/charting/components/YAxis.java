/*
 * Stand-in for MPAndroidChart's YAxis: its limit lines, the space kept above and below the data,
 * and the width of its label column. calculate() sets the range it shows. AxisDependency names the
 * axis a move refers to.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.a_2;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends a_2 {

    public enum AxisDependency {
        RIGHT
    }

    /** Label position. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public final List<LimitLine> limitLines = new ArrayList<>();
    public boolean limitLinesBehindData;
    /** Space above and below the data, in percent of its range. */
    public float spaceTop = 10f;
    public float spaceBottom = 10f;
    /** Smallest width of the label column, in dp. */
    public float minWidth;

    /** The labels are always drawn outside the chart, the one position the app asks for. */
    public void a(YAxisLabelPosition position) {
    }

    public void a(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** Removes all limit lines. */
    public void m() {
        limitLines.clear();
    }

    /** Whether limit lines are drawn behind the data. */
    public void k(boolean behind) {
        limitLinesBehindData = behind;
    }

    public void o(float percent) {
        spaceTop = percent;
    }

    public void p(float percent) {
        spaceBottom = percent;
    }

    public void a(float width) {
        minWidth = width;
    }

    /** Sets the range shown from the data's: the fixed ends, else the data's widened by the spaces. */
    public void calculate(float dataMin, float dataMax) {
        float range = dataMax - dataMin;
        if (range == 0) {
            range = Math.max(1f, Math.abs(dataMax));
        }
        axisMinimum = Float.isNaN(customMin) ? dataMin - range * spaceBottom / 100f : customMin;
        axisMaximum = Float.isNaN(customMax) ? dataMax + range * spaceTop / 100f : customMax;
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1;
        }
    }
}
