/*
 * Wraps android.util.Log with a tag taken from the class's simple name. Each getLogger call
 * creates a new instance.
 */
package com.brivazo.tt.utils;

import android.util.Log;

/** Tagged logger of the IM classes. */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }
}
