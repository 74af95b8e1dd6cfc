/*
 * Stand-in for MPAndroidChart's ColorTemplate: palettes the app picks data set colours from. The
 * colours are this stand-in's own, chosen to tell the series apart.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] f = {
            Color.rgb(76, 175, 80), Color.rgb(33, 150, 243), Color.rgb(255, 152, 0), Color.rgb(233, 30, 99)
    };

    public static final int[] h = {
            Color.rgb(0, 150, 136), Color.rgb(121, 85, 72), Color.rgb(156, 39, 176), Color.rgb(255, 193, 7)
    };
}
