/*
 * Turns times into short display text. formatTimestamp compares a millisecond timestamp with now
 * and with local day and year boundaries, and picks the narrowest label that fits. formatDuration
 * turns a count of seconds into minutes, hours and days.
 */
package com.telnolio.glycuresis.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *@功能描述 时间格式化转换类
 */
public class TimeFormatUtil {

    /**
     * 转化时间戳为显示文本(刚刚、几分钟前、昨天等)
     */
    public static String formatTimestamp(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String rets = "";
        Calendar cal = Calendar.getInstance();
        long diff = cal.getTimeInMillis() - time;
        // Under a minute gives "刚刚", and so does any future time, since diff is then negative.
        // Under an hour gives whole minutes, e.g. 150000 ms gives "2分钟前".
        if (diff < 60 * 1000) {
            rets = "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            rets = diff / (60 * 1000) + "分钟前";
        } else {
            // 取得时间00：00：00
            cal.set(Calendar.HOUR_OF_DAY, 0);
            // Only the hour, minute and second are reset; the milliseconds of now stay in the
            // boundary.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            String str = sdf.format(time);
            // 当天
            if (cal.getTimeInMillis() < time) {
                // The pattern puts HH:mm at index 11, so only the time is shown for today.
                rets = str.substring(11, str.length());
            } else {
                //昨天
                cal.add(Calendar.DATE, -1);
                if (cal.getTimeInMillis() < time) {
                    rets = "昨天 " + str.substring(11, str.length());
                } else {
                    // 今年
                    cal.set(Calendar.MONTH, 0);
                    // Moves the boundary to the first day of this year, so older times of this
                    // year drop the year via substring(5).
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    if (cal.getTimeInMillis() < time) {
                        rets = str.substring(5, str.length());
                    } else {
                        rets = str;
                    }
                }
            }
        }
        return rets;
    }

    /**
     * 持续时间显示
     */

    public static String formatDuration(long mss) {
        // mss is in seconds. Anything from 0 to 60 s shows as one minute, and 5400 s shows as
        // "1小时30分钟". Negative input matches no branch and returns "".
        if ((mss * 1000) <= 60 * 1000 && (mss * 1000) >= 0) {
            return "1分钟";
        }else if ((mss * 1000) > 60 * 1000 && (mss * 1000) < 60 * 60 * 1000) {
            return (mss * 1000) / (60 * 1000) + "分钟";
        }else if (((mss * 1000) >= 60 * 60 * 1000) && ((mss * 1000) < 24 * 60 * 60 * 1000)) {
            return (mss * 1000) / (60 * 60 * 1000) + "小时" + ((mss * 1000) % (60 * 60 * 1000)) / (60 * 1000) + "分钟";
        }else if ((mss * 1000) >= 24 * 60 * 60 * 1000) {
            // days holds whole hours and hours holds whole days. For example, 90000 s is 25 hours,
            // which gives "1天1小时0分钟".
            long days = (mss * 1000) / (60 * 60 * 1000);
            long hours = (days / 24);
            long days2 =days- hours * 24;
            return hours + "天" + days2 + "小时" + ((mss * 1000) % (60 * 60 * 1000)) / (60 * 1000) + "分钟";
        }
        return "";
    }
}
