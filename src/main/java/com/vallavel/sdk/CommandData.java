/*
 * Builds outgoing frames for the local UDP protocol and holds a frame's fields. AddSendData fills
 * a new instance from the app's own subnet and device ids and hands it to
 * ReceiveAndSendManager.Send. GetSendBytes lays the fields out at fixed offsets, adds the local
 * IPv4 address and a CRC, and caches the result, so fields changed after its first call are not
 * sent.
 */
package com.vallavel.sdk;

import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Collections;

/**
 * One HDL UDP frame, sent or received. Frame layout (the receiver in ReceiveAndSendManager reads
 * the same offsets):
 * 0-3 sender IPv4, 4-13 "HDLMIRACLE", 14-15 0xAA 0xAA, 16 length (11 + payload: this byte up to
 * and including the CRC), 17-18 source subnet/device, 19-20 source device type, 21-22 command
 * (big-endian), 23-24 target subnet/device, 25.. payload, then CRC-16 (CCITT, init 0, big-endian)
 * over bytes 16 to the end of the payload.
 */
public class CommandData {
    private static final byte[] HEAD = "HDLMIRACLE".getBytes(Charset.forName("US-ASCII"));
    /** Device type this app reports itself as. */
    private static final int DEVICE_TYPE = 0xFFFE;

    public int SourceSubnetID;
    public int SourceDeviceID;
    public byte DesSubnetID;
    public byte DesDeviceID;
    public int Command;
    public byte[] AddBytes;
    public java.net.InetAddress InetAddress;
    public int Port;

    /** Built once, so that the two GetSendBytes calls of a send give the same bytes. */
    private byte[] sendBytes;

    /**
     * Builds a frame from this app's address to subnetID/deviceID and sends it to host:port through
     * ReceiveAndSendManager's socket.
     */
    public static void AddSendData(int command, int subnetID, int deviceID, byte[] addBytes, String host, int port) throws UnknownHostException {
        CommandData data = new CommandData();
        data.fill(ReceiveAndSendManager.SubnetID, ReceiveAndSendManager.DeviceID, command, subnetID, deviceID, addBytes, host, port);
        ReceiveAndSendManager.Send(data);
    }

    protected void fill(byte srcSubnet, byte srcDevice, int command, int subnetID, int deviceID, byte[] addBytes, String host, int port) throws UnknownHostException {
        // The masks turn the signed bytes into 0 to 255; for example, (byte) 0xFE, which is -2,
        // becomes 254.
        SourceSubnetID = srcSubnet & 0xFF;
        SourceDeviceID = srcDevice & 0xFF;
        // The casts keep only the low 8 bits, so 300 becomes 44.
        DesSubnetID = (byte) subnetID;
        DesDeviceID = (byte) deviceID;
        Command = command;
        // A null payload becomes an empty array, so GetSendBytes can always read its length.
        AddBytes = addBytes == null ? new byte[0] : addBytes;
        // The broadcast address goes where the setting lan.broadcast points, where one is given.
        InetAddress = java.net.InetAddress.getByName("255.255.255.255".equals(host) ? System.getProperty("lan.broadcast", host) : host);
        Port = port;
    }

    /** A background-music text command: its ASCII bytes ended by a carriage return. */
    public static byte[] getMusicBytes(String cmd) {
        byte[] text = cmd.getBytes(Charset.forName("US-ASCII"));
        byte[] bytes = new byte[text.length + 1];
        System.arraycopy(text, 0, bytes, 0, text.length);
        bytes[text.length] = 0x0D;
        return bytes;
    }

    public byte[] GetSendBytes() {
        if (sendBytes != null)
            return sendBytes;
        // Example: a 3-byte payload gives len 14 and a 30-byte frame, with the CRC taken over
        // bytes 16 to 27 and stored in bytes 28 and 29.
        int len = 11 + AddBytes.length;
        byte[] bytes = new byte[16 + len];
        System.arraycopy(localIp(), 0, bytes, 0, 4);
        System.arraycopy(HEAD, 0, bytes, 4, HEAD.length);
        bytes[14] = (byte) 0xAA;
        bytes[15] = (byte) 0xAA;
        // Only the low 8 bits of len are stored, so this byte is exact only while the payload is
        // at most 244 bytes.
        bytes[16] = (byte) len;
        bytes[17] = (byte) SourceSubnetID;
        bytes[18] = (byte) SourceDeviceID;
        bytes[19] = (byte) (DEVICE_TYPE >> 8);
        bytes[20] = (byte) DEVICE_TYPE;
        bytes[21] = (byte) (Command >> 8);
        bytes[22] = (byte) Command;
        bytes[23] = DesSubnetID;
        bytes[24] = DesDeviceID;
        System.arraycopy(AddBytes, 0, bytes, 25, AddBytes.length);
        // len minus 2 counts bytes 16 to the end of the payload, which leaves the two CRC bytes
        // out of their own checksum.
        int crc = crc16(bytes, 16, len - 2);
        bytes[bytes.length - 2] = (byte) (crc >> 8);
        bytes[bytes.length - 1] = (byte) crc;
        sendBytes = bytes;
        return bytes;
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0) of count bytes from offset. */
    static int crc16(byte[] bytes, int offset, int count) {
        int crc = 0;
        for (int i = offset; i < offset + count; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        // Bits shifted above bit 15 never move back down, so masking once at the end gives the
        // same value as masking after each step.
        return crc & 0xFFFF;
    }

    /** This device's first IPv4 address that is not loopback, or 0.0.0.0. */
    private static byte[] localIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped, and the first match in interface
                    // order wins, so the chosen address can change as interfaces come and go.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress())
                        return address.getAddress();
                }
            }
        } catch (Exception e) {
        }
        // Reached when no address matches or the lookup throws; the frame then starts with four
        // zero bytes.
        return new byte[4];
    }
}
