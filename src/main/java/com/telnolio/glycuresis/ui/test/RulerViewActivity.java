/*
 * Activity that links a RulerWheel to a text view. The wheel gets the strings "0" to "1000" and
 * starts on defaultValue, and each change it reports is written into the text view.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RulerWheel;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class RulerViewActivity extends AppCompatActivity {

    @ViewInject(R.id.curValue_tv)
    private TextView valueText;
    @ViewInject(R.id.ruler_view)
    private RulerWheel rulerWheel;

    /**
     * Used as a list index, and item i is the string of i, so index 100 selects "100"; it must
     * stay within 0 to 1000.
     */
    private final int defaultValue = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ruler_view);
        x.view().inject(this);
        List<String> items = new ArrayList<>();
        // The <= bound makes 1001 entries, so the last one is "1000".
        for (int i = 0; i <= 1000; i++) {
            items.add(i + "");
        }
        // Looks the wheel up again by the same id used for injection.
        rulerWheel = (RulerWheel)findViewById(R.id.ruler_view);
        // The label shows the start value at once; after this, only onValueChanged updates it.
        valueText.setText(items.get(defaultValue) + "");

        rulerWheel.setData(items);
        rulerWheel.setSelectedValue(items.get(defaultValue));
        rulerWheel.setScrollingListener(new RulerWheel.OnRulerChangeListener<String>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {
                valueText.setText(newValue + "");
            }

            @Override
            public void onScrollStart(RulerWheel rulerWheel) {

            }

            @Override
            public void onScrollEnd(RulerWheel rulerWheel) {

            }
        });
    }
}
