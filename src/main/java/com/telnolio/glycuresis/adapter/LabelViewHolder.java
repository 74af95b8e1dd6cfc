/*
 * Groups one date TextView with eight TextViews named for daily slots from early morning through
 * before sleep, with package-level access.
 */
package com.telnolio.glycuresis.adapter;

import android.widget.TextView;

class LabelViewHolder {

    TextView dateText;
    TextView earlyMorningText;
    TextView beforeBreakfastText;
    TextView afterBreakfastText;
    TextView beforeLunchText;
    TextView afterLunchText;
    TextView beforeDinnerText;
    TextView afterDinnerText;
    TextView beforeSleepText;
}
