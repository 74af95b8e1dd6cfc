/*
 * Handles three alarm broadcasts: a fired alarm, a killed alarm and a snooze cancellation. For a
 * fired alarm it first rebuilds the Alarm from raw parcel bytes and updates scheduling, disabling
 * one-off alarms and refreshing repeating ones. It then drops alarms more than thirty minutes
 * late. Otherwise it takes the wake lock, starts the alert service through an explicit intent,
 * opens the full-screen alert activity and posts an ongoing notification. Each notification uses
 * the alarm id as its notification id, so the killed-alarm notification later replaces the alert
 * one.
 */
package com.telnolio.glycuresis.timereminder;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.TimedReminderActivity;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {


    /** Alarms older than this window are ignored. */
    private final static int staleWindowMillis = 30 * 60 * 1000;

    /**
     * Only the "com.telnolio.glycuresis.ALARM_ALERT" action reaches the alert path. The two
     * control actions each return right after their own work.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("sssssssssssss", "sssssssss" + intent.getAction());
        // Here the killed alarm comes as a parcelable extra, unlike the raw bytes used on the
        // alert path. A missing timeout extra shows as -1 minutes in the message.
        if ("alarm_killed".equals(intent.getAction())) {
            // The alarm has been killed, update the notification
            showKilledNotification(context,
                    (Alarm) intent.getParcelableExtra("intent.extra.alarm"),
                    intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        } else if ("cancel_snooze".equals(intent.getAction())) {
            AlarmScheduler.setSnooze(context, -1, -1);
            return;
        } else if (!"com.telnolio.glycuresis.ALARM_ALERT".equals(intent.getAction())) {
            // Unknown intent, bail.
            return;
        }
        // Grab the alarm from the intent.
        Alarm alarm = null;
        // The bytes are unmarshalled into a fresh Parcel, which must be rewound to position 0
        // before Alarm.CREATOR reads it. Otherwise reading would start after the written data.
        final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        if (data != null) {
            final Parcel in = Parcel.obtain();
            in.unmarshall(data, 0, data.length);
            in.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(in);
        }
        if (alarm == null) {
            Log.v("zhangsan", "Failed to parse the alarm from the intent");
            // Make sure we set the next alarm.
            AlarmScheduler.refreshNextAlarm(context);
            return;
        }
        // Scheduling is updated before the staleness check. So a late alarm is still disabled or
        // rescheduled even though it raises no alert.
        AlarmScheduler.cancelSnoozeIfMatch(context, alarm.id);
        if (!alarm.daysOfWeek.isRepeatSet()) {
            // Disable this alarm if it does not repeat.
            AlarmScheduler.enableAlarm(context, alarm.id, false);
        } else {
            AlarmScheduler.refreshNextAlarm(context);
        }
        long time = System.currentTimeMillis();
        // Example: an alarm for 08:00 delivered at 08:31 is 31 minutes late, past the 30-minute
        // window, so it is skipped. One delivered at 08:29 still alerts.
        if (time > alarm.time + staleWindowMillis) {
            Log.v("zhangsan", "Ignoring stale alarm");
            return;
        }
        // The wake lock is taken and kept. This method never releases it; only
        // AlarmWakeLock.releaseWakeLock does.
        AlarmWakeLock.acquireWakeLock(context);
        // Close dialogs and window shade.
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialogs);
        // Decide which activity to start based on the state of the keyguard.
        Class c = AlarmAlertFullScreen.class;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The full screen activity is chosen whether or not the keyguard is up.
        if (km.inKeyguardRestrictedInputMode()) {
            Log.i("sssssssssssss","sssssssss1");
            // Use the full screen activity while the keyguard is on.
            c = AlarmAlertFullScreen.class;
        }
        Log.i("sssssssssssss","sssssssss2");
        // The action is resolved to its single matching service and made explicit. Android 5.0 and
        // later reject implicit intents for starting services.
        Intent intentAlarm = new Intent("com.telnolio.glycuresis.ALARM_ALERT");
        intentAlarm.putExtra("intent.extra.alarm", alarm);
        Intent resolvedIntent= resolveServiceIntent(context,intentAlarm);
        // From Android 8.0, a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent startIntent=new Intent(resolvedIntent);
            context.startForegroundService(startIntent);
        }else {
            Intent startIntent=new Intent(resolvedIntent);
            context.startService(startIntent);
        }
        String label = alarm.getLabel(context);

        Intent fullScreenIntent = new Intent(context, AlarmAlertFullScreen.class);
        fullScreenIntent.putExtra("intent.extra.alarm", alarm);
        // This content intent and the full-screen intent below both use alarm.id as the request
        // code, so each alarm gets its own pending intents.
        PendingIntent pendingFullScreenIntent = PendingIntent.getActivity(context, alarm.id,
                fullScreenIntent, 0);

        // The alarm label is passed as the reminder type. A label that matches no type string gets
        // the generic text.
        Notification n = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(label)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(AlarmHelper.getAlarmNotifyText(context,label))
                        .setContentIntent(pendingFullScreenIntent)
                        .setWhen(alarm.time)
                        .build();

        // FLAG_ONGOING_EVENT keeps the user from swiping the alert away while it is active.
        n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        Intent fullScreenIntentDismissingKeyguard = new Intent(context, c);
        fullScreenIntentDismissingKeyguard.putExtra("intent.extra.alarm", alarm);
        fullScreenIntentDismissingKeyguard.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The alert activity is started directly and also set as the notification's full-screen
        // intent. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
        // context.
        context.startActivity(fullScreenIntentDismissingKeyguard);

        n.fullScreenIntent =
                PendingIntent.getActivity(
                        context, alarm.id ,fullScreenIntentDismissingKeyguard, 0);
        LogUtils.logHttpInfoChunked("alarmReceiver-------------fullsc");
        // Send the notification using the alarm id to identify it.
        getNotificationManager(context).notify(alarm.id, n);
    }

    private NotificationManager getNotificationManager(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Replaces the alarm's alert notification with one saying the alarm was silenced after the
     * given minutes. Tapping it opens TimedReminderActivity.
     */
    private void showKilledNotification(
            Context context,
            Alarm alarm,
            int minutes) {
        NotificationManager nm = getNotificationManager(context);
        if (alarm == null) {
            Log.v("zhangsan", "Cannot update notification for killer callback");
            return;
        }

        Intent alarmNotify = new Intent(context, TimedReminderActivity.class);
        PendingIntent pendingAlarmNotify = PendingIntent.getActivity(context, alarm.id, alarmNotify, 0);
        // Create the notification
        String label = alarm.getLabel(context);

        Notification n =new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(label)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.alarm_alert_alert_silenced, minutes))
                .setContentIntent(pendingAlarmNotify)
                .setWhen(alarm.time)
                .build();
        // AUTO_CANCEL removes this one when tapped, unlike the ongoing alert. Cancelling and then
        // notifying on the same alarm id swaps out the alert notification.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Remove the notification
        nm.cancel(alarm.id);
        nm.notify(alarm.id, n);
    }
    /**
     * Returns a copy of the intent with its component set to the matching service. If no service
     * or more than one service matches, it returns null.
     */
    public Intent resolveServiceIntent(Context context,Intent implicitIntent){
        //获取隐式意图的信息
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);

        if(resolveInfos == null || resolveInfos.size() != 1){
            return null;
        }

        //包名
        String packName = resolveInfos.get(0).serviceInfo.packageName;
        //service显示的类名
        String className = resolveInfos.get(0).serviceInfo.name;
        ComponentName componentName = new ComponentName(packName, className);
        Intent intent  = new Intent(implicitIntent);
        //将隐式意图植入显示意图的组件
        intent.setComponent(componentName);
        return intent;

    }

}
