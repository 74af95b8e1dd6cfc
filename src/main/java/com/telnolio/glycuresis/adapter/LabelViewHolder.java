package com.telnolio.glycuresis.adapter;

import android.widget.TextView;

/**
 * Holder for nine text views of one row. It has no logic of its own.
 */
class LabelViewHolder {

    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView textView7;
    TextView textView8;
    TextView textView9;
}
