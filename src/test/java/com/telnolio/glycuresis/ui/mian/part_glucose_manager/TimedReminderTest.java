package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.SelectTimeView;
import com.telnolio.glycuresis.timereminder.AlarmAlertFullScreen;
import com.telnolio.glycuresis.timereminder.AlarmHelper;
import com.telnolio.glycuresis.timereminder.AlarmReceiver;
import com.telnolio.glycuresis.timereminder.AlarmRingService;
import com.telnolio.glycuresis.timereminder.AlarmScheduler;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Timed reminders: one is added with its repeat days and becomes an alarm; one is edited; switched
 * off it stops; it is deleted from the list; when its alarm goes off the alert shows and is snoozed
 * or dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedReminderTest {
    private static final String REMINDERS = "webapp/time_reminder";

    @Rule
    public AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private TimedReminderActivity openList() {
        return GlucoseTests.open(TimedReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimedReminderActivity.class)).get();
    }

    private ListView listOnceItHolds(TimedReminderActivity list, final int rows) throws Exception {
        final ListView view = (ListView) list.findViewById(R.id.reminder_listView);
        server.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void seed(String hour, String minute, String repeat) throws Exception {
        Map<String, String> reminder = new HashMap<>();
        reminder.put("hour", hour);
        reminder.put("minute", minute);
        reminder.put("reminder_type", "测血糖");
        reminder.put("repeat_type", repeat);
        reminder.put("status", "1");
        GlucoseTests.post(server, "http://api.example/webapp/time_reminder/add", reminder);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aReminderIsAddedWithItsRepeatDaysAndBecomesAnAlarm() throws Exception {
        TimedReminderActivity list = openList();
        AppDriver.click(list.findViewById(R.id.iv_right));
        final AddTimedReminderActivity add = GlucoseTests.next(list, AddTimedReminderActivity.class);
        SelectTimeView time = (SelectTimeView) add.findViewById(R.id.select_time_view);
        time.setDefaultHour(7);
        time.setDefaultMin(30);

        add.findViewById(R.id.layout_repeat_type).performClick();
        Intent asked = shadowOf(add).peekNextStartedActivityForResult().intent;
        SelectRepeatTypeActivity days = GlucoseTests.next(add, SelectRepeatTypeActivity.class);
        days.findViewById(R.id.tv_monday).performClick();
        days.findViewById(R.id.tv_wednesday).performClick();
        days.onBackPressed();
        shadowOf(add).receiveResult(asked, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertEquals("周一 周三", ((TextView) add.findViewById(R.id.tv_repeat_type)).getText().toString());

        AppDriver.click(add.findViewById(R.id.tv_right));
        server.await(() -> add.isFinishing());
        Map<String, Object> stored = server.server().records(REMINDERS).get(0);
        assertEquals("07", stored.get("hour"));
        assertEquals("30", stored.get("minute"));
        assertEquals("测血糖", stored.get("reminder_type"));
        assertEquals("周一 周三", stored.get("repeat_type"));

        TimedReminderActivity shown = GlucoseTests.next(add, TimedReminderActivity.class);
        ListView rows = listOnceItHolds(shown, 1);
        assertEquals("07:30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void aReminderOpenedFromTheListIsEditedInPlace() throws Exception {
        seed("8", "15", "周一 周三");
        TimedReminderActivity list = openList();
        shadowOf(listOnceItHolds(list, 1)).performItemClick(0);
        final AddTimedReminderActivity edit = GlucoseTests.next(list, AddTimedReminderActivity.class);
        final SelectTimeView time = (SelectTimeView) edit.findViewById(R.id.select_time_view);
        server.await(() -> "08".equals(time.getHour()));
        assertEquals("周一 周三", ((TextView) edit.findViewById(R.id.tv_repeat_type)).getText().toString());

        time.setDefaultHour(21);
        AppDriver.click(edit.findViewById(R.id.tv_right));
        server.await(() -> edit.isFinishing());
        assertEquals(1, server.server().records(REMINDERS).size());
        Map<String, Object> stored = server.server().records(REMINDERS).get(0);
        assertEquals("21", stored.get("hour"));
        assertEquals("15", stored.get("minute"));
        assertEquals("周一 周三", stored.get("repeat_type"));
    }

    @Test
    public void aReminderSwitchedOffStopsItsAlarmAndADeletedOneGoes() throws Exception {
        seed("8", "15", "周一 周二 周三 周四 周五 周六 周日");
        TimedReminderActivity list = openList();
        ListView rows = listOnceItHolds(list, 1);
        assertEquals(list.getString(R.string.every_day),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_repeat_type)).getText().toString());

        ((SwitchButton) rows.getChildAt(0).findViewById(R.id.btn)).performClick();
        server.await(() -> "0".equals(server.server().records(REMINDERS).get(0).get("status")));
        server.await(() -> !list.isFinishing() && alarms().peekNextScheduledAlarm() == null);

        ViewGroup line = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        ((ViewGroup) line.getChildAt(1)).getChildAt(0).performClick();
        server.await(() -> server.server().records(REMINDERS).isEmpty());
    }

    @Test
    public void theAlarmGoesOffAndIsSnoozedOrDismissed() throws Exception {
        seed("9", "0", "周一 周二 周三 周四 周五 周六 周日");
        TimedReminderActivity list = openList();
        listOnceItHolds(list, 1);
        // The manifest's receiver, as the system holds it for the alarm's broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(new AlarmReceiver(),
                new IntentFilter(AlarmScheduler.actionAlarmAlert));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AlarmRingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AlarmAlertFullScreen alert = GlucoseTests.next(list, AlarmAlertFullScreen.class);
        assertEquals("该测血糖了，请及时测量并记录",
                ((TextView) alert.findViewById(R.id.message)).getText().toString());

        alert.sendBroadcast(new Intent(AlarmScheduler.actionAlarmSnooze));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("TimedReminder", 0).getInt("snooze_id", -1) > 0);

        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        AlarmAlertFullScreen again = GlucoseTests.next(list, AlarmAlertFullScreen.class);
        again.findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
        boolean ringStopped = false;
        for (Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); stopped != null;
             stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) {
            ringStopped |= stopped.getComponent() != null
                    && AlarmRingService.class.getName().equals(stopped.getComponent().getClassName());
        }
        assertTrue(ringStopped);
    }

    @Test
    public void anAlarmGoesOffBeforeAnyScreenOfTheAppIsOpen() throws Exception {
        // The alarm a reminder left behind, as the provider keeps it when the app's process is
        // started again by the alarm alone.
        AlarmHelper.createAlarm(RuntimeEnvironment.getApplication(), -1, true, 9, 0,
                "周一 周二 周三 周四 周五 周六 周日", "测血糖");
        RuntimeEnvironment.getApplication().registerReceiver(new AlarmReceiver(),
                new IntentFilter(AlarmScheduler.actionAlarmAlert));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
    }
}
