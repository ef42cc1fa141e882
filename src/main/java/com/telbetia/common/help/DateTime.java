/*
 * Captures the current time when created and formats that same moment with any pattern, so several
 * formats of one object all show the same time.
 */
package com.telbetia.common.help;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time (now, when built with no argument) that formats itself by a pattern.
 */
public class DateTime {
    private final Date date;

    public DateTime() {
        date = new Date();
    }

    /** The time in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss". */
    public String toString(String pattern) {
        // Builds a new formatter on each call, so no formatter is shared between threads; the
        // default locale decides the names of months and days.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
