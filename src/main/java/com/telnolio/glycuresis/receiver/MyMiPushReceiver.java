/*
 * Extends the Hyphenate Xiaomi push receiver to intercept notification taps. If the tapped
 * message's extras contain the key from_xiaomi_no_chat, the whole extras map is serialized with
 * Gson and passed to the launch screen. Any other tap goes to the parent's handling.
 */
package com.telnolio.glycuresis.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMipushReceiver;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.listener.NotificationClickListener;
import com.telnolio.glycuresis.ui.mian.WelcomeActivity;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

/**
 * 小米推送广播接收器
 */
public class MyMiPushReceiver extends EMMipushReceiver implements NotificationClickListener {
    /**
     * Holds the extras of the most recently clicked message; each click overwrites it.
     */
    Map<String, String> extraMap;
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.logDebug("MyMiPushReceiver.onNotificationMessageClicked --> " + new Gson().toJson(message));
        extraMap = message.getExtra();
        // Only the key's presence is checked, not its value. A null extras map falls through to
        // the parent.
        if(extraMap != null && extraMap.containsKey("from_xiaomi_no_chat")) {
            // No bundle is passed, so extras like {from_xiaomi_no_chat=1} arrive only as data
            // {"from_xiaomi_no_chat":"1"} with intentCode 4.
            onClickNotification(context, null, new Gson().toJson(extraMap));
        }else{
            super.onNotificationMessageClicked(context,message);
        }

    }
    @Override
    public void onClickNotification(Context context, Bundle bundle, String data) {
        LogUtils.logInfo("MyMiPushReceiver.openNotification---> " + data);
        Intent intent;
        if (DeviceInfoUtil.isAppFlagOn(context)) {
            intent = new Intent(context, WelcomeActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("data", data);
            intent.putExtra("intentCode", 4);
        }
        // A receiver's context is not an activity, so the new-task flag is needed to start one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
