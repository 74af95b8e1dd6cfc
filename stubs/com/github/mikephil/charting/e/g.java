/*
 * Stand-in for MPAndroidChart's value formatter (obfuscated as e.g): the text drawn at an entry.
 */
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.l.l;

public interface g {

    String a(float value, Entry entry, int dataSetIndex, l viewPortHandler);
}
