package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.android.pushagent.PushReceiver;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.ui.mian.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications tapped: they open the app; Huawei's opened notification is cleared. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMiPushNoticeOpensTheMainScreenWithItsDataAndAChatPushTheApp() throws Exception {
        Map<String, String> extra = new HashMap<>();
        extra.put("from_xiaomi_no_chat", "1");
        extra.put("type", "5");
        deliver(miPush(extra));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("intentCode", 0));
        assertEquals("5", new JSONObject(opened.getStringExtra("data")).getString("type"));

        deliver(miPush(new HashMap<String, String>()));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedHuaweiNotificationIsCleared() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(app).setContentTitle("营养师回复了你").build());
        assertEquals(1, shadowOf(notifications).size());

        deliver(new Intent("com.huawei.android.push.intent.CLICK").setPackage(app.getPackageName())
                .putExtra(PushReceiver.KEY_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name())
                .putExtra("pushNotifyId", 7));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** As the system hands a push broadcast on: to the receiver the manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
    }

    private Intent miPush(Map<String, String> extra) {
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(extra));
    }
}
