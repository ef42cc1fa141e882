/*
 * Parses and formats dates with SimpleDateFormat, and gives relative ages in the device's time
 * zone.
 */
package com.calvodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The date that the text gives in the pattern, or null when it can't be read. */
    public static Date getTimeFromString(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * How long ago the time stamp (ms) was: "刚刚", "n分钟前", "n小时前", "n天前" (up to a month), else
     * its date "yyyy-MM-dd". "" for no stamp.
     */
    public static String getRelativeTime2(Long stamp) {
        if (stamp == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - stamp;
        // A stamp in the future gives a negative diff, so it also counts as "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Integer division rounds down, so 150 minutes ago gives 2小时前.
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            // 29 days and 23 hours still gives 29天前; from 30 days on, the date is shown instead.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(stamp));
    }
}
