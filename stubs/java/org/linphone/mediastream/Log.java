/*
 * Stand-in for the liblinphone SDK's org.linphone.mediastream.Log (outside code, not served):
 * joins its arguments into one logcat line under the tag set by the constructor; a Throwable among
 * them is logged with its stack trace.
 */
package org.linphone.mediastream;

public class Log {
    private static String tag = "Linphone";
    private static boolean enabled = true;

    public Log(String tag, boolean enabled) {
        Log.tag = tag;
        Log.enabled = enabled;
    }

    public static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) if (!(o instanceof Throwable)) sb.append(o);
        return sb.toString();
    }

    private static Throwable cause(Object... objects) {
        for (Object o : objects) if (o instanceof Throwable) return (Throwable) o;
        return null;
    }

    public static void i(Object... objects) { if (enabled) android.util.Log.i(tag, join(objects), cause(objects)); }

    public static void d(Object... objects) { if (enabled) android.util.Log.d(tag, join(objects), cause(objects)); }

    public static void w(Object... objects) { if (enabled) android.util.Log.w(tag, join(objects), cause(objects)); }

    public static void e(Object... objects) { if (enabled) android.util.Log.e(tag, join(objects), cause(objects)); }
}
