/*
 * Contract for outgoing messages: pack serializes the message to bytes, and length reports its
 * packet size.
 */
package com.calvodor.pack;

import java.io.IOException;

public interface IBytePackage {
    byte[] pack() throws IOException;

    int length();
}
