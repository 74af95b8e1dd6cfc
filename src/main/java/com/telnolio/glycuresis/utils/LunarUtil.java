package com.telnolio.glycuresis.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The Chinese lunar date, its festivals and the 24 solar terms of a solar date, for the calendar
 * views.
 */
public class LunarUtil {
    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    /** Minutes from the 1900 Lesser Cold (1900-01-06 02:05 UTC) to each term within a year. */
    private static final int[] TERM_MINUTES = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921,
            173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210,
            440795, 462224, 483532, 504758};
    private static final double MILLIS_PER_TROPICAL_YEAR = 31556925974.7;

    /**
     * month is 1-based. Returns the lunar month name (闰 before a leap month), the lunar day name
     * and the lunar festival of that day ("" when none).
     */
    public static String[] getLunarInfo(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String monthName = (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
        String festival = "";
        if (!leap) {
            festival = getLunarFestival(lunarMonth, lunarDay);
            if (lunarMonth == 12 && lunarDay == lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
                festival = "除夕";
            }
        }
        return new String[]{monthName, getDayName(lunarDay), festival};
    }

    /** month is 0-based. The solar term falling on that day, or "". */
    public static String getSolarTerm(int year, int month, int day) {
        for (int term = month * 2; term <= month * 2 + 1; term++) {
            if (getTermDay(year, term) == day) {
                return TERM_NAMES[term];
            }
        }
        return "";
    }

    private static int getTermDay(int year, int term) {
        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 6, 2, 5);
        long millis = (long) (MILLIS_PER_TROPICAL_YEAR * (year - 1900)) + TERM_MINUTES[term] * 60000L
                + base.getTimeInMillis();
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.setTimeInMillis(millis);
        return date.get(Calendar.DAY_OF_MONTH);
    }

    private static String getDayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    private static String getLunarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 715:
                return "中元节";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            case 1223:
                return "小年";
            default:
                return "";
        }
    }
}
