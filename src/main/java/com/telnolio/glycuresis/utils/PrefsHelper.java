/*
 * Reads and writes strings, ints and longs in the private preferences file named by PREFS_NAME,
 * reopening it through the static context on every call. setContext must run first. Until then
 * context is null and every get or put throws NullPointerException.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static final String PREFS_NAME = "com.example.keyboarddemohelp_key";
    /**
     * Held statically for the life of the process, so whatever Context is passed stays referenced
     * until it is replaced.
     */
    private static Context context;

    public static void setContext(Context context) {
        PrefsHelper.context = context;
    }

    public static String getString(String key) {

        // A missing key reads as an empty string.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static int getInt(String key, int defValue) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its result is not checked.
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public static long getLong(String key, long defValue) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }
}
