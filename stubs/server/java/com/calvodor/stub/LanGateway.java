/*
 * Stand-in for the smart-home LAN gateway (a device, not rebuilt) that com.smarthome.yunctrl.sdk
 * talks to: UDP on port 7089 at stub.address (run on its own: main). A request is a 20-byte header
 * of little-endian ints (system 3, command, direction 1, sequence, size) and its payload; the
 * answer has the same header with direction 0. It keeps the alarm mode (0x20 armed 1, 0x21
 * disarmed 0, 0x22 emergency 2, 0x23 clears it to 0) and answers 0x50 with the result 50000 and
 * that mode; any other command is answered with the result 50000.
 */
package com.calvodor.stub;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LanGateway {
    private LanGateway() {
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty("stub.address", "127.0.0.1");
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), 7089));
        System.out.println("LAN gateway on " + address + ":7089");
        byte mode = 0;
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            socket.receive(in);
            if (in.getLength() < 20) {
                continue;
            }
            ByteBuffer req = ByteBuffer.wrap(buf, 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            int system = req.getInt(0);
            int cmd = req.getInt(4);
            int seq = req.getInt(12);
            byte result = 0;
            if (cmd == 0x20 || cmd == 0x21 || cmd == 0x22 || cmd == 0x23) {
                mode = (byte) (cmd == 0x20 ? 1 : cmd == 0x22 ? 2 : 0);
            }
            ByteBuffer out = ByteBuffer.allocate(cmd == 0x50 ? 25 : cmd < 0x50 && cmd >= 0x20 ? 21 : 24).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(system).putInt(cmd).putInt(0).putInt(seq).putInt(out.capacity() - 20);
            if (cmd >= 0x20 && cmd <= 0x23) {
                out.put(result);
            } else {
                out.putInt(50000);
                if (cmd == 0x50) {
                    out.put(mode);
                }
            }
            socket.send(new DatagramPacket(out.array(), out.capacity(), in.getSocketAddress()));
        }
    }
}
