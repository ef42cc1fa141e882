/* Stand-in for the EZVIZ Open SDK's EZAccessToken (outside code, not served): the cloud token the app sets. */
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getAccessToken() { return accessToken; }
}
