/*
 * Stand-in for the HDL gateway and its cloud relay (devices on the network, not rebuilt): UDP
 * frames marked "HDLMIRACLE" on this machine, at each project's devPort (the gateway) and
 * serverPort (the relay) of stubs/server/hdl.json. The relay signs a project in (0x300D, 0x301F,
 * 0x300F; the remark and user name are checked, the scrambled password is not); both answer the
 * device opcodes the app sends from the state they keep per subnet/device: light levels, panel
 * air conditioners, floor heating; any other opcode (scenes, curtains, IR, music) is acknowledged
 * (opcode + 1, same payload). Replies go to the sender, from the addressed subnet/device.
 */
package com.calvodor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class HdlGateway {
    private static final byte[] HEAD = "HDLMIRACLE".getBytes(StandardCharsets.US_ASCII);

    private final JsonArray projects;
    /** Per "subnet/device": channel levels (index = channel), or a status by its first byte. */
    private final Map<String, int[]> levels = new HashMap<>();
    private final Map<String, byte[]> status = new HashMap<>();

    HdlGateway(JsonArray projects) {
        this.projects = projects;
    }

    void start(String address) throws Exception {
        Set<Integer> ports = new LinkedHashSet<>();
        for (JsonElement p : projects) {
            JsonObject param = p.getAsJsonObject().getAsJsonObject("projectParam");
            ports.add(Integer.parseInt(param.get("devPort").getAsString()));
            ports.add(Integer.parseInt(param.get("serverPort").getAsString()));
        }
        for (int port : ports) {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
            Thread t = new Thread(() -> serve(socket), "hdl-gateway-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(DatagramSocket socket) {
        byte[] buf = new byte[1024];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] f = Arrays.copyOf(in.getData(), in.getLength());
                if (f.length < 27 || !new String(f, 4, 10, StandardCharsets.US_ASCII).equals(new String(HEAD, StandardCharsets.US_ASCII))) {
                    continue;
                }
                int len = f[16] & 0xFF;
                int op = (f[21] & 0xFF) << 8 | (f[22] & 0xFF);
                byte[] payload = Arrays.copyOfRange(f, 25, Math.min(f.length, 16 + len - 2));
                synchronized (this) {
                    answer(socket, in, f[17], f[18], f[23], f[24], op, payload);
                }
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void answer(DatagramSocket socket, DatagramPacket in, byte fromSub, byte fromDev, byte sub, byte dev, int op, byte[] p)
            throws Exception {
        String key = (sub & 0xFF) + "/" + (dev & 0xFF);
        switch (op) {
            case 0xF003: // the gateway's MAC, for the app's is-it-local probe
                send(socket, in, sub, dev, fromSub, fromDev, 0xF004, mac(projectOf(null)));
                return;
            case 0x300D: { // sign-in step 1: user name then remark
                JsonObject param = projectOf(new String(p, StandardCharsets.UTF_8).replace("\0", ""));
                byte[] r = new byte[37];
                if (param != null) {
                    System.arraycopy(mac(param), 0, r, 29, 6);
                    r[35] = 1;
                }
                send(socket, in, sub, dev, fromSub, fromDev, 0x300E, r);
                return;
            }
            case 0x301F: { // sign-in step 2: the MAC back
                boolean known = false;
                for (JsonElement e : projects) {
                    known |= Arrays.equals(mac(param(e)), Arrays.copyOf(p, 6));
                }
                send(socket, in, sub, dev, fromSub, fromDev, 0x3020, new byte[]{(byte) (known ? 1 : 0)});
                return;
            }
            case 0x300F: { // sign-in step 3: remark (0-19) and user (20-27)
                String remark = new String(p, 0, 20, StandardCharsets.UTF_8).replace("\0", "");
                String user = new String(p, 20, 8, StandardCharsets.UTF_8).replace("\0", "");
                boolean ok = false;
                for (JsonElement e : projects) {
                    JsonObject param = param(e);
                    ok |= remark.equals(param.get("desc").getAsString()) && user.equals(trim8(param.get("userName").getAsString()));
                }
                send(socket, in, sub, dev, fromSub, fromDev, 0x3010, new byte[]{(byte) (ok ? 0xF8 : 0xF5)});
                return;
            }
            case 0x0031: { // one channel to a level
                int[] ch = levels.computeIfAbsent(key, k -> new int[256]);
                ch[p[0] & 0xFF] = p[1] & 0xFF;
                send(socket, in, sub, dev, fromSub, fromDev, 0x0032, new byte[]{p[0], (byte) 0xF8, p[1]});
                return;
            }
            case 0x0033: { // all channel levels
                int[] ch = levels.computeIfAbsent(key, k -> new int[256]);
                byte[] r = new byte[13];
                r[0] = 12;
                for (int i = 1; i <= 12; i++) {
                    r[i] = (byte) ch[i];
                }
                send(socket, in, sub, dev, fromSub, fromDev, 0x0034, r);
                return;
            }
            case 0x1938: // panel air conditioner status
                send(socket, in, sub, dev, fromSub, fromDev, 0x1939, status(key, p[0], 13));
                return;
            case 0x193A: // panel air conditioner set: the whole status
                status.put(key + "#" + p[0], Arrays.copyOf(p, 13));
                send(socket, in, sub, dev, fromSub, fromDev, 0x193B, status(key, p[0], 13));
                return;
            case 0x1C5E: // floor heating status
                send(socket, in, sub, dev, fromSub, fromDev, 0x1C5F, status(key, p[0], 14));
                return;
            case 0x1C5C: { // floor heating set: [no, power, -, mode, four temperatures, power, -]
                byte[] s = status(key, p[0], 14);
                s[10] = p[1];
                System.arraycopy(p, 3, s, 3, 5);
                send(socket, in, sub, dev, fromSub, fromDev, 0x1C5D, s);
                send(socket, in, sub, dev, fromSub, fromDev, 0x1C5F, s);
                return;
            }
            default:
                send(socket, in, sub, dev, fromSub, fromDev, op + 1, p);
        }
    }

    /** The kept status of a panel (the first byte its number), made on first use: off, 24 degrees. */
    private byte[] status(String key, byte no, int size) {
        return status.computeIfAbsent(key + "#" + no, k -> {
            byte[] s = new byte[size];
            s[0] = no;
            s[2] = 24;
            s[3] = 1;
            for (int i = 4; i < 8; i++) {
                s[i] = 24;
            }
            return s;
        });
    }

    private JsonObject param(JsonElement project) {
        return project.getAsJsonObject().getAsJsonObject("projectParam");
    }

    /** The project whose user name and remark begin the text (null: the first project). */
    private JsonObject projectOf(String text) {
        for (JsonElement e : projects) {
            JsonObject param = param(e);
            if (text == null || text.equals(param.get("userName").getAsString() + param.get("desc").getAsString())) {
                return param;
            }
        }
        return null;
    }

    private static String trim8(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return new String(b, 0, Math.min(8, b.length), StandardCharsets.UTF_8);
    }

    private static byte[] mac(JsonObject param) {
        String[] parts = param.get("devMac").getAsString().split("\\.");
        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return mac;
    }

    private static void send(DatagramSocket socket, DatagramPacket to, byte sub, byte dev, byte toSub, byte toDev, int op, byte[] p)
            throws Exception {
        int len = 11 + p.length;
        byte[] f = new byte[16 + len];
        System.arraycopy(socket.getLocalAddress().getAddress(), 0, f, 0, 4);
        System.arraycopy(HEAD, 0, f, 4, HEAD.length);
        f[14] = (byte) 0xAA;
        f[15] = (byte) 0xAA;
        f[16] = (byte) len;
        f[17] = sub;
        f[18] = dev;
        f[21] = (byte) (op >> 8);
        f[22] = (byte) op;
        f[23] = toSub;
        f[24] = toDev;
        System.arraycopy(p, 0, f, 25, p.length);
        int crc = 0;
        for (int i = 16; i < 16 + len - 2; i++) {
            crc ^= (f[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        socket.send(new DatagramPacket(f, f.length, to.getSocketAddress()));
    }
}
