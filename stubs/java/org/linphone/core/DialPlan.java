/* Stand-in for the liblinphone SDK's DialPlan (outside code, not served): a country's calling code. */
package org.linphone.core;

/**
 * Has fewer getters than the SDK's DialPlan.
 */
public class DialPlan {
    private final String iso, code;

    DialPlan(String iso, String code) {
        this.iso = iso;
        this.code = code;
    }

    public String getIsoCountryCode() { return iso; }

    public String getCountryCallingCode() { return code; }
}
