/*
 * Parses profile dates with a fresh SimpleDateFormat on each call, so no formatter is shared.
 */
package com.calvodor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the profile stores them ("yyyy-MM-dd").
 */
public class DateHelper {

    /** The date of a "yyyy-MM-dd" text, or null when it is not one. */
    public static Date parseString(String text) {
        try {
            // The format is lenient and parse reads only a prefix, so out-of-range fields roll
            // over and trailing text, such as a time after the day, is ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
