package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The height ruler of the registration steps: a RulerWheel in list mode whose listener is told of
 * this wheel, as ChooseHeightActivity reads it.
 */
public class HeightRulerWheel extends RulerWheel {

    public HeightRulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingListener(final OnScrollingListener listener) {
        super.setScrollingListener(new OnRulerChangeListener<Object>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, Object oldValue, Object newValue) {
                listener.onValueChanged(HeightRulerWheel.this, oldValue, newValue);
            }

            @Override
            public void onScrollStart(RulerWheel rulerWheel) {
                listener.onScrollingStarted(HeightRulerWheel.this);
            }

            @Override
            public void onScrollEnd(RulerWheel rulerWheel) {
                listener.onScrollingFinished(HeightRulerWheel.this);
            }
        });
    }

    public interface OnScrollingListener {
        void onScrollingStarted(HeightRulerWheel wheel);

        void onScrollingFinished(HeightRulerWheel wheel);

        void onValueChanged(HeightRulerWheel wheel, Object oldValue, Object newValue);
    }
}
