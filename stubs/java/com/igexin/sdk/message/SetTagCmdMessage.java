/* Stand-in for the Getui push SDK's SetTagCmdMessage (outside code, not served): a set-tag result. */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    /**
     * Never set, so both stay null.
     */
    private String sn, code;

    public String getSn() { return sn; }

    public String getCode() { return code; }
}
