/*
 * Stand-in for Huawei push's PushReceiver, the base of the app's Huawei push receiver: a broadcast
 * that names an Event under KEY_EVENT is handed to onEvent with the broadcast's extras.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String KEY_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(KEY_EVENT);
        if (event != null) {
            Bundle extras = intent.getExtras();
            onEvent(context, Event.valueOf(event), extras);
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
