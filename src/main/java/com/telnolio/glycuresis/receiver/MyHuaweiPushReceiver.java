/*
 * Extends the Hyphenate Huawei push receiver. After the parent handles each event, tapping a
 * notification or one of its buttons cancels that notification, using the id found in its extras.
 * The push message of every event, tapped or not, is logged.
 */
package com.telnolio.glycuresis.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.hyphenate.chat.EMHuaweiPushReceiver;
import com.telnolio.glycuresis.utils.LogUtils;

/**
 * 华为推送广播接收器
 */
public class MyHuaweiPushReceiver extends EMHuaweiPushReceiver {
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);

        if(PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)){
            // A missing pushNotifyId reads as 0, and the check below treats 0 as nothing to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            LogUtils.logInfo("收到通知栏消息点击事件,notifyId:" + notifyId);

            if(notifyId != 0){
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                manager.cancel(notifyId);
            }
        }
        LogUtils.logInfo("huawei push message: " + extras.getString("pushMsg"));
    }
}
