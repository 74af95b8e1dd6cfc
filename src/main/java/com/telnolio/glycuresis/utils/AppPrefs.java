/*
 * Thin static wrappers over the SharedPreferences held in the prefs field of the
 * GlycuresisApplication singleton, so that instance must exist before any call. Each put method
 * opens an editor, writes one key and commits synchronously. Each get method returns a fixed
 * fallback when the key is absent: an empty string, zero or false, unless a WithDefault variant
 * supplies one.
 */
package com.telnolio.glycuresis.utils;

import android.content.SharedPreferences;

import com.telnolio.glycuresis.GlycuresisApplication;

/**
 * 将数据存到GlycuresisApplication中.
 *
 */
public class AppPrefs {

    public static void putString(String key, String object) {
        SharedPreferences.Editor editor = GlycuresisApplication.getInstance().prefs
                .edit();
        editor.putString(key, object);
        editor.commit();
    }

    /**
     * The Integer is unboxed for putInt, so a null object throws NullPointerException before
     * anything is written.
     */
    public static void putInteger(String key, Integer object) {
        SharedPreferences.Editor editor = GlycuresisApplication.getInstance().prefs
                .edit();
        editor.putInt(key, object);
        editor.commit();
    }

    public static void putLong(String key, long object) {
        SharedPreferences.Editor editor = GlycuresisApplication.getInstance().prefs
                .edit();
        editor.putLong(key, object);
        editor.commit();
    }

    public static void putInt(String key, int object) {
        SharedPreferences.Editor editor = GlycuresisApplication.getInstance().prefs
                .edit();
        editor.putInt(key, object);
        editor.commit();
    }

    public static void putBoolean(String key, boolean object) {
        SharedPreferences.Editor editor = GlycuresisApplication.getInstance().prefs
                .edit();
        editor.putBoolean(key, object);
        editor.commit();
    }


    public static String getStringWithDefault(String key, String defaultValue) {
        return GlycuresisApplication.getInstance().prefs.getString(key,
                defaultValue);
    }

    /**
     * A missing key reads as an empty string, so an absent value and a stored empty string look
     * the same to callers.
     */
    public static String getString(String key) {
        return GlycuresisApplication.getInstance().prefs.getString(key, "");
    }

    /**
     * Returns a boxed Integer but never null, because a missing key falls back to 0.
     */
    public static Integer getInt(String key) {
        return GlycuresisApplication.getInstance().prefs.getInt(key, 0);
    }

    /**
     * 扩展：施加默认值
     */
    public static Integer getIntWithDefault(String key, int defaultValue) {
        return GlycuresisApplication.getInstance().prefs.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return GlycuresisApplication.getInstance().prefs.getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return GlycuresisApplication.getInstance().prefs.getBoolean(key, defaultValue);
    }

    public static long getLong(String key) {
        return GlycuresisApplication.getInstance().prefs.getLong(key, 0);
    }

    /**
     * Wipes every key in the application store in one edit and returns the commit result, which is
     * true only when the write reached persistent storage.
     */
    public static boolean clearAll() {
        return GlycuresisApplication.getInstance().prefs.edit().clear().commit();
    }

    /**
     * The commit result is not returned, so a failed removal is not reported to the caller.
     */
    public static void remove(String key) {
        GlycuresisApplication.getInstance().prefs.edit().remove(key).commit();
    }
}
