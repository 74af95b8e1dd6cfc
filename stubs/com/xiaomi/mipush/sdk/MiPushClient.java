/*
 * Stand-in for MiPush's MiPushClient. No MiPush server is reachable here: the registration id is
 * made once on this device and kept, and the alias is kept on the device.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static synchronized String getRegId(Context context) {
        String id = prefs(context).getString("reg_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("reg_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
    }
}
