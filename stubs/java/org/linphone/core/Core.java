/*
 * Stand-in for the liblinphone SDK's Core (outside code, not served). It keeps the accounts, calls
 * and chat rooms, and moves them through their states. Registering connects to the SIP stand-in
 * (stubs/server SipRelay, a line protocol over TCP, not SIP) at the account's domain, port 5060
 * unless given: it succeeds when the relay takes the username and password. Calls and SIP MESSAGEs
 * then go through the relay to other accounts, and theirs come in from it. Events reach the
 * listeners on the Android main looper. The methods marked test-only make the far side act
 * without the relay.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxies = new ArrayList<>();
    private final List<AuthInfo> auths = new ArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, ChatRoom> rooms = new HashMap<>();
    private ProxyConfig defaultProxy;
    private boolean reachable = true, mic = true;
    private int inCallTimeout, sipPort = 5060;
    private Socket relay;
    private PrintWriter toRelay;
    private int callIds;

    Core() {}

    private interface Event { void fire(CoreListener l); }

    private void notify(final Event e) {
        main.post(new Runnable() {
            public void run() { for (CoreListener l : listeners) e.fire(l); }
        });
    }

    public void addListener(CoreListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeListener(CoreListener l) { listeners.remove(l); }

    public void start() {
        notify(l -> l.onGlobalStateChanged(this, GlobalState.Startup, "Starting up"));
        notify(l -> l.onGlobalStateChanged(this, GlobalState.On, "Ready"));
    }

    public void stop() {
        for (Call c : calls) terminateCall(c);
        disconnect();
        notify(l -> l.onGlobalStateChanged(this, GlobalState.Off, "Off"));
    }

    // ---- accounts and registration

    public void addAuthInfo(AuthInfo info) { auths.add(info); }

    public AuthInfo[] getAuthInfoList() { return auths.toArray(new AuthInfo[0]); }

    public void removeAuthInfo(AuthInfo info) { auths.remove(info); }

    public void clearAllAuthInfo() { auths.clear(); }

    public void addProxyConfig(ProxyConfig cfg) {
        proxies.add(cfg);
        register(cfg);
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) { defaultProxy = cfg; }

    public ProxyConfig getDefaultProxyConfig() { return defaultProxy; }

    public void removeProxyConfig(ProxyConfig cfg) {
        if (!proxies.remove(cfg)) return;
        if (cfg == defaultProxy) defaultProxy = null;
        if (cfg.state == RegistrationState.Ok) registrationState(cfg, RegistrationState.Cleared, "Unregistered");
    }

    public void clearProxyConfig() {
        for (ProxyConfig cfg : new ArrayList<>(proxies)) removeProxyConfig(cfg);
    }

    private void register(final ProxyConfig cfg) {
        registrationState(cfg, RegistrationState.Progress, "Refresh registration");
        final Address id = cfg.getIdentityAddress();
        String password = null;
        for (AuthInfo a : auths) {
            boolean match = a.username != null && a.username.equals(id.getUsername()) && a.password != null
                    && !a.password.isEmpty() && (a.domain == null || a.domain.equals(id.getDomain()));
            password = match ? a.password : password;
        }
        if (password == null || id.getDomain() == null || id.getDomain().isEmpty() || !reachable) {
            registrationState(cfg, RegistrationState.Failed, "Unauthorized");
            return;
        }
        final String pwd = password;
        new Thread(() -> {
            boolean ok = connect(id, pwd);
            registrationState(cfg, ok ? RegistrationState.Ok : RegistrationState.Failed, ok ? "Registration successful" : "Unauthorized");
        }, "sip-register").start();
    }

    // ---- the connection to the SIP stand-in

    private synchronized boolean connect(Address id, String password) {
        disconnect();
        String[] hostPort = id.getDomain().split(":");
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 5060), 5000);
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            // Registering is one REGISTER line over TCP answered by REGISTERED, unlike
            // liblinphone, which sends a SIP REGISTER and answers the server's digest challenge.
            out.println(line("REGISTER", id.getUsername(), password));
            if (!"REGISTERED".equals(in.readLine())) {
                s.close();
                return false;
            }
            relay = s;
            toRelay = out;
            new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        String[] w = l.split(" ");
                        for (int i = 0; i < w.length; i++) w[i] = URLDecoder.decode(w[i], "UTF-8");
                        main.post(() -> fromRelay(w));
                    }
                } catch (Exception e) {
                    // closed
                }
            }, "sip-relay-reader").start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized void disconnect() {
        try {
            if (relay != null) relay.close();
        } catch (Exception e) {
            // already closed
        }
        relay = null;
        toRelay = null;
    }

    private static String line(String... words) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String w : words) sb.append(sb.length() == 0 ? "" : " ").append(URLEncoder.encode(w, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Sends one line to the relay; false when not registered. */
    private synchronized boolean toRelay(String... words) {
        if (toRelay == null) return false;
        toRelay.println(line(words));
        return true;
    }

    /** What the relay sends: MESSAGE from text, INVITE id from video name, ACCEPT id, BYE id. */
    private void fromRelay(String[] w) {
        String domain = defaultProxy == null ? null : defaultProxy.getIdentityAddress().getDomain();
        String at = domain == null ? "" : "@" + domain;
        if (w[0].equals("MESSAGE")) {
            receiveMessage(w[1] + at, w[2]);
        } else if (w[0].equals("INVITE")) {
            receiveCall("\"" + w[4] + "\" <sip:" + w[2] + at + ">", w[3].equals("1")).id = w[1];
        } else {
            for (Call c : calls) {
                if (!w[1].equals(c.id)) continue;
                if (w[0].equals("ACCEPT")) remoteAccept(c);
                else if (!c.isEnding()) end(c);
            }
        }
    }

    private void registrationState(final ProxyConfig cfg, final RegistrationState s, final String msg) {
        main.post(() -> cfg.state = s);
        notify(l -> l.onRegistrationStateChanged(this, cfg, s, msg));
    }

    /** Only the settings the app reads back are kept; a config file adds none here. */
    public void loadConfigFromXml(String path) {}

    public AccountCreator createAccountCreator(String xmlrpcUrl) { return new AccountCreator(this); }

    /** A port of -1 picks a random one. Nothing listens on it: there is no network here. */
    public void setSipPort(int port) { sipPort = port == -1 ? 1024 + new Random().nextInt(64000) : port; }

    /** Losing the network drops the registration; getting it back registers again. */
    public void setNetworkReachable(boolean r) {
        boolean changed = reachable != r;
        reachable = r;
        if (!changed || defaultProxy == null) return;
        if (r) {
            register(defaultProxy);
        } else {
            disconnect();
            registrationState(defaultProxy, RegistrationState.Failed, "Network unreachable");
        }
    }

    public boolean isNetworkReachable() { return reachable; }

    /**
     * Only the flag changes and nothing is muted, unlike liblinphone, where disabling the mic
     * silences what the call sends.
     */
    public void enableMic(boolean enabled) { mic = enabled; }

    public boolean micEnabled() { return mic; }

    // ---- calls

    /** A bare user name gets the domain of the default account. */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) return null;
        String d = defaultProxy == null ? null : defaultProxy.getIdentityAddress().getDomain();
        return new Address(url.contains("@") || d == null ? url : url + "@" + d);
    }

    public CallParams createCallParams(Call call) {
        return new CallParams(call != null && call.getRemoteParams().videoEnabled());
    }

    /** Places a call through the relay; it rings until the callee answers or someone hangs up. */
    public Call inviteAddressWithParams(Address to, CallParams params) {
        if (!reachable || to == null) return null;
        Call call = new Call(true, to, params.copy(), params.copy());
        call.id = Long.toString(System.currentTimeMillis(), 36) + "-" + (++callIds);
        calls.add(call);
        // All three outgoing states are posted at once, before the relay hears of the call, unlike
        // liblinphone, which reaches OutgoingRinging only when the callee sends 180 Ringing.
        callState(call, Call.State.OutgoingInit, "Starting outgoing call");
        callState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        callState(call, Call.State.OutgoingRinging, "Remote ringing");
        // Unregistered, the call rings until a test answers it (remoteAccept) or it is hung up.
        toRelay("INVITE", call.id, to.getUsername(), params.videoEnabled() ? "1" : "0");
        return call;
    }

    public Call[] getCalls() { return calls.toArray(new Call[0]); }

    public Call getCurrentCall() { return calls.isEmpty() ? null : calls.get(0); }

    public boolean inCall() { return !calls.isEmpty(); }

    public boolean isIncomingInvitePending() {
        Call c = getCurrentCall();
        return c != null && !c.outgoing && (c.state == Call.State.IncomingReceived || c.state == Call.State.IncomingEarlyMedia);
    }

    /**
     * Always false here, as the stub has no conferences, unlike liblinphone, which reports true
     * while the local participant is in one.
     */
    public boolean isInConference() { return false; }

    /**
     * Stored but never read, so a running call is not hung up after this many seconds as it is in
     * liblinphone.
     */
    public void setInCallTimeout(int seconds) { inCallTimeout = seconds; }

    public void acceptEarlyMediaWithParams(Call call, CallParams params) {
        if (call == null || call.outgoing || call.state != Call.State.IncomingReceived) return;
        call.currentParams = params.copy();
        callState(call, Call.State.IncomingEarlyMedia, "Incoming call early media");
    }

    /** Returns 0, or -1 when the call isn't ringing here. */
    public int acceptCallWithParams(Call call, CallParams params) {
        if (call == null || call.outgoing || call.isEnding() || call.state == Call.State.StreamsRunning) return -1;
        call.currentParams = params.copy();
        toRelay("ACCEPT", call.id);
        callState(call, Call.State.Connected, "Connected");
        callState(call, Call.State.StreamsRunning, "Streams running");
        return 0;
    }

    public void acceptCall(Call call) { acceptCallWithParams(call, createCallParams(call)); }

    /** Changes the media of a running call (e.g. video to voice). */
    public void updateCall(Call call, CallParams params) {
        if (call == null || call.isEnding()) return;
        call.currentParams = params.copy();
        // Both states are posted at once, unlike liblinphone, which stays in Updating until the
        // remote side answers the re-INVITE.
        callState(call, Call.State.Updating, "Updating call");
        callState(call, Call.State.StreamsRunning, "Streams running");
    }

    /** Nothing to defer: no remote update ever arrives here. */
    public void deferCallUpdate(Call call) {}

    public void terminateCall(Call call) {
        if (call == null || call.isEnding() || !calls.contains(call)) return;
        toRelay("BYE", call.id);
        end(call);
    }

    private void end(Call call) {
        call.state = Call.State.End;
        callState(call, Call.State.End, "Call terminated");
        callState(call, Call.State.Released, "Call released");
    }

    private void callState(final Call call, final Call.State s, final String msg) {
        main.post(() -> {
            call.state = s;
            if (s == Call.State.Released) calls.remove(call);
        });
        notify(l -> l.onCallStateChanged(this, call, s, msg));
    }

    // ---- chat

    public ChatRoom getChatRoomFromUri(String uri) {
        Address peer = interpretUrl(uri);
        if (peer == null) return null;
        String key = peer.asStringUriOnly();
        ChatRoom room = rooms.get(key);
        if (room == null) rooms.put(key, room = new ChatRoom(this, peer));
        return room;
    }

    /** The message goes out (InProgress) and is Delivered, or NotDelivered without a network. */
    void send(final ChatMessage m) {
        final boolean ok = reachable && defaultProxy != null && defaultProxy.state == RegistrationState.Ok
                && toRelay("MESSAGE", m.getChatRoom().getPeerAddress().getUsername(), m.getText());
        messageState(m, ChatMessage.State.InProgress);
        // Delivered as soon as the line is written to the relay, unlike liblinphone, which waits
        // for the server's 200 OK.
        messageState(m, ok ? ChatMessage.State.Delivered : ChatMessage.State.NotDelivered);
    }

    private void messageState(final ChatMessage m, final ChatMessage.State s) {
        main.post(() -> {
            m.state = s;
            if (m.listener != null) m.listener.onMsgStateChanged(m, s);
        });
    }

    // ---- the far side; test-only

    /** Test-only: a call from the given SIP address rings here. */
    public Call receiveCall(String from, boolean video) {
        Call call = new Call(false, new Address(from), new CallParams(video), new CallParams(video));
        call.id = "test-" + (++callIds);
        calls.add(call);
        callState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    /** Test-only: the callee of an outgoing call answers. */
    public void remoteAccept(Call call) {
        if (call == null || !call.outgoing || call.isEnding()) return;
        callState(call, Call.State.Connected, "Connected");
        callState(call, Call.State.StreamsRunning, "Streams running");
    }

    /** Test-only: a SIP MESSAGE from the given address arrives. */
    public ChatMessage receiveMessage(String from, String text) {
        ChatRoom room = getChatRoomFromUri(from);
        ChatMessage m = new ChatMessage(room, text);
        m.state = ChatMessage.State.Delivered;
        room.unread++;
        notify(l -> l.onMessageReceived(this, room, m));
        return m;
    }
}
