package com.telnolio.glycuresis.timereminder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnolio.glycuresis.R;

import java.util.Calendar;

/**
 * One reminder alarm: its time, repeat days and label, as stored by AlarmProvider and handed to
 * AlarmReceiver in a parcel.
 */
public class Alarm implements Parcelable {

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    /** The time it goes off next, in milliseconds; 0 for a repeating alarm. */
    public long time;
    public boolean vibrate;
    public String label;
    /** The sound; null for a silent alarm. */
    public Uri alert;

    public Alarm() {
        id = -1;
        daysOfWeek = new DaysOfWeek(0);
    }

    /** Reads a row queried with {@link AlarmColumns#ALARM_QUERY_COLUMNS}. */
    public Alarm(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        time = c.getLong(4);
        enabled = c.getInt(5) == 1;
        vibrate = c.getInt(6) == 1;
        label = c.getString(7);
        String alertString = c.getString(8);
        alert = alertString == null || AlarmScheduler.silentAlert.equals(alertString) ? null : Uri.parse(alertString);
    }

    private Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = p.readParcelable(null);
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(alert, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel(Context context) {
        return label == null ? "" : label;
    }

    public String getLabelOrDefault(Context context) {
        return TextUtils.isEmpty(label) ? context.getString(R.string.timed_reminder) : label;
    }

    /** The columns of the alarms table, in the order {@link Alarm#Alarm(Cursor)} reads them. */
    public static class AlarmColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");
        public static final String[] ALARM_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
                "enabled", "vibrate", "message", "alert"};
    }

    /**
     * The days an alarm repeats on, one bit per day: bit 0 is Monday, bit 6 Sunday. No bit set
     * means the alarm goes off once.
     */
    public static final class DaysOfWeek {
        private int days;

        public DaysOfWeek(int days) {
            this.days = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                days |= 1 << day;
            } else {
                days &= ~(1 << day);
            }
        }

        public int getCoded() {
            return days;
        }

        public boolean isRepeatSet() {
            return days != 0;
        }

        /** Days from the calendar's day to the next repeat day: 0 when it is one, -1 when none is set. */
        public int daysToNextAlarm(Calendar c) {
            if (!isRepeatSet()) {
                return -1;
            }
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int added = 0; added < 7; added++) {
                if ((days & (1 << ((today + added) % 7))) != 0) {
                    return added;
                }
            }
            return -1;
        }
    }
}
