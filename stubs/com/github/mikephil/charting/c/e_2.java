/*
 * Stand-in for MPAndroidChart's legend (obfuscated as c.e_2): one square and label per data set,
 * placed at the alignment and in the orientation the app sets. The chart view draws it.
 */
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.ComponentBase;

public class e_2 extends ComponentBase {

    /** Vertical alignment. */
    public enum f {
        TOP, BOTTOM
    }

    /** Horizontal alignment. */
    public enum c_2 {
        LEFT, RIGHT
    }

    /** Orientation. */
    public enum d_2 {
        VERTICAL, HORIZONTAL
    }

    /** Form drawn before each label. */
    public enum b_2 {
        SQUARE
    }

    public f verticalAlignment = f.BOTTOM;
    public c_2 horizontalAlignment = c_2.LEFT;
    public d_2 orientation = d_2.HORIZONTAL;
    /** Whether the legend is drawn over the chart rather than beside it. */
    public boolean drawInside;
    /** Form size, spaces and offset, in dp. */
    public float formSize = 8f;
    public float xEntrySpace = 6f;
    public float yEntrySpace;
    public float yOffset = 3f;

    public void a(f alignment) {
        verticalAlignment = alignment;
    }

    public void a(c_2 alignment) {
        horizontalAlignment = alignment;
    }

    public void a(d_2 orientation) {
        this.orientation = orientation;
    }

    /** Forms are always drawn as squares, the one form the app asks for. */
    public void a(b_2 form) {
    }

    public void a(boolean inside) {
        drawInside = inside;
    }

    public void a(float size) {
        formSize = size;
    }

    public void c(float space) {
        xEntrySpace = space;
    }

    public void d(float space) {
        yEntrySpace = space;
    }

    public void k(float offset) {
        yOffset = offset;
    }
}
