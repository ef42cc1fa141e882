/*
 * dos wraps bos, so every field written to dos lands in bos in write order. close shuts dos first,
 * which flushes it, then bos; the bytes of a ByteArrayOutputStream stay readable after close.
 */
package com.calvodor.pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the packets the app sends: subclasses write big-endian fields into dos and take the bytes
 * from bos.
 */
public abstract class BytePackage implements IBytePackage {
    protected ByteArrayOutputStream bos = new ByteArrayOutputStream();
    protected DataOutputStream dos = new DataOutputStream(bos);

    public void close() {
        try {
            dos.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
