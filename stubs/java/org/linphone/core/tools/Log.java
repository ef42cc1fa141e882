/* Stand-in for the liblinphone SDK's org.linphone.core.tools.Log (outside code, not served): writes to logcat. */
package org.linphone.core.tools;

/**
 * The SDK's class also has d, i, w.
 */
public class Log {
    public static void e(Object... objects) {
        android.util.Log.e("Linphone", org.linphone.mediastream.Log.join(objects));
    }
}
