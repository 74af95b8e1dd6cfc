/*
 * Stand-in for JPush JCore's AndroidUtils: the app key and channel from the application's
 * JPUSH_APPKEY and JPUSH_CHANNEL meta-data, the device id (ANDROID_ID), an MD5 hash and the
 * network state; a missing value gives the caller's default.
 */
package cn.jiguang.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidUtils {
    private static String metaData(Context context, String name, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? fallback : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }

    public static String getAppKey(Context context, String fallback) {
        return metaData(context, "JPUSH_APPKEY", fallback);
    }

    public static String getChannelId(Context context, String fallback) {
        return metaData(context, "JPUSH_CHANNEL", fallback);
    }

    public static String getDeviceId(Context context, String fallback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? fallback : id;
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return cn.jiguang.util.BytesFormatter.format(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
