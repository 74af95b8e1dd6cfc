/*
 * Stand-in for the EaseUI kit's EaseTitleBar: a bar with a back button on the left, the title in
 * the middle and an image button on the right (shown once its image is set), built in code.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseTitleBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final ImageView rightImage;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(EaseCommonUtils.dp(context, 48));
        setBackgroundColor(Color.WHITE);
        int padding = EaseCommonUtils.dp(context, 12);

        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightImage = new ImageView(context);
        rightImage.setPadding(padding, padding / 2, padding, padding / 2);
        rightImage.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImage, rightParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
