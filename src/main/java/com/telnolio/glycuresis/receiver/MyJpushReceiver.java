/*
 * Handles JPush broadcasts by action. A registration id is only logged. A custom message is
 * reposted as a local notification and then announced with an ACTION_UPDATE_UNREAD broadcast. A
 * received notification has its title, alert and extras logged, and it sends the same broadcast.
 * An opened notification starts the launch path in onClickNotification, which picks
 * WelcomeActivity or MainActivity by a device flag.
 */
package com.telnolio.glycuresis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.listener.NotificationClickListener;
import com.telnolio.glycuresis.ui.mian.WelcomeActivity;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver implements NotificationClickListener {
    private final int receiverType = 1;
    private ConfirmDialog popupDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("MyJpushReceiver -- > " + intent.getExtras().toString());
        Bundle bundle = intent.getExtras();
        LogUtils.logDebug("onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.logDebug( "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtils.logDebug("收到了自定义消息。消息内容是：" + content);
            // Builder id 0 selects JPush's default notification style for the reposted custom
            // message.
            JPushLocalNotification message = new JPushLocalNotification();
            message.setBuilderId(0);
            message.setContent(content);
            // The title is always the app name; the message's own title is read above but not
            // shown.
            message.setTitle(context.getString(R.string.app_name));
            // Using the current time in milliseconds as the id gives each custom message its own
            // notification instead of replacing the last one.
            message.setNotificationId(System.currentTimeMillis());
            // Every reposted message carries these same fixed extras, serialized to a JSON object
            // such as {"name":"jpush","test":"111"}. Key order follows the HashMap.
            Map<String,String> map = new HashMap<>();
            map.put("name", "jpush");
            map.put("test", "111");
            String json = new JSONObject(map).toString();
            message.setExtras(json);
            JPushInterface.addLocalNotification(context, message);
            // 刷新未读消息数
            context.sendBroadcast(new Intent("ACTION_UPDATE_UNREAD"));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.logDebug( "收到了通知");
            logNotificationExtras(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.logDebug( "用户点击打开了通知");
            // The notification's extras JSON, not its alert text, is handed on as the launch data.
            String alert = bundle.getString(JPushInterface.EXTRA_EXTRA);
            onClickNotification(context, bundle, alert);
        } else {
            LogUtils.logDebug("Unhandled intent - " + intent.getAction());
        }
    }
    /**
     * Logs the title, alert and extras of a delivered notification. It then sends
     * ACTION_UPDATE_UNREAD so receivers of that action can refresh the unread count.
     */
    private void logNotificationExtras(Context context, Bundle bundle) {
        String title = "";
        String alert = "";
        String notifyText = "";
        title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogUtils.logDebug(" title : " + title);

        alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogUtils.logDebug("message : " + alert);

        notifyText = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtils.logDebug("extras : " + notifyText);
        context.sendBroadcast(new Intent("ACTION_UPDATE_UNREAD"));
    }



    /**
     * Copies the whole notification bundle into the launch intent. Only a non-empty extra adds
     * "data" together with intentCode 4, so a null or empty extra leaves out both keys.
     */
    @Override
    public void onClickNotification(Context context, Bundle bundle, String extra) {
        LogUtils.logInfo( "MyJpushReceiver.openNotification---> " + extra);
        Intent intent;
        if (DeviceInfoUtil.isAppFlagOn(context)) {
            intent = new Intent(context, WelcomeActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("data", extra);
            intent.putExtra("intentCode", 4);
        }
        // Android refuses to start an activity from a non-activity context, such as a receiver's,
        // unless this flag is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
