/*
 * All the readers go through parse, which tries the three patterns in turn. Texts are written with
 * a new SimpleDateFormat on each call, and stamps are milliseconds in the device's time zone.
 * dateToStamp turns unreadable input into null, and the methods built on it turn that into 0 or
 * false.
 */
package com.calvodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and time stamps. Date texts come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or
 * "yyyy-MM-dd".
 */
public class DateUtil {
    /**
     * Longest pattern first. parse reads only a prefix, so trying "yyyy-MM-dd" first would accept
     * a full time text and drop its hours and minutes.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static Date parse(String text) throws ParseException {
        // Seeds the exception so there is always something to throw. After the loop it holds the
        // last pattern's error.
        ParseException last = new ParseException(String.valueOf(text), 0);
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Non-lenient, so out-of-range fields such as minute 75 are rejected instead of
                // rolled over.
                format.setLenient(false);
                // A null text throws NullPointerException here, and dateToStamp's catch turns that
                // into null.
                return format.parse(text.trim());
            } catch (ParseException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Now in the given pattern. */
    public static String getCurrentTime(String pattern) {
        return formatData(pattern, System.currentTimeMillis());
    }

    public static String formatData(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getStrTime(long millis, String pattern) {
        return formatData(pattern, millis);
    }

    /** Milliseconds of a date text, or null when it can't be read. */
    public static Long dateToStamp(String text) {
        try {
            return parse(text).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /** end minus start in milliseconds; 0 when either can't be read. */
    public static long time_diffrence(String start, String end) {
        Long s = dateToStamp(start);
        Long e = dateToStamp(end);
        // E.g. start 10:00 and end 10:30 on the same day give 1800000.
        return s == null || e == null ? 0 : e - s;
    }

    /** The span from start to end in whole minutes. */
    public static long longData(String end, String start) {
        // Note the argument order: end first, then start. Division truncates, so a 90-second span
        // gives 1 and a negative span rounds toward zero.
        return time_diffrence(start, end) / 60000;
    }

    /** True when the time is still to come. */
    public static boolean compareCurrentTime(String text) {
        Long time = dateToStamp(text);
        // An unreadable text counts as not in the future.
        return time != null && time > System.currentTimeMillis();
    }

    /** The "yyyy-MM-dd" date the given number of months after a "yyyy-MM-dd" date. */
    public static String getAfterMonth(String date, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar keeps the day inside the target month, so day 31 plus one month into a 30-day
        // month becomes day 30.
        calendar.add(Calendar.MONTH, months);
        return format.format(calendar.getTime());
    }
}
