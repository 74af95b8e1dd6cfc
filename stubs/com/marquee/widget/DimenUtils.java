package com.marquee.widget;

import android.content.Context;

/** Stand-in for MarqueeView's DimenUtils: pixels to dp and to sp on this screen. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
