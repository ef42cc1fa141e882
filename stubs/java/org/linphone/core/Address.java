/* Stand-in for the liblinphone SDK's Address (outside code, not served): a parsed SIP address. */
package org.linphone.core;

public class Address {
    private String displayName, username, domain;

    /** Parses "Name" <sip:user@domain>, sip:user@domain or user@domain. */
    Address(String s) {
        s = s.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            String dn = s.substring(0, lt).trim().replace("\"", "");
            displayName = dn.isEmpty() ? null : dn;
            s = s.substring(lt + 1, s.indexOf('>', lt) > 0 ? s.indexOf('>', lt) : s.length());
        }
        if (s.startsWith("sip:")) s = s.substring(4);
        int semi = s.indexOf(';');
        // URI parameters after ';' are dropped, unlike liblinphone's Address, which keeps them in
        // its string forms.
        if (semi >= 0) s = s.substring(0, semi);
        int at = s.indexOf('@');
        username = at >= 0 ? s.substring(0, at) : s;
        domain = at >= 0 ? s.substring(at + 1) : null;
    }

    public String getUsername() { return username; }

    public String getDisplayName() { return displayName; }

    public String getDomain() { return domain; }

    public String asStringUriOnly() { return "sip:" + username + (domain == null ? "" : "@" + domain); }

    public String asString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() { return asString(); }
}
