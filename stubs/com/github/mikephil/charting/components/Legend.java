/*
 * Stand-in for MPAndroidChart's Legend: one square and label per data set, placed at the alignment
 * and in the orientation the app sets. The chart view draws it.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendOrientation {
        VERTICAL, HORIZONTAL
    }

    /** Form drawn before each label. */
    public enum LegendForm {
        SQUARE
    }

    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    /** Whether the legend is drawn over the chart rather than beside it. */
    public boolean drawInside;
    /** Form size, spaces and offset, in dp. */
    public float formSize = 8f;
    public float xEntrySpace = 6f;
    public float yEntrySpace;
    public float yOffset = 3f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Forms are always drawn as squares, the one form the app asks for. */
    public void a(LegendForm form) {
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
