/* Stand-in for the Xiaomi MiPush SDK's MiPushCommandMessage (outside code, not served). */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String command, reason;
    private List<String> commandArguments;
    private long resultCode;

    /** A command that succeeded (result code 0). */
    MiPushCommandMessage(String command, List<String> commandArguments) {
        this.command = command;
        this.commandArguments = commandArguments;
    }

    public String getCommand() { return command; }

    public List<String> getCommandArguments() { return commandArguments; }

    public long getResultCode() { return resultCode; }

    public String getReason() { return reason; }
}
