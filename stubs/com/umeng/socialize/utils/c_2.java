/*
 * Stand-in for Umeng Share's log helper (obfuscated as com.umeng.socialize.utils.c_2).
 */
package com.umeng.socialize.utils;

import android.util.Log;

public class c_2 {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
