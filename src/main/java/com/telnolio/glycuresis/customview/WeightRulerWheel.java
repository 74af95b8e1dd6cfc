package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weight ruler of the registration steps: a RulerWheel in list mode whose listener is told of
 * this wheel, as ChooseWeightActivity reads it.
 */
public class WeightRulerWheel extends RulerWheel {

    public WeightRulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingListener(final OnScrollingListener listener) {
        super.setScrollingListener(new OnRulerChangeListener<Object>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, Object oldValue, Object newValue) {
                listener.onValueChanged(WeightRulerWheel.this, oldValue, newValue);
            }

            @Override
            public void onScrollStart(RulerWheel rulerWheel) {
                listener.onScrollingStarted(WeightRulerWheel.this);
            }

            @Override
            public void onScrollEnd(RulerWheel rulerWheel) {
                listener.onScrollingFinished(WeightRulerWheel.this);
            }
        });
    }

    public interface OnScrollingListener {
        void onScrollingStarted(WeightRulerWheel wheel);

        void onScrollingFinished(WeightRulerWheel wheel);

        void onValueChanged(WeightRulerWheel wheel, Object oldValue, Object newValue);
    }
}
