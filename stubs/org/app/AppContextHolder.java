/*
 * Stand-in for org.app.AppContextHolder (a holder of the application context): me() is the
 * application started at start (the one given to org.xutils.x.Ext.init).
 */
package org.app;

import android.content.Context;

public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context me() {
        return org.xutils.x.app();
    }
}
