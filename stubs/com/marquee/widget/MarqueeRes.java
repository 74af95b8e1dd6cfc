package com.marquee.widget;

import com.telnolio.glycuresis.R;

/**
 * Stand-in for MarqueeView's resources: its attributes, declared in res/values/attrs.xml
 * (flip interval, animation duration, text size, text colour).
 */
public final class MarqueeRes {

    private MarqueeRes() {
    }

    public static final class Styleable {

        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;

        private Styleable() {
        }
    }
}
