/*
 * Stand-in for Xiaoneng customer service's client (obfuscated as cn.xiaoneng.n.c). No customer
 * service can be reached here: opening a chat, logging in and logging out touch nothing outside
 * this app and answer 0 (done); login keeps the user's name and logout forgets it.
 */
package cn.xiaoneng.n;

import android.content.Context;

public class c {
    private static final c instance = new c();
    private String userName;

    public static c a() {
        return instance;
    }

    /** Opens a chat with a customer-service group. */
    public int a(Context context, String settingId, String groupName, String kefuId, String kefuName,
                 cn.xiaoneng.f.c chatParams) {
        return 0;
    }

    /** Logs a user in. */
    public int a(String channel, String userName, int mode) {
        this.userName = userName;
        return 0;
    }

    /** Logs the user out. */
    public int d() {
        userName = null;
        return 0;
    }
}
