package com.telnolio.glycuresis.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Push messages as JPush hands them to the app: the registration id, a custom message shown as a
 * notification whose opening leads to the main screen, and a notification from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * As the JPush SDK does: a broadcast to the app's own package, delivered to the receiver the
     * manifest declares for it (Robolectric registers no receiver of this build's manifest itself).
     */
    private void push(Intent intent) throws Exception {
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean unreadRefreshSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_UPDATE_UNREAD".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRegistrationIdReachesTheApp() throws Exception {
        String id = JPushInterface.getRegistrationID(app);

        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id));

        boolean heard = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tomo_test")) {
            heard |= item.msg.equals("[MyReceiver] 接收Registration Id : " + id);
        }
        assertTrue(heard);
    }

    @Test
    public void aCustomMessageIsShownAndOpeningItLeadsToTheMainScreen() throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);

        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "提醒")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "该测餐后血糖了"));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("该测餐后血糖了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(unreadRefreshSent());

        push(shadowOf(notification.contentIntent).getSavedIntent());

        MainActivity main = driver.until(MainActivity.class);
        assertEquals(4, main.getIntent().getIntExtra("intentCode", 0));
        JSONObject data = new JSONObject(main.getIntent().getStringExtra("data"));
        assertEquals("jpush", data.getString("name"));
        assertEquals("111", data.getString("test"));
        assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNotificationFromTheServerRefreshesTheUnreadCount() throws Exception {
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "糖友圈").putExtra(JPushInterface.EXTRA_ALERT, "有人赞了你"));

        assertTrue(unreadRefreshSent());
    }

    @Test
    public void aNotificationOpenedWithNoExtraOpensTheMainScreenPlainly() throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);

        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "有人赞了你"));

        MainActivity main = driver.until(MainActivity.class);
        assertFalse(main.getIntent().hasExtra("intentCode"));
        assertEquals("有人赞了你", main.getIntent().getStringExtra(JPushInterface.EXTRA_ALERT));
    }
}
