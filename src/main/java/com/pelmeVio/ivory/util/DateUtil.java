/*
 * Turns a Unix timestamp in seconds into a short Chinese relative-time label. It falls back to a
 * date string once the time is over a day old.
 */
package com.pelmeVio.ivory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 相对时间：刚刚、N分钟前、N小时前、昨天，更早显示日期
     *
     * @param time     时间戳(秒)
     * @param showYear 更早的日期是否带年份(yyyy-MM-dd，否则 MM-dd)
     */
    public static String formatTime2String(long time, boolean showYear) {
        // Input is in seconds, so it is converted to milliseconds to match currentTimeMillis.
        long millis = time * 1000L;
        long now = System.currentTimeMillis();
        // A timestamp in the future gives a negative diff, which falls into the "刚刚" branch.
        long diff = (now - millis) / 1000L;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        }
        // Integer division truncates, so 7199 seconds gives "1小时前" and 7200 gives "2小时前".
        if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        // This is reached only when 24 hours or more have passed. "昨天" is shown only if that time
        // also falls on the previous calendar day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        if (target.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        // A new formatter is made on each call, in the device's default time zone.
        return new SimpleDateFormat(showYear ? "yyyy-MM-dd" : "MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
