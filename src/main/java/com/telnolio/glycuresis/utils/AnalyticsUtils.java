/*
 * Static wrapper that sends the app's analytics calls into the com.umeng package, so callers never
 * touch that package directly. Most methods hand their arguments to a single call there.
 * onPagePause and onPageResume first write a debug log line with the page name, and logNothing
 * does nothing.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;

import java.util.HashMap;

public class AnalyticsUtils {
    public static boolean enabled = true;

    public static void initAnalytics(Context context) {
        com.umeng.a.c_2.a(context, com.umeng.a.c_2.a_2.E_UM_NORMAL);
    }

    /**
     * Empty body, so calling it has no effect and its argument is discarded.
     */
    public static void logNothing(String logMsg) {
    }

    public static void onResume(Context context) {
        com.umeng.a.c_2.b(context);
    }

    public static void onPause(Context context) {
        com.umeng.a.c_2.a(context);
    }

    public static void onPagePause(String page) {
        // The log text carries the "UMActionUtils" prefix, not this class's name.
        LogUtils.logDebug("UMActionUtils.inPagePause " + page);
        com.umeng.a.c_2.b(page);
    }

    public static void onPageResume(String page) {
        LogUtils.logDebug("UMActionUtils.inPageResume " + page);
        com.umeng.a.c_2.a(page);
    }

    public static void onProfileSignIn(String userId) {
        // for pure userId, use this method
        com.umeng.a.c_2.c(userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        com.umeng.a.c_2.a(provider, userId);
    }

    public static void flush() {
        com.umeng.a.c_2.b();
    }

    /**
     * A null hashMap selects the two-argument call with only context and eventId. Any other map,
     * empty included, goes to the three-argument call together with eventId.
     */
    public static void onEvent(Context context, String eventId, HashMap hashMap) {
        if (hashMap == null) {
            com.umeng.a.c_2.c(context, eventId);
        } else {
            com.umeng.a.c_2.a(context, eventId, hashMap);
        }
    }

    public static String getChannel(Context context) {
        return com.umeng.a.a_2.b(context);
    }

    public static void setEncryptEnabled(boolean encrypt) {
        com.umeng.a.c_2.e(encrypt);
    }
}
