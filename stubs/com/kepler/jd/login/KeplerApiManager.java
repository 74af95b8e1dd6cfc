/*
 * Stand-in for JD Kepler's KeplerApiManager: opens a page in the JD app. Where the JD app is not
 * installed (as here) it reports status 3 with the page's address; where a test installs it, the
 * app is started with the address and the status is 0.
 */
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jd.b.a.a_2;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final int STATUS_OPENED = 0;
    private static final int STATUS_NOT_INSTALLED = 3;
    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final KeplerApiManager instance = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return instance;
    }

    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
                                   OpenAppAction action) {
        a_2.a().setContext(context);
        if (context.getPackageManager().getLaunchIntentForPackage(JD_PACKAGE) == null) {
            action.onStatus(STATUS_NOT_INSTALLED, url);
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        action.onStatus(STATUS_OPENED, url);
    }
}
