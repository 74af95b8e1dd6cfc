package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

/**
 * Pull header of the goods pages' refresh layouts: an arrow and a title.
 */
public class NormalHeader extends LinearLayout {
    private final ImageView arrowView;
    private final TextView titleView;

    public NormalHeader(Context context) {
        this(context, null);
    }

    public NormalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText(R.string.mall_pull_down_back);
        titleView.setTextColor(getResources().getColor(R.color.value_666666));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }

    /** The size is in sp. */
    public void setTitleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
