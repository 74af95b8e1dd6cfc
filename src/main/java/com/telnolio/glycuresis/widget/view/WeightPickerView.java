package com.telnolio.glycuresis.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 体重尺: 30 to 200 kg, opening on the fragment's default, 51.
 */
public class WeightPickerView extends WholeNumberRuler {

    public WeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 30, 200, 51);
    }

    public void setWeightListener(WeightPickerListener listener) {
        setNumberListener(listener::onWeightChanged);
    }

    public interface WeightPickerListener {
        void onWeightChanged(int weight);
    }
}
