/* Stand-in for the liblinphone SDK's Factory (outside code, not served): makes the Core and addresses. */
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();
    private String logPath;
    private LogCollectionState logCollection = LogCollectionState.Disabled;

    public static Factory instance() { return INSTANCE; }

    /**
     * Ignores its arguments; the SDK's Core loads both config files.
     */
    public Core createCore(String configPath, String factoryConfigPath, Context context) { return new Core(); }

    public Address createAddress(String address) { return address == null ? null : new Address(address); }

    public void setLogCollectionPath(String path) { logPath = path; }

    public void enableLogCollection(LogCollectionState state) { logCollection = state; }

    /** The calling code of the one country the app serves. */
    public DialPlan[] getDialPlans() { return new DialPlan[] {new DialPlan("CN", "86")}; }
}
