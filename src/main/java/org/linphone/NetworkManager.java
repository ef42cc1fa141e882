/*
 * Holds a flag that holds back a SIP port change until the current call ends, and re-applies the
 * port setting through LinphonePreferences when asked.
 */
package org.linphone;

/**
 * SIP port changes. A change asked for during a call waits for the call to end: the caller sets
 * ChangePortAfterCall, and UbiMainService calls setPort() when the call is over.
 */
public class NetworkManager {
    public static boolean ChangePortAfterCall = false;

    /** Re-applies the port setting, so a random port is drawn anew. */
    public static void setPort() {
        LinphonePreferences.instance().applySipPort();
    }
}
