package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.telnolio.glycuresis.R;

/**
 * The marker the charts show over a tapped point: the point's value in the layout's tv_content.
 */
public class CustomMarkerView extends MarkerView {
    private TextView contentText;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e) {
        contentText.setText(e.getY() + "");
    }
}
