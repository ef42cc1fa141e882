/* Stand-in for the liblinphone SDK's AuthInfo (outside code, not served): SIP credentials. */
package org.linphone.core;

public class AuthInfo {
    final String username, password, domain;

    AuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
