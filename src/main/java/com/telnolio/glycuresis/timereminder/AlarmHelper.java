/*
 * Builds and stores alarms for the time reminders and picks the notification text for each
 * reminder type. createAlarm fills an Alarm and passes it to AlarmScheduler, either as a new alarm
 * or as an update to an existing one. parseDaysOfWeek decodes the day set from a space-separated
 * string. AlarmReceiver uses getAlarmNotifyText to turn an alarm's label into notification text.
 */
package com.telnolio.glycuresis.timereminder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.telnolio.glycuresis.R;

import java.util.Calendar;

public class AlarmHelper {

    /**
     * An id of -1 means a new alarm, which goes through addAlarm; any other id overwrites the
     * stored alarm with that id. Vibration is always on and the sound is always the system default
     * notification tone, since no parameters set them.
     */
    public static int createAlarm(Context context, int id, boolean enabled, int hour, int minutes, String daysOfWeek, String label) {

        Alarm alarm = new Alarm();
        alarm.id = id;
        alarm.enabled = enabled;
        alarm.hour = hour;
        alarm.minutes = minutes;
        Alarm.DaysOfWeek daysOfWeek1 = new Alarm.DaysOfWeek(0);
        parseDaysOfWeek(daysOfWeek, daysOfWeek1);
        alarm.daysOfWeek = daysOfWeek1;
        alarm.vibrate = true;
        alarm.label = label;
        alarm.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // For a new alarm, the id returned is whatever alarm.id holds after addAlarm runs.
        if (alarm.id == -1) {
            AlarmScheduler.addAlarm(context, alarm);
            return alarm.id;
        } else {
            AlarmScheduler.updateAlarm(context, alarm);
            return id;
        }
    }

    /**
     * Tokens are split on single spaces, and the seven weekday names set indices 0 (Monday)
     * through 6 (Sunday). Unknown tokens are ignored, so "周一 周三" enables 0 and 2. Days are only
     * ever set, never cleared. A null string throws NullPointerException on split.
     */
    public static void parseDaysOfWeek(String daysOfWeekstr, Alarm.DaysOfWeek daysOfWeek) {
        String[] weeks = daysOfWeekstr.split(" ");
        for (String s : weeks) {
            switch (s) {
                case "周一":
                    daysOfWeek.set(0, true);
                    break;
                case "周二":
                    daysOfWeek.set(1, true);
                    break;
                case "周三":
                    daysOfWeek.set(2, true);
                    break;
                case "周四":
                    daysOfWeek.set(3, true);
                    break;
                case "周五":
                    daysOfWeek.set(4, true);
                    break;
                case "周六":
                    daysOfWeek.set(5, true);
                    break;
                case "周日":
                    daysOfWeek.set(6, true);
                    break;
                // An empty input produces one empty token (split gives [""]), and so does a double
                // space. Either selects today's day instead.
                case "":
                    Calendar calendar = Calendar.getInstance();
                    int i = calendar.get(Calendar.DAY_OF_WEEK);
                    int j=0;
                    // Calendar starts the week with SUNDAY=1, while this day set starts at
                    // Monday=0, so each day shifts back one and Sunday wraps to 6. For example, on
                    // a Sunday index 6 is set.
                    switch (i) {
                        case Calendar.SUNDAY:
                            j=6;
                            break;
                        case Calendar.MONDAY:
                            j=0;
                            break;
                        case Calendar.TUESDAY:
                            j=1;
                            break;
                        case Calendar.WEDNESDAY:
                            j=2;
                            break;
                        case Calendar.THURSDAY:
                            j=3;
                            break;
                        case Calendar.FRIDAY:
                            j=4;
                            break;
                        case Calendar.SATURDAY:
                            j=5;
                            break;

                    }
                    daysOfWeek.set(j,true);
                    break;

            }

        }
    }
    /**
     * The type is matched against the localized type labels. A value that matches none, including
     * null, falls through to the generic "other" text.
     */
    public static String getAlarmNotifyText(Context context,String alarmType) {
        if(context.getString(R.string.measure_glucose).equals(alarmType)){
            return  context.getString(R.string.notify_alarm_measure_glucose);
        }else if(context.getString(R.string.goto_sport).equals(alarmType)){
            return context.getString(R.string.notify_alarm_goto_sport);
        }else if(context.getString(R.string.eat_medicine).equals(alarmType)){
             return context.getString(R.string.notify_alarm_eat_medicine);
        }else if(context.getString(R.string.injecting_insulin).equals(alarmType)){
             return context.getString(R.string.notify_alarm_injecting_insulin);
        }else if(context.getString(R.string.measure_blood_pressure).equals(alarmType)){
             return context.getString(R.string.notify_alarm_measure_blood_pressure);
        }else{
            return context.getString(R.string.notify_alarm_other);
        }
    }
    /**
     * Reads every alarm row from AlarmScheduler.queryAlarms and deletes each one by its id.
     */
    public static void enableAllAlarms(Context context) {

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = AlarmScheduler.queryAlarms(cr);
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm(cursor);
            AlarmScheduler.deleteAlarm(context, alarm.id);
        }
        cursor.close();
    }

}
