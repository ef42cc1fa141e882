/* Stand-in for the liblinphone SDK's AccountCreator (outside code, not served): builds the
 * proxy config and credentials of an existing account and hands them to the Core, which registers. */
package org.linphone.core;

public class AccountCreator {
    private final Core core;
    private String username, password, domain, displayName;
    private TransportType transport = TransportType.Udp;

    AccountCreator(Core core) { this.core = core; }

    public void setUsername(String v) { username = v; }

    public void setPassword(String v) { password = v; }

    public void setDomain(String v) { domain = v; }

    public String getDomain() { return domain; }

    public void setDisplayName(String v) { displayName = v; }

    /**
     * Kept but never used below, unlike liblinphone, which applies the transport to the proxy
     * config it creates.
     */
    public void setTransport(TransportType t) { transport = t; }

    /** Adds the account to the Core as its default proxy config, or returns null without a username. */
    public ProxyConfig createProxyConfig() {
        if (username == null || username.isEmpty()) return null;
        String dn = displayName == null ? "" : "\"" + displayName + "\" ";
        ProxyConfig cfg = new ProxyConfig(new Address(dn + "<sip:" + username + (domain == null ? "" : "@" + domain) + ">"));
        core.addAuthInfo(new AuthInfo(username, password, domain));
        core.addProxyConfig(cfg);
        core.setDefaultProxyConfig(cfg);
        return cfg;
    }
}
