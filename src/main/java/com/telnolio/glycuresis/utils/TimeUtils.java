package com.telnolio.glycuresis.utils;

import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Chronometer to seconds.
     *
     * @param c the c
     * @return the string
     */
    public static String chronometerToSeconds(final Chronometer c) {
        // Only "HH:MM:SS" (8 chars), "H:MM:SS" (7 chars) and "MM:SS" (5 chars) are parsed, e.g. "01:02:03" gives "3723"
        // and "02:05" gives "125"; any other length gives "0". A non-digit field at these lengths
        // throws NumberFormatException.
        String chr = c.getText().toString();
        String s;
        if (chr.length() == 8 || chr.length() == 7) {
            String[] times = chr.split(":");
            int hr = Integer.parseInt(times[0]);
            int min = Integer.parseInt(times[1]);
            int sec = Integer.parseInt(times[2]);
            int total = hr * 3600 + min * 60 + sec;
            s = String.valueOf(total);
            return s;
        } else if (chr.length() == 5) {
            String[] times = chr.split(":");

            int min = Integer.parseInt(times[0]);
            int sec = Integer.parseInt(times[1]);
            int total = min * 60 + sec;
            s = String.valueOf(total);
            return s;
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Format seconds.
     *
     * @param seconds the seconds
     * @return the string
     */
    public static String formatSeconds(int seconds) {
        // Output is always HH:MM:SS: 0 or less gives "00:00:00", 125 gives "00:02:05", 3725 gives
        // "01:02:05".
        String time = "";
        if (seconds <= 0) {
            time = "00:00:00";
        } else if (seconds / 60 < 60) {
            time = "00" + ":" + padTwoDigits(seconds / 60) + ":" + padTwoDigits(seconds % 60);
        } else {
            int m = seconds / 60;
            // Hours of 100 or more, i.e. 360000 seconds and up, are clamped to "99:59:59".
            if (m / 60 > 99) {
                time = "99:59:59";
            } else {
                int hour = m / 60;
                int min = m % 60;
                int sec = seconds - hour * 3600 - min * 60;
                time = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
            }
        }
        return time;
    }

    /**
     * Only 0 to 9 get a leading zero; negatives pass through unchanged, e.g. -5 gives "-5".
     */
    public static String padTwoDigits(int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        } else {
            return "" + value;
        }
    }

    /**
     * Format timestamp.
     *
     * @param timestamp the timestamp
     * @param format    the format
     * @return the string
     */
    public static String formatTimestamp(String timestamp, String format) {
        // The timestamp is in seconds; "000" is appended to make milliseconds. Null, empty or the
        // literal "null" give "", and a non-numeric value throws NumberFormatException.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy.MM.dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(Long.valueOf(timestamp + "000"));
        return sdf.format(date);
    }

    /**
     * Parse timestamp.
     *
     * @param date   the date
     * @param format the format
     */
    public static String parseTimestamp(String date, String format) {
        // Inverse of formatTimestamp: returns epoch seconds as a string, or "" when parsing fails.
        String timestamp = "";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(format);
            long time = format1.parse(date).getTime();
            timestamp = String.valueOf(time / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Gets current timestamp
     *
     * @return the current timestamp
     */
    public static String currentTimestamp() {
        // Seconds, the same unit formatTimestamp expects.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


}
