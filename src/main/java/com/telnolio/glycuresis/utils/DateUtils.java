package com.telnolio.glycuresis.utils;

/**
 * Counts and dates as the lists show them.
 */
public class DateUtils {

    /** The label when the count is 0, the count below 10000, else the count in ten thousands. */
    public static String formatCount(int count, String label) {
        if (count == 0) {
            return label;
        }
        return count < 10000 ? String.valueOf(count) : String.valueOf(count / 10000);
    }

    /** A server date "yyyy-MM-dd HH:mm:ss" in epoch seconds; 0 when it can't be read. */
    public static long toTimestamp(String date) {
        String seconds = TimeUtils.parseTimestamp(date, "yyyy-MM-dd HH:mm:ss");
        return seconds.isEmpty() ? 0 : Long.parseLong(seconds);
    }
}
