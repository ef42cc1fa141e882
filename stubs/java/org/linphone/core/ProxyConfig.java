/* Stand-in for the liblinphone SDK's ProxyConfig (outside code, not served): a SIP account the Core registers. */
package org.linphone.core;

/**
 * Keeps three settings, far fewer than the SDK's.
 */
public class ProxyConfig {
    private final Address identity;
    private String dialPrefix;
    RegistrationState state = RegistrationState.None;

    ProxyConfig(Address identity) { this.identity = identity; }

    public Address getIdentityAddress() { return identity; }

    public String getDialPrefix() { return dialPrefix; }

    public void setDialPrefix(String prefix) { dialPrefix = prefix; }

    public RegistrationState getState() { return state; }
}
