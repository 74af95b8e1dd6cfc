/*
 * Fills a record row that switches between a placeholder text (tv_default) and a value block
 * (layout_value), finding children by fixed ids on every call. bindRecordItem sets the icon and
 * title and leaves the row in the placeholder state. showValue or showImages then switch it to the
 * value block, and showDefaultValue switches it back. Every method assumes the passed view
 * contains the ids it touches; otherwise findViewById returns null and the call fails.
 */
package com.telnolio.glycuresis.utils;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;

import java.util.List;

public class RecordViewHelper {

    /**
     * 绑定标题控件
     *
     * @param v
     * @param drawableResId
     * @param title
     */
    public static void bindRecordItem(View v, int drawableResId, String title, String defaultText) {
        ((ImageView) v.findViewById(R.id.iv_h_record)).setImageResource(drawableResId);
        ((TextView) v.findViewById(R.id.tv_record_name)).setText(title);
        TextView tvDefault = (TextView) v.findViewById(R.id.tv_default);
        tvDefault.setVisibility(View.VISIBLE);
        tvDefault.setText(defaultText);
        // Hides the value block, so a row that was filled earlier goes back to showing only the
        // placeholder.
        RecordViewHelper.setVisibility(v, R.id.layout_value, View.GONE);
    }

    public static void showDefaultValue(View v) {
        v.findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
        v.findViewById(R.id.layout_value).setVisibility(View.GONE);
    }

    /**
     * 通用设置 显示或隐藏
     *
     * @param viewId
     * @param visibility
     */
    public static void setVisibility(View v, int viewId, int visibility) {
        v.findViewById(viewId).setVisibility(visibility);
    }

    /**
     * 拼接各类文字格式
     *
     * @param tvId
     * @param s
     */
    public static void appendSpannable(View v, int tvId, SpannableString... s) {
        // Appends after any text already present, since nothing clears tv first. Calling twice
        // repeats the spans.
        TextView tv = (TextView) v.findViewById(tvId);
        for (SpannableString spannableString : s) {
            tv.append(spannableString);
        }
    }

    public static void showValue(View mView, String value, String unit, String time) {
        mView.findViewById(R.id.layout_value).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.tv_default).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.tv_value)).setText(value);
        ((TextView) mView.findViewById(R.id.tv_time)).setText(time);
        ((TextView) mView.findViewById(R.id.tv_unit)).setText(unit);
    }

    /**
     * Loads the URLs into layout_image's children in order, one URL per child, and hides any
     * children left over. URLs beyond the child count are dropped. With 3 children and 2 URLs, two
     * images load and the third child is hidden; with 5 URLs, only the first 3 appear.
     */
    public static void showImages(View mView, String time, List<String> imgs) {
        mView.findViewById(R.id.layout_value).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.tv_default).setVisibility(View.GONE);
        LinearLayout layout_image = (LinearLayout) mView.findViewById(R.id.layout_image);
        int j = 0;
        for (int i = 0; i < layout_image.getChildCount(); i++) {
            if (j < imgs.size()) {
                // Every child of layout_image must be an ImageView, or this cast fails.
                ImageView iv = (ImageView) layout_image.getChildAt(i);
                iv.setVisibility(View.VISIBLE);
                Glide.with(iv.getContext()).load(imgs.get(j)).into(iv);
                j++;
            } else {
                layout_image.getChildAt(i).setVisibility(View.GONE);
            }
        }
        ((TextView) mView.findViewById(R.id.tv_time)).setText(time);
    }


    /**
     * clickListener covers the whole relative_content area, and clickListener2 is attached only to
     * tv_record.
     */
    public static void setClickListeners(View mView, View.OnClickListener clickListener, View.OnClickListener clickListener2) {
        mView.findViewById(R.id.relative_content).setOnClickListener(clickListener);
        mView.findViewById(R.id.tv_record).setOnClickListener(clickListener2);
    }

}
