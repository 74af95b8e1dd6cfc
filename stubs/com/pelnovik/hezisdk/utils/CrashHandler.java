// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * In debug mode (HzSDK.crashException) logs an uncaught exception before handing it on to the
 * handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("HzSDK crash", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
