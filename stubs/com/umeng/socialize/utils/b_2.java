/*
 * Stand-in for Umeng Share's config holder (obfuscated as com.umeng.socialize.utils.b_2): c is the
 * application context, set when the app first gets UMShareAPI.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class b_2 {
    public static Context c;
}
