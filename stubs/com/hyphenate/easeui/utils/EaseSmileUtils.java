/*
 * Stand-in for the EaseUI kit's EaseSmileUtils, which draws the kit's emoticon codes in a text as
 * images. The kit's emoticon set is not here, so no code is drawn: texts show as written (the
 * app's own emoji keyboard writes Unicode emoji, which show as they are).
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /** Returns whether an emoticon was drawn. */
    public static boolean addSmiles(Context context, Spannable spannable) {
        return false;
    }
}
