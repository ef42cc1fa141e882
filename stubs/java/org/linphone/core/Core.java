/*
 * Stand-in for the liblinphone SDK's Core (outside code, not served). No network: it keeps the
 * accounts, calls and chat rooms, and moves them through their states. Registration succeeds when
 * the default proxy config has a domain and an AuthInfo with the same username and a password.
 * Events reach the listeners on the Android main looper. What the far side does (a call or a
 * SIP MESSAGE coming in, the callee answering) happens only through the methods marked test-only.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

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

    private void register(ProxyConfig cfg) {
        registrationState(cfg, RegistrationState.Progress, "Refresh registration");
        Address id = cfg.getIdentityAddress();
        boolean ok = false;
        for (AuthInfo a : auths) {
            ok |= a.username != null && a.username.equals(id.getUsername()) && a.password != null
                    && !a.password.isEmpty() && (a.domain == null || a.domain.equals(id.getDomain()));
        }
        ok &= id.getDomain() != null && !id.getDomain().isEmpty() && reachable;
        registrationState(cfg, ok ? RegistrationState.Ok : RegistrationState.Failed, ok ? "Registration successful" : "Unauthorized");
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

    public void setNetworkReachable(boolean r) { reachable = r; }

    public boolean isNetworkReachable() { return reachable; }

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

    /** Places a call; it rings until the callee answers (test-only) or someone hangs up. */
    public Call inviteAddressWithParams(Address to, CallParams params) {
        if (!reachable || to == null) return null;
        Call call = new Call(true, to, params.copy(), params.copy());
        calls.add(call);
        callState(call, Call.State.OutgoingInit, "Starting outgoing call");
        callState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        callState(call, Call.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    public Call[] getCalls() { return calls.toArray(new Call[0]); }

    public Call getCurrentCall() { return calls.isEmpty() ? null : calls.get(0); }

    public boolean inCall() { return !calls.isEmpty(); }

    public boolean isIncomingInvitePending() {
        Call c = getCurrentCall();
        return c != null && !c.outgoing && (c.state == Call.State.IncomingReceived || c.state == Call.State.IncomingEarlyMedia);
    }

    public boolean isInConference() { return false; }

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
        callState(call, Call.State.Connected, "Connected");
        callState(call, Call.State.StreamsRunning, "Streams running");
        return 0;
    }

    public void acceptCall(Call call) { acceptCallWithParams(call, createCallParams(call)); }

    /** Changes the media of a running call (e.g. video to voice). */
    public void updateCall(Call call, CallParams params) {
        if (call == null || call.isEnding()) return;
        call.currentParams = params.copy();
        callState(call, Call.State.Updating, "Updating call");
        callState(call, Call.State.StreamsRunning, "Streams running");
    }

    /** Nothing to defer: no remote update ever arrives here. */
    public void deferCallUpdate(Call call) {}

    public void terminateCall(Call call) {
        if (call == null || call.isEnding() || !calls.contains(call)) return;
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
        final boolean ok = reachable && defaultProxy != null && defaultProxy.state == RegistrationState.Ok;
        messageState(m, ChatMessage.State.InProgress);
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
