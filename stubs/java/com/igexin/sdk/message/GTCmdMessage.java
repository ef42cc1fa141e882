/* Stand-in for the Getui push SDK's GTCmdMessage (outside code, not served): a command result. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    /**
     * Never set, so it is always 0.
     */
    private int action;

    public int getAction() { return action; }
}
