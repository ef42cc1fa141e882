/*
 * Stand-in for the app's message server: the TCP "UBIC" protocol of com.calvodor.pack on 5120 and
 * 5121. Login answers the account's SIP account, password and host; register adds an account;
 * heartbeats are answered; a SIP update answers, and a login is followed by, the SIP-number
 * directory "sip,account|..." of the account's household (those sharing a house with it). A
 * login from another device sends the device logged in before a SIP MESSAGE CMD 186 (forced out).
 * Requests are framed by their type, since the app's packetSize fields do not always match.
 */
package com.calvodor.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class MessageServer {
    private static final int UBIC = 0x55424943;
    private final Store store;
    /** The device each account last logged in from. */
    private final java.util.Map<String, String> devices = new java.util.concurrent.ConcurrentHashMap<>();

    MessageServer(Store store) {
        this.store = store;
    }

    void start() throws IOException {
        for (int port : new int[]{5120, 5121}) {
            final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread t = new Thread(() -> serve(socket), "message-stub-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "message-stub-" + port);
            accept.setDaemon(true);
            accept.start();
        }
    }

    private void serve(Socket socket) {
        Store.User[] me = new Store.User[1];
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                if (in.readInt() != UBIC) {
                    return;
                }
                in.readInt();           // packetSize, not relied on
                in.readShort();         // headerSize
                in.readShort();         // protocol version
                int type = in.readInt();
                int seq = in.readInt();
                switch (type) {
                    case 0x1003:
                        out.write(login(in, seq, me));
                        if (me[0] != null) {
                            out.write(frame(0x1012, 0, directory(me[0])));
                        }
                        break;
                    case 0x1001:
                        out.write(register(in, seq));
                        break;
                    case 0x1006:
                        field(in, 32);
                        out.write(frame(0x1007, seq, status(200)));
                        break;
                    case 0x1011:
                        out.write(frame(0x1012, seq, directory(me[0])));
                        break;
                    case 0x2004:
                        field(in, 32);
                        field(in, 32);
                        break;
                    default:
                        return;
                }
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private byte[] login(DataInputStream in, int seq, Store.User[] me) throws IOException {
        String user = field(in, 32);
        String pwd = field(in, 32);
        String device = field(in, 48);
        field(in, 32);  // push id
        field(in, 4);   // OS type
        Store.User u = store.user(user);
        if (u == null || !u.password.equals(pwd)) {
            return frame(0x1004, seq, status(401));
        }
        me[0] = u;
        u.loginName = user;
        String before = devices.put(u.username, device);
        if (before != null && !before.equals(device)) {
            store.sip.message("ubicell_server", u.sip, "{\"CMD\":186,\"PV\":1,\"SEQ\":1,\"device_id\":\"" + before + "\"}");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(status(200));
        body.write(pad(u.sip, 32));
        body.write(pad(u.password, 32));
        body.write(pad(store.sipHost, 32));
        return frame(0x1004, seq, body.toByteArray());
    }

    private byte[] register(DataInputStream in, int seq) throws IOException {
        field(in, 16);  // auth code
        String phone = field(in, 32);
        String pwd = field(in, 32);
        String nick = field(in, 32);
        field(in, 32);  // note code
        boolean ok = !phone.isEmpty() && !pwd.isEmpty() && store.register(phone, pwd, nick) != null;
        return frame(0x1002, seq, status(ok ? 200 : 409));
    }

    private byte[] directory(Store.User me) {
        StringBuilder sb = new StringBuilder();
        synchronized (store) {
            for (Store.User u : store.users) {
                boolean shares = me == null || u == me;
                for (Store.Membership a : u.houses) {
                    for (Store.Membership b : me == null ? u.houses : me.houses) {
                        shares |= a.xqid == b.xqid && a.houseid == b.houseid;
                    }
                }
                if (!shares) {
                    continue;
                }
                sb.append(sb.length() == 0 ? "" : "|").append(u.sip).append(',').append(u.username);
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String field(DataInputStream in, int size) throws IOException {
        byte[] b = new byte[size];
        in.readFully(b);
        int end = 0;
        while (end < size && b[end] != 0) {
            end++;
        }
        return new String(b, 0, end, StandardCharsets.UTF_8);
    }

    private static byte[] pad(String text, int size) {
        byte[] out = new byte[size];
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, out, 0, Math.min(b.length, size - 1));
        return out;
    }

    private static byte[] status(int code) {
        return new byte[]{(byte) (code >>> 24), (byte) (code >>> 16), (byte) (code >>> 8), (byte) code};
    }

    private static byte[] frame(int type, int seq, byte[] body) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(UBIC);
        out.writeInt(20 + body.length);
        out.writeShort(20);
        out.writeShort(1);
        out.writeInt(type);
        out.writeInt(seq);
        out.write(body);
        return buf.toByteArray();
    }
}
