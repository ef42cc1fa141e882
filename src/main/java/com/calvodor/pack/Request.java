/*
 * Base for outgoing messages. It holds the 20-byte header fields that every subclass writes first
 * in pack, plus the message type codes used to fill messageType.
 */
package com.calvodor.pack;

public abstract class Request extends BytePackage {

    public static final int MSG_USER_REG_REQUEST = 0x1001;
    public static final int MSG_USER_LOGIN_REQUEST = 0x1003;

    public static final int MSG_USER_SIP_REQUEST = 0x2001;
    public static final int MSG_USER_SIP_PUSH_ACK = 0x2004;
    public static final int MSG_USER_HEARTBEAT_REQUEST = 0x1006;
    public static final int MSG_USER_SIP_UPDATE_REQUEST = 0x1011;

    public boolean debug = true;

    /**
     * Magic value written as the first four bytes of each packet.
     */
    public int header = 0x55424943;
    public int packetSize;
    public short headerSize;
    public short protocalVersion;
    public int messageType;
    public int messageSeq;


    @Override
    public int length() {
        return packetSize;
    }

    public abstract void debug();
}
