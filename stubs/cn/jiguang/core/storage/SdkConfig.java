/*
 * Stand-in for JPush JCore's SdkConfig: values the SDK keeps on the device, its version, and the
 * wrapping of report data (Base64: this stand-in holds no JPush key to encrypt with).
 */
package cn.jiguang.core.storage;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SdkConfig {
    private static final int VERSION = 1;

    public static String getString(Context context, String key, String fallback) {
        return Preferences.prefs(context).getString(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        Preferences.prefs(context).edit().putString(key, value).apply();
    }

    public static int getVersion() {
        return VERSION;
    }

    public static String encrypt(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
