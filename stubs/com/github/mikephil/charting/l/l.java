/*
 * Stand-in for MPAndroidChart's view port handler (obfuscated as l.l): the rectangle of a chart
 * view that its data is drawn in. The chart hands it to value formatters.
 */
package com.github.mikephil.charting.l;

import android.graphics.RectF;

public class l {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
