/*
 * Stand-in for Tencent X5's QbSdk. The X5 core can't be had here, so initialising reports that the
 * core's setup ended without an X5 view (onViewInitFinished(false)); the X5 WebView types then run
 * on the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
