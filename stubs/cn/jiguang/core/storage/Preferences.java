/*
 * Stand-in for JPush JCore's Preferences: flags and times the SDK keeps on the device.
 */
package cn.jiguang.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("cn.jiguang.prefs", Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(Context context, String key, Boolean fallback) {
        return prefs(context).getBoolean(key, fallback);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, Long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
