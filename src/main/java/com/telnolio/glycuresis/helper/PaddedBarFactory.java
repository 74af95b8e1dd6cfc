/*
 * Builds a divider: a FrameLayout padded top and bottom by margin, holding one child with the
 * given drawable background.
 */
package com.telnolio.glycuresis.helper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 分割线
 */
public class PaddedBarFactory {
    public static View createPaddedBar(Context context,int margin,int drawable,int widthDp) {
        FrameLayout fl = new FrameLayout(context);
        fl.setPadding(0, margin, 0, margin);

        View v = new View(context);
        // LayoutParams takes pixels, so widthDp is applied as a pixel width; -1 is MATCH_PARENT,
        // so the bar fills the padded height.
        v.setLayoutParams(new FrameLayout.LayoutParams(widthDp, -1));
        fl.addView(v);

        v.setBackgroundResource(drawable);

        return fl;
    }
}
