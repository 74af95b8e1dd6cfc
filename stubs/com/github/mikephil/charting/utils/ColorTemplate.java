/*
 * Stand-in for MPAndroidChart's ColorTemplate under its plain name: the palettes of l.a_2.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate extends com.github.mikephil.charting.l.a_2 {
}
