/* Stand-in for the Getui push SDK's GTTransmitMessage (outside code, not served): a pass-through message. */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    /**
     * Never set, so every getter gives null.
     */
    private String appid, taskId, messageId, pkgName, clientId;
    private byte[] payload;

    public String getAppid() { return appid; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public byte[] getPayload() { return payload; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }
}
