package com.telnolio.glycuresis.timereminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

/**
 * Keeps the single AlarmManager entry for the next alarm in step with the alarm rows and with a
 * snooze stored in the "TimedReminder" preferences. Every change to either ends in
 * refreshNextAlarm.
 */
public class AlarmScheduler {

    public static final String actionAlarmAlert = "com.telnolio.glycuresis.ALARM_ALERT";
    public static final String actionAlarmDone = "com.telnolio.glycuresis.ALARM_DONE";
    public static final String actionAlarmSnooze = "com.telnolio.glycuresis.ALARM_SNOOZE";
    public static final String actionAlarmDismiss = "com.telnolio.glycuresis.ALARM_DISMISS";

    public static final String extraAlarmKilled = "alarm_killed";
    public static final String extraAlarmKilledTimeout = "alarm_killed_timeout";
    //静音
    public static final String silentAlert = "silent";
    //取消这次睡眠
    public static final String cancelSnooze = "cancel_snooze";
    //闹铃
    public static final String extraAlarm = "intent.extra.alarm";
    // Marshalled Alarm parcel.
    public static final String extraAlarmRaw = "intent.extra.alarm_raw";

    public static final String extraAlarmId = "alarm_id";


    // For snooze.
    static final String keySnoozeId = "snooze_id";
    static final String keySnoozeTime = "snooze_time";

    static final String format24Hours = "kk:mm";
    private static final String format12Hours = "h:mm aa";
    private static final String formatWeekdayTime24 = "E k:mm";
    private static final String formatWeekdayTime12 = "E h:mm aa";

    /**
     * Save alarm details in the database.
     *
     * @param alarm   The alarm fields to save.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        ContentValues values = toContentValues(alarm);

        // Insert into the database.
        Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        // The provider's new row id becomes the alarm id, so later updates, the snooze id and the
        // alert extras all refer to this row.
        alarm.id = (int) ContentUris.parseId(uri);

        long timeInMillis = computeTriggerTime(alarm);
        // A stored snooze wins over every alarm in refreshNextAlarm, so a snooze later than this
        // alarm's trigger is dropped to keep the new alarm from being hidden behind it.
        if (alarm.enabled) clearSnoozeIfBefore(context, timeInMillis);

        // Register the new updated times of all alarms to the AlarmManager.
        refreshNextAlarm(context);

        return timeInMillis;
    }

    public static void deleteAlarm(Context context, int alarmId) {
        // -1 is treated as no saved alarm, so there is nothing to delete or reschedule.
        if (alarmId == -1) return;

        ContentResolver cr = context.getContentResolver();

        // Remove from the database.
        cancelSnoozeIfMatch(context, alarmId);
        cr.delete(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), "", null);

        // Register the new updated times of all alarms to the AlarmManager.
        refreshNextAlarm(context);
    }

    /**
     * Queries all alarms.
     */
    public static Cursor queryAlarms(ContentResolver contentResolver) {
        // Sorted by hour, then minutes, regardless of repeat days.
        return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null, "hour, minutes ASC"
        );
    }

    /**
     * Queries enabled alarms.
     */
    private static Cursor queryEnabledAlarms(ContentResolver contentResolver) {
        // Only rows with enabled=1 are considered for scheduling or expiry.
        String whereNotEnabled = "enabled=1";
        return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, whereNotEnabled, null, null
        );
    }

    /**
     * Convert a alarm columns into a ContentValues object.
     *
     * @param alarm to convert.
     * @return A ContentValues object with all the alarm columns.
     */
    private static ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(8);
        if (!alarm.daysOfWeek.isRepeatSet()) {
            alarm.time = computeTriggerTime(alarm);
        }
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", alarm.time);
        values.put("daysofweek", alarm.daysOfWeek.getCoded());
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.label);
        // A null alert Uri indicates a silent alarm.
        values.put("alert", alarm.alert == null ? silentAlert : alarm.alert.toString());
        return values;
    }

    /**
     * Set the state of a particular alarm column.
     *
     * @param id      The database id of the alarm.
     * @param enabled The new state of the alarm.
     */
    public static void enableAlarm(Context context, final int id,
                                   boolean enabled) {
        setAlarmEnabledById(context, id, enabled);
        refreshNextAlarm(context);
    }

    private static void setAlarmEnabledById(Context context, final int id,
                                            boolean enabled) {
        setAlarmEnabled(context, getAlarm(context.getContentResolver(), id),
                enabled);
    }

    private static void setAlarmEnabled(Context context, Alarm alarm,
                                        boolean enabled) {
        if (alarm == null)
            return;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);

        // If we are enabling the alarm, calculate alarmTime since the time
        // value in Alarm may be old.
        if (enabled) {
            // Repeating alarms store 0, meaning no fixed time; getNextAlarm then recomputes them
            // on every pass instead of expiring them.
            long time = 0;
            if (!alarm.daysOfWeek.isRepeatSet()) {
                time = AlarmScheduler.computeTriggerTime(alarm);
            }
            values.put("alarmtime", time);
        } else {
            // Clear the snooze if the id matches.
            AlarmScheduler.cancelSnoozeIfMatch(context, alarm.id);
        }

        resolver.update(ContentUris.withAppendedId(
                Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
    }

    /**
     * Loads the alarm with the given id from the content provider.
     *
     * @return The alarm, or null if it does not exist.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        // Returns null when the cursor is null or empty. The cursor is closed in both found and
        // not-found cases.
        Cursor cursor = contentResolver
                .query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId), Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * Updates an existing alarm.
     */
    public static long updateAlarm(Context context, Alarm alarm) {
        ContentValues values = toContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);

        long timeInMillis = computeTriggerTime(alarm);
        // Register the new updated time to the AlarmManager.
        if (alarm.enabled) {
            // A snooze of this same alarm belongs to its old settings and is dropped; a snooze of
            // another alarm is dropped only if it would fire after the new trigger.
            cancelSnoozeIfMatch(context, alarm.id);
            clearSnoozeIfBefore(context, timeInMillis);
        }

        refreshNextAlarm(context);

        return timeInMillis;
    }

    /**
     * 取出所下一次的闹铃时间，如果超时自动关闭
     */
    public static Alarm getNextAlarm(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor;
        long now = System.currentTimeMillis();
        long earliest = Long.MAX_VALUE;
        Alarm alarm = null;
        cursor = queryEnabledAlarms(cr);

        Alarm alarmOne;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    alarmOne = new Alarm(cursor);

                    // Not all alarm time was saved in the database, compute it if necessary.
                    if (alarmOne.time == 0) {
                        alarmOne.time = computeTriggerTime(alarmOne);
                    } else if (alarmOne.time < now) {
                        Log.v("wangxianming", "Disabling expired alarm set for ");
                        setAlarmEnabled(context, alarmOne, false);
                        continue;
                    }

                    // Strict less-than keeps the first of equal times in cursor order, and this
                    // query has no sort order.
                    if (alarmOne.time < earliest) {
                        earliest = alarmOne.time;
                        alarm = alarmOne;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * 关闭所有在now之前的闹铃
     */
    public static void disableExpiredAlarms(Context context) {
        Cursor cur = queryEnabledAlarms(context.getContentResolver());
        long now = System.currentTimeMillis();

        Alarm alarm;

        if (cur.moveToFirst()) {
            do {
                alarm = new Alarm(cur);

                // A time of 0 indicates no stored time; otherwise disable
                // the alarm if it has already passed.
                if (alarm.time != 0 && alarm.time < now) {
                    setAlarmEnabled(context, alarm, false);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Activates snooze if set, otherwise schedules the next alarm and
     * disables alarms set for a past time. Looks for the first alarm set
     * to go off in the future and registers it with the AlarmManager.
     */
    public static void refreshNextAlarm(Context context) {
        // While a snooze is stored and its alarm row still exists, no regular alarm is scheduled
        // at all.
        if (resumeSnooze(context)) {
            return;
        }

        // Get the most recent alarm
        Alarm alarm = getNextAlarm(context);

        // With no enabled future alarm, the pending alert is cancelled and the next-alarm text is
        // cleared.
        if (alarm != null) {
            setAlert(context, alarm, alarm.time);
        } else {
            cancelAlert(context);
        }
    }

    /**
     * @param alarm   The alarm to schedule.
     * @Description:设置下一个报警器
     */
    private static void setAlert(Context context, Alarm alarm, long atTimeInMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.v("wangxianming", "** setAlert id " + alarm.id + " atTime " + atTimeInMillis);
        Intent intent = new Intent(actionAlarmAlert);

        // The alarm travels as raw parcel bytes under extraAlarmRaw; the receiver must read fields
        // in the same order writeToParcel writes them.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra(extraAlarmRaw, out.marshall());

        // Fixed action plus request code 0 means one alert PendingIntent for the whole app;
        // FLAG_CANCEL_CURRENT replaces the previous one and its extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Since API 19, set() may
        // deliver late.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTimeInMillis);

        setNextAlarmFormatted(context, formatWeekdayTime(context, c));
    }

    /**
     * Cancels the scheduled alert and clears the next alarm text.
     */
    static void cancelAlert(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same action and request code as setAlert; extras do not take part in
        // PendingIntent matching.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(actionAlarmAlert), PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        setNextAlarmFormatted(context, "");
    }


    static void setSnooze(Context context, int id, long time) {
        SharedPreferences prefs = context.getSharedPreferences("TimedReminder", Context.MODE_PRIVATE);
        // An id of -1 clears the snooze instead of storing one.
        if (id == -1) {
            clearSnooze(context, prefs);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(keySnoozeId, id);
            ed.putLong(keySnoozeTime, time);
            ed.apply();
        }

        // Set the next alert.
        refreshNextAlarm(context);
    }

    static void cancelSnoozeIfMatch(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("TimedReminder", Context.MODE_PRIVATE);
        int oldId = prefs.getInt(keySnoozeId, -1);
        // -1 means no snooze is stored; without this check, a caller passing -1 would match it.
        if (oldId == -1) return;
        if (oldId == id) clearSnooze(context, prefs);
    }

    private static void clearSnooze(Context context, SharedPreferences prefs) {
        // Clear the preference and remove the notification.
        int oldId = prefs.getInt(keySnoozeId, -1);
        // The snooze notification uses the alarm id as its notification id.
        if (oldId != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(oldId);
        }
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(keySnoozeId);
        ed.remove(keySnoozeTime);
        ed.apply();
    }

    private static void clearSnoozeIfBefore(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences("TimedReminder", Context.MODE_PRIVATE);
        // A missing snooze time reads as 0, so no trigger time is below it and nothing is cleared.
        long snoozeTime = prefs.getLong(keySnoozeTime, 0);
        if (time < snoozeTime) clearSnooze(context, prefs);
    }

    private static boolean resumeSnooze(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TimedReminder", Context.MODE_PRIVATE);
        int id = prefs.getInt(keySnoozeId, -1);
        if (id == -1) return false;
        // setSnooze always writes the id and the time together, so the -1 default only shows up if
        // the preference was edited elsewhere.
        long atTime = prefs.getLong(keySnoozeTime, -1);

        ContentResolver cr = context.getContentResolver();
        Alarm alarm = getAlarm(cr, id);
        // If the snoozed row is gone, regular scheduling goes ahead and the snooze preference
        // stays.
        if (alarm == null) return false;
        alarm.time = atTime;
        setAlert(context, alarm, atTime);
        return true;
    }

    /*
     * Broadcasts whether an alarm is set.
     */
    private static void sendAlarmChanged(Context context, boolean isSet) {
        Intent alarm_changed = new Intent("android.intent.action.ALARM_CHANGED");
        alarm_changed.putExtra("alarmSet", isSet);
        context.sendBroadcast(alarm_changed);
    }

    private static long computeTriggerTime(Alarm alarm) {
        Calendar nextTime = getNextOccurrence(
                alarm.hour,
                alarm.minutes,
                alarm.daysOfWeek);
        return nextTime.getTimeInMillis();
    }

    /**
     * Given an alarm in hours and minutes, returns a Calendar set to the
     * next occurrence of that time, moved forward to the next day allowed
     * by the repeat days.
     *
     * @param hour       The hour of the alarm.
     * @param minute     The minute of the alarm.
     * @param daysOfWeek The days of the week the alarm should repeat.
     * @return The Calendar instance set to the next occurrence.
     */
    public static Calendar getNextOccurrence(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        // Start with the current date in the current time zone.
        Calendar nextTrigger = Calendar.getInstance();
        nextTrigger.setTimeInMillis(System.currentTimeMillis());

        int nowHour = nextTrigger.get(Calendar.HOUR_OF_DAY);
        int nowMinute = nextTrigger.get(Calendar.MINUTE);

        // If the trigger is today, use today's date rather than tomorrow's.
        boolean isToday = false;
        // The current minute counts as passed. For example, at 07:30:20 an alarm for 07:30 lands
        // on tomorrow at 07:30.
        boolean hasPassed = (hour < nowHour
                || (hour == nowHour && minute <= nowMinute));

        if (!hasPassed) {
            isToday = true;
        }

        // The time has already passed today, so use tomorrow's date.
        if (!isToday) {
            // The day is added before hour and minute are set, so month and year ends roll over
            // correctly.
            nextTrigger.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Fill in the trigger time
        nextTrigger.set(Calendar.HOUR_OF_DAY, hour);
        nextTrigger.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the trigger falls exactly on the minute.
        nextTrigger.set(Calendar.SECOND, 0);
        nextTrigger.set(Calendar.MILLISECOND, 0);

        // The extra days are counted from the candidate day; 0 keeps it.
        int addedDays = daysOfWeek.daysToNextAlarm(nextTrigger);
        if (addedDays > 0)
            nextTrigger.add(Calendar.DAY_OF_WEEK, addedDays);
        return nextTrigger;
    }

    static String formatAlarmTime(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = getNextOccurrence(hour, minute, daysOfWeek);
        return formatTime(context, c);
    }



    static String formatTime(Context context, Calendar calendar) {
        String format = is24HourFormat(context) ? format24Hours : format12Hours;
        // A null calendar gives "".
        return (calendar == null) ? "" : (String) DateFormat.format(format, calendar);
    }

    private static String formatWeekdayTime(Context context, Calendar calendar) {
        String format = (is24HourFormat(context)) ? formatWeekdayTime24 : formatWeekdayTime12;
        return (calendar == null) ? "" : (String) DateFormat.format(format, calendar);
    }

    /** Save the next alarm time that will happen.
     * @param formatTime which time to save
     */
    static void setNextAlarmFormatted(Context context, String formatTime) {
        // An empty string clears the next-alarm text shown by the system.
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, formatTime);
    }


    /**
     * helper method to check if 24 hour format is selected.
     *
     * @param context app context.
     * @return true if 24 hour format is selected.
     */
    static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
