/*
 * Keeps one Core behind static synchronized accessors: createAndStart creates and starts it, and
 * destroy stops it. Callers that may run after destroy use getLcIfManagerNotDestroyedOrNull and
 * test for null. getLc and getInstance throw instead, with a message that tells a destroyed
 * manager from one never created. Outgoing calls turn the typed text into an address with video
 * and bandwidth parameters and invite it, and record direction and video in UbiMainService. Chat
 * message events that arrive here as a ChatMessageListener are passed to every listener in a
 * static list.
 */
package org.linphone;

import android.content.Context;

import org.linphone.core.Address;
import org.linphone.core.Buffer;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.ParticipantImdnState;
import org.linphone.mediastream.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the SIP Core for the lifetime of UbiMainService and places and answers calls on it. It is
 * also the listener of every sent chat message and hands those events on to the screens that
 * registered with addListener.
 */
public class UbiLinphoneManager implements ChatMessageListener {
    private static UbiLinphoneManager instance;
    /**
     * Set by destroy and cleared by createAndStart. Its only use is to pick getInstance's error
     * message.
     */
    private static boolean sExited;
    /**
     * Copy-on-write, so a listener may add or remove itself during a dispatch loop without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private static final List<ChatMessageListener> sChatListeners = new CopyOnWriteArrayList<>();

    private final Context mContext;
    private Core mLc;

    private UbiLinphoneManager(Context c) {
        // Keeps the application context rather than the caller's, so the manager does not hold on
        // to a screen or service after it ends.
        mContext = c.getApplicationContext();
    }

    /** Creates the Core and starts it; a second call keeps the running one. */
    public static synchronized void createAndStart(Context c) {
        if (instance != null) {
            return;
        }
        sExited = false;
        instance = new UbiLinphoneManager(c);
        instance.mLc = Factory.instance().createCore(null, null, instance.mContext);
        // The preferences get the same application context before the Core starts, so settings
        // read through LinphonePreferences work from the first use.
        LinphonePreferences.instance().setContext(instance.mContext);
        instance.mLc.start();
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        // Marks the exit before dropping the instance, so a later getInstance reports a destroyed
        // manager rather than one never created. After this, createAndStart can build a new Core.
        sExited = true;
        instance.mLc.stop();
        instance.mLc = null;
        instance = null;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized UbiLinphoneManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(sExited ? "UbiLinphoneManager was destroyed; use getLcIfManagerNotDestroyedOrNull"
                    : "UbiLinphoneManager is not created yet");
        }
        return instance;
    }

    public static synchronized Core getLc() {
        return getInstance().mLc;
    }

    public static synchronized Core getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }

    public static void addListener(ChatMessageListener l) {
        // Duplicates are ignored, so a screen that registers again on each resume still gets each
        // event once.
        if (!sChatListeners.contains(l)) {
            sChatListeners.add(l);
        }
    }

    public static void removeListener(ChatMessageListener l) {
        sChatListeners.remove(l);
    }

    public void newOutgoingCall(String to) {
        call(to, false);
    }

    public void newOutgoingVideoCall(String to) {
        call(to, true);
    }

    private void call(String to, boolean video) {
        // When the Core cannot make an address of the text, the failure is logged and the method
        // returns before any UbiMainService flag is touched.
        Address address = mLc.interpretUrl(to);
        if (address == null) {
            Log.e("Couldn't make an address of ", to);
            return;
        }
        // createCallParams(null) gives the default parameters for a new call, and only video and
        // low bandwidth are then changed. Low bandwidth is asked for whenever the connection is
        // not judged high bandwidth.
        CallParams params = mLc.createCallParams(null);
        params.enableVideo(video);
        params.enableLowBandwidth(!LinphoneUtils.isHighBandwidthConnection(mContext));
        // Direction and video are recorded in UbiMainService before the invite is sent.
        UbiMainService.isOutGoingCall = true;
        UbiMainService.isOutGoingVideo = video;
        if (mLc.inviteAddressWithParams(address, params) == null) {
            Log.e("Couldn't call ", to);
        }
    }

    /** Answers a ringing incoming call; false when none is ringing. */
    public boolean acceptCallIfIncomingPending() {
        // Accepts with the Core's default parameters; acceptCallWithParams is the way to choose
        // video or other settings.
        if (mLc.isIncomingInvitePending()) {
            mLc.acceptCall(mLc.getCurrentCall());
            return true;
        }
        return false;
    }

    public boolean acceptCallWithParams(Call call, CallParams params) {
        // The Core returns 0 on success, so any other code gives false.
        return mLc.acceptCallWithParams(call, params) == 0;
    }

    /** Hangs up the current call, if any. */
    public void terminateCall() {
        if (mLc.inCall()) {
            mLc.terminateCall(mLc.getCurrentCall());
        }
    }

    @Override
    public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
        // Each event goes to the listeners in the order they registered; a listener that throws
        // stops the ones after it.
        for (ChatMessageListener l : sChatListeners) {
            l.onMsgStateChanged(message, state);
        }
    }

    @Override
    public void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total) {
        for (ChatMessageListener l : sChatListeners) {
            l.onFileTransferProgressIndication(message, content, offset, total);
        }
    }

    @Override
    public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {
        for (ChatMessageListener l : sChatListeners) {
            l.onFileTransferRecv(message, content, buffer);
        }
    }

    @Override
    public Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size) {
        // Supplies no data chunk for upload, and the registered listeners are not asked for one.
        return null;
    }

    @Override
    public void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state) {
        for (ChatMessageListener l : sChatListeners) {
            l.onParticipantImdnStateChanged(message, state);
        }
    }
}
