/*
 * Base for parsed replies. It wraps the received bytes in a DataInputStream that subclass
 * constructors read field by field, and they release it through closeStream. The header fields
 * mirror Request, but this class does not fill them.
 */
package com.calvodor.pack;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Serializable;

public class Response implements Serializable {
    public boolean debug = true;
    public int header;
    public int packetSize;
    public short headerSize;
    public short protocalVersion;
    public int messageType;
    public int messageSeq;

    public int api;

    public ByteArrayInputStream bis;
    public DataInputStream dis;

    public Response(byte[] packet) {
        bis = new ByteArrayInputStream(packet);
        dis = new DataInputStream(bis);
    }


    public void debug() {
    }

    /**
     * Errors while closing are only printed, never rethrown.
     */
    public void closeStream() {
        try {
            if (bis != null) {
                bis.close();
            }

            if (dis != null) {
                dis.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
