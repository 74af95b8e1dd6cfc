/*
 * Stand-in for JPush JCore's NetConfig: the app's secret key as the SDK keeps it on the device
 * ("" until one is kept), and whether a report is still to be sent.
 */
package cn.jiguang.net.config;

import android.content.Context;

import cn.jiguang.core.storage.Preferences;
import cn.jiguang.core.storage.SdkConfig;

public class NetConfig {
    public static String getSecretKey(Context context) {
        return SdkConfig.getString(context, "secret_key", "");
    }

    public static void setReportRequired(Context context, boolean required) {
        Preferences.putBoolean(context, "report_required", required);
    }
}
