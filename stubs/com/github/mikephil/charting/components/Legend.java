/*
 * Stand-in for MPAndroidChart's Legend under its plain name: the legend of c.e_2 with the plain
 * setters the app calls. The nested classes give the plain names of the obfuscated constants.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.e_2;

public class Legend extends e_2 {

    public static final class LegendVerticalAlignment {
        public static final f TOP = f.TOP;
        public static final f BOTTOM = f.BOTTOM;
    }

    public static final class LegendHorizontalAlignment {
        public static final c_2 LEFT = c_2.LEFT;
        public static final c_2 RIGHT = c_2.RIGHT;
    }

    public static final class LegendOrientation {
        public static final d_2 VERTICAL = d_2.VERTICAL;
        public static final d_2 HORIZONTAL = d_2.HORIZONTAL;
    }

    public static final class LegendForm {
        public static final b_2 SQUARE = b_2.SQUARE;
    }

    public void setVerticalAlignment(f alignment) {
        a(alignment);
    }

    public void setHorizontalAlignment(c_2 alignment) {
        a(alignment);
    }

    public void setOrientation(d_2 orientation) {
        a(orientation);
    }
}
