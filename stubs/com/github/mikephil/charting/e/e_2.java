/*
 * Stand-in for MPAndroidChart's axis value formatter (obfuscated as e.e_2): the label an axis shows
 * for a value.
 */
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.c.a_2;

public interface e_2 {

    String a(float value, a_2 axis);
}
