/* Stand-in for the EZVIZ Open SDK's DateTimeUtil (outside code, not served). */
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {
    /** Now, as the playback list's query date. */
    public static Calendar getNow() {
        return Calendar.getInstance();
    }
}
