/*
 * Stand-in for JD Kepler's text resources (obfuscated as com.jd.b.a.a_2): c() answers the app's
 * string resource of that name, or the name itself where the app has none.
 */
package com.jd.b.a;

import android.content.Context;

public class a_2 {
    private static final a_2 instance = new a_2();
    private Context context;

    public static a_2 a() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public String c(String name) {
        if (context == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
