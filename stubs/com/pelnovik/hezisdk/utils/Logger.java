// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

import android.util.Log;

/**
 * The SDK's debug log: lines go to logcat only while isDebug is on (HzSDK.openDebug).
 */
public class Logger {
    public static boolean isDebug = false;

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "" + msg);
        }
    }
}
