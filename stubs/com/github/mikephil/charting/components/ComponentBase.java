/*
 * Stand-in for MPAndroidChart's component base, the part an axis, the legend, a limit line and the
 * description share: on or off, g(boolean); text size in dp, l(float); text colour, e(int).
 * Written from the app's calls; the chart views read the fields when they draw.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = Color.DKGRAY;

    /** Shows or hides the component. */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** Text size in dp. */
    public void l(float size) {
        textSize = size;
    }

    public void e(int color) {
        textColor = color;
    }
}
