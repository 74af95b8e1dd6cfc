/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory. The API talks to the WeChat client app only:
 * where it is not installed (as here), WeChat counts as not installed and a payment request is not
 * sent; where a test installs it, the request goes to the client, whose answer never comes back
 * here, so no payment completes.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(PayReq req) {
                Intent client = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (client == null) {
                    return false;
                }
                context.startActivity(client.putExtra("prepayId", req.prepayId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
