/*
 * Chooses the reply class from a message type and lets its constructor parse the packet at once.
 * Each reply code is its request code plus one, except the push 0x2003, which pairs with the ack
 * code 0x2004 in Request.
 */
package com.calvodor.pack.message;

import com.calvodor.pack.Response;

public final class ResponseFactory {
    public static final int MSG_USER_REG_REPLY = 0x1002;
    public static final int MSG_USER_LOGIN_REPLY = 0x1004;
    public static final int MSG_USER_SIP_REPLY = 0x2002;
    public static final int MSG_USER_SIP_PUSH = 0x2003;
    public static final int MSG_USER_HEARTBEAT_REPLY = 0x1007;
    public static final int MSG_USER_SIP_UPDATE_REPLY = 0x1012;


    public static Response create(byte[] packet, int messageType) {
        switch (messageType) {
            case MSG_USER_REG_REPLY:
                return new RegisterResponse(packet);

            case MSG_USER_LOGIN_REPLY:
                return new LoginResponse(packet);

            case MSG_USER_SIP_REPLY:
                return new SipResponse(packet);

            case MSG_USER_SIP_PUSH:
                return new SipPush(packet);
            case MSG_USER_HEARTBEAT_REPLY:
                return new HeartbeatResponse(packet);
            case MSG_USER_SIP_UPDATE_REPLY:
                return new SipUpdateResponse(packet);
            // Unknown types print to standard error and return null, so callers must check for
            // null before use.
            default:
                System.err.print("no such protocol:" + messageType);
                return null;
        }
    }

}
