package com.telnolio.glycuresis.utils;

import android.support.annotation.NonNull;

import com.telnolio.glycuresis.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.x;


/**
 * 血糖相关的时间计算和格式化相关方法
 */

public class GlucoseTimeUtil {
    /**
     * Number of days in a week.
     */
    public static final int WEEK_DAYS = 7;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. This fits in an int, but as a long it makes n *
     * MILLIS_PER_DAY a long multiplication.
     */
    private static final long MILLIS_PER_DAY = 24 * 3600 * 1000;

    /**
     * Adds exact 24-hour blocks to the instant and ignores calendar rules. A negative n moves the
     * date back.
     */
    public static Date addDays(Date d, int n) {
        return new Date(d.getTime() + n * MILLIS_PER_DAY);
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone.
     */
    public static String formatCurrentTime(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date());
    }

    /**
     * Gregorian rule: 1900 is not a leap year, 2000 is.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Throws if the array is null. A null key is allowed and matches a null element.
     */
    public static boolean arrayContains(String[] a, String key) {
        List<String> list = Arrays.asList(a);
        return list.contains(key);
    }

    /**
     * 根据测量日期显示测量时间段
     */
    public static String getMealSlotLabel(Date measureDate) {

        // A missing date is shown as the "random" slot label.
        if (measureDate == null)
            return x.app().getString(R.string.random);
        Calendar c = Calendar.getInstance();
        c.setTime(measureDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String timeStr = mealSlotLabel(hour);
        LogUtils.logDebug("getGlucosePointStr() --- > " + timeStr);
        return timeStr;
    }

    public static String getMealSlotKey(Date measureDate) {
        // A missing date is sent as the "random" key, matching the label in getMealSlotLabel.
        if (measureDate == null)
            return "random";
        Calendar c = Calendar.getInstance();
        c.setTime(measureDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String postStr = getMealSlotKeyByHour(hour);
        LogUtils.logDebug("getGlucosePointStr2PostWeb() --- > " + postStr);
        return postStr;
    }

    /**
     * Hour ranges: 0–5, 6–8, 9–11, 12–13, 14–16, 17–18, 19–21, 22–23. They must stay in step with
     * getMealSlotKeyByHour, getSlotStartHour and getSlotStringResId. An hour outside 0–23 returns
     * "".
     */
    @NonNull
    private static String mealSlotLabel(int hour) {
        String timeStr = "";
        if (hour <= 5) {
            timeStr = x.app().getString(R.string.early_in_the_morning);
        } else if (hour <= 8) {
            timeStr = x.app().getString(R.string.before_breakfast);
        } else if (hour <= 11) {
            timeStr = x.app().getString(R.string.after_breakfast);
        } else if (hour <= 13) {
            timeStr = x.app().getString(R.string.before_lunch);
        } else if (hour <= 16) {
            timeStr = x.app().getString(R.string.after_lunch);
        } else if (hour <= 18) {
            timeStr = x.app().getString(R.string.before_dinner);
        } else if (hour <= 21) {
            timeStr = x.app().getString(R.string.after_dinner);
        } else if (hour <= 23) {
            timeStr = x.app().getString(R.string.before_sleep);
        }
        return timeStr;
    }

    /**
     * 根据时间段文字获得该时间段的起始小时
     */
    public static int getSlotStartHour(String timeStr) {

        // Returns the first hour of each range in mealSlotLabel. The match is against localized
        // text, so it depends on the current locale. Unknown text, including the random label,
        // gives 0. A null argument throws.
        int hour = 0;
        if (timeStr.equals(x.app().getString(R.string.early_in_the_morning))) {
            hour = 0;
        } else if (timeStr.equals(x.app().getString(R.string.before_breakfast))) {
            hour = 6;
        } else if (timeStr.equals(x.app().getString(R.string.after_breakfast))) {
            hour = 9;
        } else if (timeStr.equals(x.app().getString(R.string.before_lunch))) {
            hour = 12;
        } else if (timeStr.equals(x.app().getString(R.string.after_lunch))) {
            hour = 14;
        } else if (timeStr.equals(x.app().getString(R.string.before_dinner))) {
            hour = 17;
        } else if (timeStr.equals(x.app().getString(R.string.after_dinner))) {
            hour = 19;
        } else if (timeStr.equals(x.app().getString(R.string.before_sleep))) {
            hour = 22;
        }
        return hour;
    }

    /**
     * 获得两个日期之间的天数
     *
     * @param d1 日期1
     * @param d2 日期2
     * @return 天数
     */
    public static int daysBetween(Date d1, Date d2) {

        // Counts calendar days, midnight to midnight, whatever the times of day.
        int dayCount = (int) Math.round((startOfDayInSeconds(d2) - startOfDayInSeconds(d1)) * 1000d / MILLIS_PER_DAY);
        LogUtils.logDebug("getDayCountBetween2Date() --- > " + dayCount);
        return dayCount;
    }


    /**
     * 根据当前时间的自动显示出餐时间
     *
     * @return 显示出餐时间
     */
    public static Map<String, String> getEatingTypeByDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        Map<String, String> mealTypeMap = buildEatingTypeMap(hour);
        LogUtils.logDebug("getEattingTypeByDate() --- > " + mealTypeMap.get("value"));
        return mealTypeMap;
    }

    /**
     * Meal ranges are wider than the glucose slots: 0–8, 9–10, 11–13, 14–16, 17–19, 20–23. "index"
     * runs 0–5 and is stored as a string. "postHttpStr" is the key sent to the server.
     */
    @NonNull
    private static Map<String, String> buildEatingTypeMap(int hour) {
        Map<String, String> mealTypeMap = new HashMap<>();
        String mealType = "";
        String postStr = "";
        int index = 0;
        if (hour <= 8) {
            mealType = x.app().getString(R.string.eating_type_breakfast);
            postStr = "breakfast";
        } else if (hour <= 10) {
            index = 1;
            mealType = x.app().getString(R.string.eating_type_breakfast_plus);
            postStr = "morningMeal";
        } else if (hour <= 13) {
            index = 2;
            mealType = x.app().getString(R.string.eating_type_lunch);
            postStr = "lunch";
        } else if (hour <= 16) {
            index = 3;
            mealType = x.app().getString(R.string.eating_type_lunch_plus);
            postStr = "afternoonSnacks";
        } else if (hour <= 19) {
            index = 4;
            mealType = x.app().getString(R.string.eating_type_dinner);
            postStr = "dinner";
        } else if (hour <= 23) {
            index = 5;
            mealType = x.app().getString(R.string.eating_type_dinner_plus);
            postStr = "supper";
        }
        mealTypeMap.put("value", mealType);
        mealTypeMap.put("index", index + "");
        mealTypeMap.put("postHttpStr", postStr);
        return mealTypeMap;
    }

    /**
     * 血糖时间（秒）转换成 毫秒
     */
    public static synchronized long secondsToMillis(String seconds) {
        // The input is whole seconds as text, for example "1500000000" → 1500000000000. Null or
        // non-numeric text throws NumberFormatException.
        return Long.parseLong(seconds) * 1000L;
    }

    /**
     * 获取当日的0点的秒时间
     */
    public static synchronized long startOfDayInSeconds(Date date) {
        // Midnight in the device's default time zone, returned as Unix seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        LogUtils.d("post to http date,no millisecond : " + calendar.getTimeInMillis() / 1000);

        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 根据post 时间段参数 获得对应的时间段资源ID
     */
    public static int getSlotStringResId(String slotKey) {

        // Unknown keys fall back to the early-morning label. A null key throws in the switch.
        // Unlike getSlotStartHour, "random" has its own entry.
        int resId = R.string.early_in_the_morning;
        switch (slotKey) {
            case "morning":
                resId = R.string.early_in_the_morning;
                break;
            case "beforeBreakfast":
                resId = R.string.before_breakfast;
                break;
            case "afterBreakfast":
                resId = R.string.after_breakfast;
                break;
            case "beforeLunch":
                resId = R.string.before_lunch;
                break;
            case "afterLunch":
                resId = R.string.after_lunch;
                break;
            case "beforeDinner":
                resId = R.string.before_dinner;
                break;
            case "afterDinner":
                resId = R.string.after_dinner;
                break;
            case "beforeSleep":
                resId = R.string.before_sleep;
                break;
            case "random":
                resId = R.string.random;
                break;
        }
        return resId;
    }

    /**
     * Returns {hours, minutes} from start to end as clock times, wrapping past midnight. Example:
     * 22:50 → 01:10 gives endHour 25, hour 3, then a minute borrow gives {2, 20}.
     */
    public static byte[] hourMinuteDiff(Calendar start,
                                        Calendar end) {
        int endHourOfDay = end.get(Calendar.HOUR_OF_DAY);
        int startHourOfDay = start.get(Calendar.HOUR_OF_DAY);
        int endHour = endHourOfDay >= startHourOfDay
                ? endHourOfDay
                : endHourOfDay + 24;

        byte hour = (byte) (endHour - startHourOfDay);
        byte min;

        if (end.get(Calendar.MINUTE) >= start.get(Calendar.MINUTE)) {
            min = (byte) (end.get(Calendar.MINUTE) - start.get(Calendar.MINUTE));
        } else {
            // Borrowing an hour from 0 wraps to 23. Example: 10:30 → 10:10 gives {23, 40}.
            hour = --hour;
            if (hour < 0) {
                hour = 23;
            }
            min = (byte) (end.get(Calendar.MINUTE) + 60 - start.get(Calendar.MINUTE));
        }
        return new byte[]{hour, min};
    }

    /**
     * Month is 1-based here; Calendar months are 0-based. Day is set to 1, and the time of day is
     * taken from the current time.
     */
    public static long getMonthStartTimestamp(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Absolute month distance from now, so future months count too. Example: 14 months → "1年2月".
     */
    public static String formatMonthSpan(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        Calendar now = Calendar.getInstance();
        int monthSize = Math.abs((now.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + (now.get(Calendar

                .MONTH) - c.get(Calendar
                .MONTH)));
        return monthSize / 12 + "年" + monthSize % 12 + "月";
    }


    //计算一共剩余多少时间 --> 天 小时 分 秒
    public static long[] splitRemainingTime(long expiryTime) {
        // expiryTime is Unix seconds, and every field is computed in seconds. Example: 90061 s
        // left → {1, 1, 1, 1}. Once the time has passed, all fields are zero or negative, because
        // Java division truncates toward zero.
        try {
            long currentMillis = System.currentTimeMillis() / 1000;
            expiryTime = expiryTime - currentMillis;
            long oneDayMillis = 24 * 60 * 60;
            long day = expiryTime / oneDayMillis;
            long oneHourMillis = 60 * 60;
            long millisRemaining = expiryTime - (day * oneDayMillis);
            long hour = millisRemaining / oneHourMillis;
            millisRemaining -= hour * oneHourMillis;
            long minutes = millisRemaining / 60;
            long seconds = Math.round(expiryTime % 60);
            return new long[]{day, hour, minutes, seconds};
        } catch (Exception throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Server keys for the same hour ranges as mealSlotLabel.
     */
    public static String getMealSlotKeyByHour(int hour) {
        String slotKey = "";
        if (hour <= 5) {
            slotKey = "morning";
        } else if (hour <= 8) {
            slotKey = "beforeBreakfast";
        } else if (hour <= 11) {
            slotKey = "afterBreakfast";
        } else if (hour <= 13) {
            slotKey = "beforeLunch";
        } else if (hour <= 16) {
            slotKey = "afterLunch";
        } else if (hour <= 18) {
            slotKey = "beforeDinner";
        } else if (hour <= 21) {
            slotKey = "afterDinner";
        } else if (hour <= 23) {
            slotKey = "beforeSleep";
        }
        return slotKey;
    }
}
