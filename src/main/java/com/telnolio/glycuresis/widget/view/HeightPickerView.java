package com.telnolio.glycuresis.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 身高尺: 100 to 250 cm, opening on the fragment's default, 111.
 */
public class HeightPickerView extends WholeNumberRuler {

    public HeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 100, 250, 111);
    }

    public void setHeightListener(HeightChangeListener listener) {
        setNumberListener(listener::onHeightChanged);
    }

    public interface HeightChangeListener {
        void onHeightChanged(int height);
    }
}
