/*
 * Stand-in for Umeng Share's UMShareAPI. A platform counts as installed when its client app is on
 * the device; a sign-in through a platform can't be made here, so it always ends in onError
 * (with the reason: no client, or no answer from it). Getting the API keeps the application
 * context for the SDK's context holders (utils.a_2, utils.b_2).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.b_2;

public class UMShareAPI {
    /** The action code passed to UMAuthListener for a user-info request. */
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        b_2.c = context.getApplicationContext();
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String reason = isInstall(activity, platform) ? "没有收到" + platform.getLabel() + "的授权结果"
                : "未安装" + platform.getLabel() + "客户端";
        listener.onError(platform, ACTION_GET_INFO, new Throwable(reason));
    }

    /** Results of a platform client's screen; no share or sign-in here waits on one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
