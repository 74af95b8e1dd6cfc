/*
 * Stand-in for MPAndroidChart's BubbleEntry: a bubble at (x, y) whose area follows its size.
 */
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    private final float size;

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
