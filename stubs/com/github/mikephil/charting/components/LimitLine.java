/*
 * Stand-in for MPAndroidChart's LimitLine under its plain name: the limit line of c.g.
 * LimitLabelPosition gives the plain names of its label position constants.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.g;

public class LimitLine extends g {

    public static final class LimitLabelPosition {
        public static final a_2 RIGHT_TOP = a_2.RIGHT_TOP;
        public static final a_2 RIGHT_BOTTOM = a_2.RIGHT_BOTTOM;
    }

    public LimitLine(float limit, String label) {
        super(limit, label);
    }
}
