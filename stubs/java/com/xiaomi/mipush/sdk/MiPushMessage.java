/* Stand-in for the Xiaomi MiPush SDK's MiPushMessage (outside code, not served). */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String title, content;

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
