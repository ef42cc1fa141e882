/*
 * Shows one running call and controls it through the Core held by UbiLinphoneManager. onCreate
 * builds the views and a Core listener but does not register it. onResume looks up the current
 * call, registers the listener and applies the mute and speaker states, and onPause unregisters
 * it, so state changes reach this screen only while it is in front. The listener closes the screen
 * when the call ends, fails or is released, and otherwise redraws the status. Mute and speaker
 * live in static fields, so a screen reopened from the float bar gets them back.
 */
package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvodor.R;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * The screen of a running call, outgoing or answered: who it is with, its state, mute, speaker and
 * hang-up. Extra "VideoEnabled" tells a video call from a voice call; a screen reopened from the
 * floating call bar (extra "float") keeps the call's own settings.
 */
public class UbiInCallActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen, so a newer
     * screen made before an older one is destroyed stays registered.
     */
    private static UbiInCallActivity instance;
    /**
     * Static so they outlive the screen. onCreate resets them unless the screen was opened with
     * the "float" extra, and then the speaker starts on for a video call and off for a voice call.
     */
    public static boolean isMicMuted = false;
    public static boolean isSpeakerEnabled = false;

    private TextView mName, mStatus;
    private TextView mMicro, mSpeaker;
    private Call mCall;
    private CoreListenerStub mListener;

    public static UbiInCallActivity instance() {
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incall);
        instance = this;
        UbiMainService.isCallingNow = true;
        mName = findViewById(R.id.incall_name);
        mStatus = findViewById(R.id.incall_status);
        mMicro = findViewById(R.id.incall_micro);
        mSpeaker = findViewById(R.id.incall_speaker);
        mMicro.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        findViewById(R.id.incall_hang_up).setOnClickListener(this);
        if (getIntent().getStringExtra("float") == null) {
            isMicMuted = false;
            isSpeakerEnabled = getIntent().getBooleanExtra("VideoEnabled", false);
        }
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
                // Events for other calls, such as a second incoming one, are ignored. mCall is the
                // call picked up in onResume.
                if (call != mCall) {
                    return;
                }
                if (state == Call.State.End || state == Call.State.Error || state == Call.State.Released) {
                    finish();
                } else {
                    refresh();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // The call is looked up again on every resume, so a screen brought back after its call
        // ended closes at once instead of showing a call that is gone.
        mCall = lc == null ? null : lc.getCurrentCall();
        if (mCall == null) {
            finish();
            return;
        }
        lc.addListener(mListener);
        Address remote = mCall.getRemoteAddress();
        // Uses the display name when the remote address has one, else the user part of the
        // address.
        mName.setText(remote.getDisplayName() != null ? remote.getDisplayName() : remote.getUsername());
        // Pushes the static mute and speaker states to the Core and the audio system each time the
        // screen comes to the front, so they hold after a reopen from the float bar.
        lc.enableMic(!isMicMuted);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(isSpeakerEnabled);
        refresh();
    }

    @Override
    protected void onPause() {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void refresh() {
        // Connected, StreamsRunning and Updating count as talking and every other state as still
        // calling; the text also depends on whether the call's current parameters have video.
        // Needs mCall to be set, and onResume makes sure of that before it registers the listener.
        boolean video = mCall.getCurrentParams().videoEnabled();
        Call.State s = mCall.getState();
        boolean talking = s == Call.State.Connected || s == Call.State.StreamsRunning || s == Call.State.Updating;
        mStatus.setText(talking ? (video ? "视频通话中" : "语音通话中") : (video ? "视频呼叫中…" : "语音呼叫中…"));
        mMicro.setText(isMicMuted ? "取消静音" : "静音");
        mSpeaker.setText(isSpeakerEnabled ? "关闭免提" : "免提");
    }

    /** The server turned this video call into a voice call: video goes off, the call goes on. */
    public void V2G() {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null || mCall == null || !mCall.getCurrentParams().videoEnabled()) {
            return;
        }
        // Copies the call's current parameters, turns off only video, and sends them with
        // updateCall, so the other settings stay as they were. The early return means a call
        // without video, or a second call of this method, does nothing.
        CallParams params = lc.createCallParams(mCall);
        params.enableVideo(false);
        lc.updateCall(mCall, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incall_hang_up:
                if (UbiLinphoneManager.isInstanciated()) {
                    UbiLinphoneManager.getLc().terminateCall(mCall);
                }
                // The screen closes even when there is no Core to hang up on.
                finish();
                break;
            case R.id.incall_micro:
                // The shared flag flips first and the Core then follows it, so the button text
                // drawn by refresh matches the new state.
                isMicMuted = !isMicMuted;
                UbiLinphoneManager.getLc().enableMic(!isMicMuted);
                refresh();
                break;
            case R.id.incall_speaker:
                isSpeakerEnabled = !isSpeakerEnabled;
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(isSpeakerEnabled);
                refresh();
                break;
            default:
                break;
        }
    }
}
