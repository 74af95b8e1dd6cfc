package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.telnolio.glycuresis.R;

/**
 * 图表点击时显示的标记: the value of the entry tapped.
 */
public class CustomMarkerView extends MarkerView {

    private final TextView contentView;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e) {
        float value = e.getY();
        contentView.setText(value == (int) value ? String.valueOf((int) value) : String.valueOf(value));
    }
}
