package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup of options laid out by the caller's layout; the caller finds its options in contentView.
 */
public class ChooseTypePopup extends PopupWindow {

    public View contentView;

    public ChooseTypePopup(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView = getContentView();
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Under the anchor, its right edges lined up with the anchor's. */
    public void showAt(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, anchor.getWidth() - contentView.getMeasuredWidth(), 0);
    }

    /** Under the anchor, from its left edge. */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }
}
