/*
 * Stand-in for MPAndroidChart's XAxis under its plain name: the x axis of c.j. XAxisPosition gives
 * the plain name of its position constant.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.j;

public class XAxis extends j {

    public static final class XAxisPosition {
        public static final a_2 BOTTOM = a_2.BOTTOM;
    }
}
