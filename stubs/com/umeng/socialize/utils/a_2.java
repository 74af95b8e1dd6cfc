/*
 * Stand-in for Umeng Share's context helper (obfuscated as com.umeng.socialize.utils.a_2): a()
 * answers the application context the SDK holds (see b_2).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class a_2 {
    public static Context a() {
        return b_2.c;
    }
}
