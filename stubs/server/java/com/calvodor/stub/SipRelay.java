/*
 * Stand-in for the SIP server (sip.ubicell.com:5060 in the message server's login answer): a TCP
 * relay on stub.address that the org.linphone.core stand-in registers with. It speaks a line
 * protocol, not SIP: each line is words, each word URL-encoded (UTF-8), split by one space.
 *   REGISTER user password      -> REGISTERED | FAILED  (user: an account's SIP number)
 *   MESSAGE to text             a SIP MESSAGE from the registered account
 *   SEND from to text           a SIP MESSAGE from any account (the servers', a device's, a test's)
 *   INVITE id to video(0|1)     a call; the callee gets INVITE id from video name, or the
 *                               caller gets BYE id when no one is there or the callee blocked it;
 *                               to a house ("xqid_houseid") it rings the house's registered members
 *   ACCEPT id / BYE id          answered / hung up, passed to the other side (the house members
 *                               who did not answer get BYE)
 * The relay sends MESSAGE from text, INVITE, ACCEPT and BYE. A callee or recipient may be given by
 * SIP number or by account (home number, phone). Device accounts (e.g. an estate's access control,
 * "accssipid") are peers answered here; so are the calls to the devices that answer them (door
 * cameras, with no picture). Calls are logged in CallsArea.
 */
package com.calvodor.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accepts TCP connections on PORT with one daemon thread each, keeps each registered number's
 * writer in online, and routes messages and calls between those writers, the peers added in code
 * and the auto-answering device accounts; a call's sides stay in calls from INVITE until BYE.
 */
final class SipRelay {
    static final int PORT = 5060;

    /** A device account answered by the stand-in itself. */
    interface Peer {
        /** A SIP MESSAGE reached the peer; it may answer with relay.message(its account, from, reply). */
        void message(String from, String text);
    }

    private final Store store;
    private final Map<String, PrintWriter> online = new ConcurrentHashMap<>();
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    /** Device accounts that answer a call at once. */
    private final Set<String> answering = ConcurrentHashMap.newKeySet();
    /** Running calls: id -> {caller, callee, ...} (a house's members until one answers). */
    private final Map<String, String[]> calls = new ConcurrentHashMap<>();

    SipRelay(Store store) {
        this.store = store;
    }

    /** Messages (and nothing else) to this account go to the peer, and to the ones given before it. */
    void peer(String account, Peer peer) {
        Peer before = peers.get(account);
        peers.put(account, before == null ? peer : (from, text) -> {
            before.message(from, text);
            peer.message(from, text);
        });
    }

    /** Calls to this device account are answered here. */
    void answers(String account) {
        answering.add(account);
    }

    /** Sends a SIP MESSAGE; false when the recipient is neither registered nor a peer. */
    boolean message(String from, String to, String text) {
        String sip = sip(to);
        Peer peer = peers.get(sip);
        if (peer != null) {
            peer.message(from, text);
            return true;
        }
        return send(sip, "MESSAGE", from, text);
    }

    void start() throws IOException {
        final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket), "sip-stub-conn");
                } catch (IOException e) {
                    return;
                }
            }
        }, "sip-stub");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** The SIP number of an account given by SIP number, home number or phone; else as given. */
    private String sip(String account) {
        Store.User u = store.user(account);
        return u != null ? u.sip : account;
    }

    private String name(String sip) {
        synchronized (store) {
            for (Store.User u : store.users) {
                if (sip.equals(u.sip)) {
                    return u.nickname;
                }
            }
        }
        return sip;
    }

    private void serve(Socket socket) {
        String me = null;
        PrintWriter out = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = words(line);
                switch (w[0]) {
                    case "REGISTER":
                        // A SIP registrar would challenge with digest authentication and give the
                        // binding an expiry; here the password is compared as sent, and the
                        // registration lasts until this connection closes.
                        if (registered(w[1], w[2])) {
                            me = w[1];
                            // A second REGISTER for the same number replaces the earlier
                            // connection, where a SIP registrar may keep several contacts for one
                            // address and fork requests to all of them.
                            online.put(me, out);
                            write(out, "REGISTERED");
                        } else {
                            write(out, "FAILED");
                        }
                        break;
                    case "MESSAGE":
                        message(me, w[1], w[2]);
                        break;
                    case "SEND":
                        message(w[1], w[2], w[3]);
                        break;
                    case "INVITE":
                        invite(me, w[1], sip(w[2]), w[3]);
                        break;
                    case "ACCEPT":
                    case "BYE":
                        boolean accept = w[0].equals("ACCEPT");
                        String[] call = accept ? calls.get(w[1]) : calls.remove(w[1]);
                        if (call != null) {
                            store.area(CallsArea.class).changed(w[1], accept);
                            if (accept) {
                                calls.put(w[1], new String[]{call[0], me});
                            }
                            for (String side : call) {
                                if (!side.equals(me)) {
                                    send(side, accept && !side.equals(call[0]) ? "BYE" : w[0], w[1]);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the phone went away
        } finally {
            if (me != null) {
                online.remove(me, out);
            }
        }
    }

    private void invite(String caller, String id, String callee, String video) {
        CallsArea log = store.area(CallsArea.class);
        boolean device = answering.contains(callee);
        List<String> callees = device || online.containsKey(callee) ? Collections.singletonList(callee) : house(callee, caller);
        if (caller == null || callees.isEmpty() || log.blocked(callee, caller)) {
            send(caller, "BYE", id);
            return;
        }
        List<String> call = new ArrayList<>(callees);
        call.add(0, caller);
        calls.put(id, call.toArray(new String[0]));
        log.started(id, caller, callee, video.equals("1"));
        if (device) {
            log.changed(id, true);
            send(caller, "ACCEPT", id);
            return;
        }
        for (String sip : callees) {
            send(sip, "INVITE", id, caller, video, name(caller));
        }
    }

    /** The registered SIP numbers of house "xqid_houseid"'s members, the caller left out. */
    private List<String> house(String code, String caller) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users) {
                for (Store.Membership m : u.houses) {
                    if (code.equals(m.xqid + "_" + m.houseid) && !u.sip.equals(caller) && online.containsKey(u.sip)) {
                        out.add(u.sip);
                    }
                }
            }
        }
        return out;
    }

    private boolean registered(String sip, String password) {
        synchronized (store) {
            for (Store.User u : store.users) {
                if (sip.equals(u.sip)) {
                    return u.password.equals(password);
                }
            }
        }
        return false;
    }

    private boolean send(String sip, String... words) {
        PrintWriter out = sip == null ? null : online.get(sip);
        if (out == null) {
            return false;
        }
        write(out, words);
        return true;
    }

    private static void write(PrintWriter out, String... words) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String w : words) {
                sb.append(sb.length() == 0 ? "" : " ").append(URLEncoder.encode(w, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        synchronized (out) {
            out.println(sb);
        }
    }

    private static String[] words(String line) throws UnsupportedEncodingException {
        String[] w = line.split(" ");
        for (int i = 0; i < w.length; i++) {
            w[i] = URLDecoder.decode(w[i], "UTF-8");
        }
        return w;
    }
}
