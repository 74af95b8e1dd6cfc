package com.telnolio.glycuresis.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telnolio.glycuresis.customview.RulerWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The onboarding rulers: a RulerWheel over the whole numbers min to max, opening on start, that
 * hands each number it stops on to its listener.
 */
abstract class WholeNumberRuler extends RulerWheel {

    WholeNumberRuler(Context context, AttributeSet attrs, int min, int max, int start) {
        super(context, attrs);
        List<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add("" + i);
        }
        setData(values);
        setSelectedValue("" + start);
    }

    void setNumberListener(final IntConsumer listener) {
        setScrollingListener(new OnRulerChangeListener<String>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {
                listener.accept(Integer.parseInt(newValue));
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
