/*
 * Shows the ringing screen for an incoming SIP call and turns the user's choice into an action on
 * the Linphone Core. onCreate wakes the screen over the lock screen and builds the listener and
 * views. onResume registers the listener, takes the first call in IncomingReceived state as mCall,
 * fills in the caller name, and finishes at once if no such call exists. Answer, the audio-only
 * transform button and decline all act on mCall and then finish. The listener, removed again in
 * onPause, closes the screen when mCall ends, and public static fields carry caller data and flags
 * to other screens.
 */
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.activity.HistoryActivity;
import com.calvodor.util.PermissionHelper;
import com.calvodor.widget.CircleImageView;
import com.util.http.MyImageDownLoader;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.mediastream.Log;

public class UbiIncomingCallActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so instance() returns null whenever no ringing
     * screen exists.
     */
    private static UbiIncomingCallActivity instance;
    /**
     * Written by getUserSipName with the remote display name, or an empty string when there is
     * none; onResume checks it for the group-call marker.
     */
    public static String INCALLNAME = "";//来电话的号码

    /**
     * Written by getUserSipName with the remote SIP username, not the display name.
     */
    public static String INCALLUSERNAME = ""; //呼入电话返回号码

    /**
     * Set to true only by the transform button; nothing in this class resets it.
     */
    public static boolean isVoice = false;//标记是否是语音

    public static boolean isGoBackHome = false;
    private Button declineBtn;
    private CircleImageView friendHeadImg;
    private RelativeLayout transformIv;
    private TextView mCallTips;
    private Button answerBtn;
    private TextView mNameView;

    /**
     * 当前通话.
     */
    private Call mCall;
    /**
     * A single object is created once, so that removeListener in onPause detaches the same
     * listener that onResume added.
     */
    private CoreListenerStub mListener;

    public static UbiIncomingCallActivity instance() {
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Together with the flags below, this lets the ringing screen light up and appear over the
        // keyguard on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incoming);
        // Only the listener resets this to false, when mCall reaches End.
        UbiMainService.isCallingNow = true;
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(flags);
        // Must run before onResume, which hands mListener to the Core.
        initLinphoneListeners();
        super.onCreate(savedInstanceState);
        instance = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the hang-up marker for this ring; saveCall sets it again on answer or decline.
        HistoryActivity.isHangUp = false;
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }
        if (UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            // If several calls are ringing, only the first in IncomingReceived state is handled.
            for (Call call : LinphoneUtils.getCalls(UbiLinphoneManager.getLc())) {
                if (Call.State.IncomingReceived == call.getState()) {
                    mCall = call;
                    break;
                }
            }
        }
        // Without a ringing call the buttons would act on a null mCall, so the screen closes
        // instead.
        if (mCall == null) {
            Log.e("Couldn't find incoming call");
            finish();
            return;
        }
        Address address = mCall.getRemoteAddress();
        ContactsManager.getInstance().findContactWithAddress(getContentResolver(), address);
        // getUserSipName also fills INCALLNAME and starts the avatar load, so it must run before
        // the group-call check below reads INCALLNAME.
        mNameView.setText(getUserSipName(address));
        // A group call is answered without user input: isVideo is false, so no early media is
        // accepted, and video follows isInCommingVideo.
        if (UbiIncomingCallActivity.INCALLNAME.contains("groupcall_")) {
            answer(false);
            finish();
        }
    }

    private void initLinphoneListeners() {
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
                // 来电结束时关闭来电界面
                if (call == mCall && Call.State.End == state) {
                    UbiMainService.isCallingNow = false;
                    finish();
                }

                if (state == Call.State.StreamsRunning)
                    UbiLinphoneManager.getLc().getCurrentCall().setSpeakerMuted(UbiLinphoneManager.getLc().getCurrentCall().getSpeakerMuted());

            }
        };
    }

    private void initViews() {
        answerBtn = findViewById(R.id.video_call_in_answer);//接听
        // For a video invitation the answer button shows the video pickup image instead of its
        // default background.
        if (UbiMainService.isInCommingVideo)
            answerBtn.setBackgroundResource(R.mipmap.video_pickup);
        answerBtn.setOnClickListener(this);
        declineBtn = findViewById(R.id.call_in_video_refuse_btn);//挂断
        declineBtn.setOnClickListener(this);
        mNameView = findViewById(R.id.call_in_name);//名字
        mCallTips = findViewById(R.id.call_tips);
        transformIv = findViewById(R.id.transform);
        transformIv.setOnClickListener(this);
        // Video invitations show the transform (audio-only) button and request camera and
        // microphone. Voice invitations hide it and request only the phone-call permission.
        if (UbiMainService.isInCommingVideo) {
            transformIv.setVisibility(View.VISIBLE);
            mCallTips.setText("\u6b63\u5728\u9080\u8bf7\u60a8\u8fdb\u884c\u89c6\u9891\u901a\u8bdd");
            String[] PERMISSIONS_VIDEOCALLIN = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
            };
            PermissionHelper.getInstance().getSomePermissions(UbiIncomingCallActivity.this, PERMISSIONS_VIDEOCALLIN);
        } else {
            transformIv.setVisibility(View.GONE);
            mCallTips.setText("\u6b63\u5728\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u901a\u8bdd");
            PermissionHelper.getInstance().getPhoneCallPermission(UbiIncomingCallActivity.this);
        }
        friendHeadImg = findViewById(R.id.call_in_photo);
        friendHeadImg.setOnClickListener(this);

    }

    /**
     * Keeps the username from the marker onward. For example, "abcgroupcall_7" becomes
     * "groupcall_7", and a username without the marker is returned whole.
     */
    private String getUserName(Address address) {    //解析真是名字
        String s = address.getUsername();
        String key = "groupcall_";
        int index = s.indexOf(key);
        if (index >= 0) {
            String resultString = s.substring(index);
            s = resultString;
        }
        Log.i("s", s);
        return s;
    }

    /**
     * A null display name becomes "". When the name contains the marker, the first ten characters
     * (the marker's length) are dropped, so "groupcall_Team" is shown as "Team".
     */
    private String getUserSipName(Address address) {
        String s = address.getDisplayName();
        if (s == null) {
            s = "";
        }
        String sipName = address.getUsername();
        // The avatar is fetched by SIP username, with the launcher icon as the placeholder.
        MyImageDownLoader.instance().imageLoader(address.getUsername(), friendHeadImg, R.mipmap.ic_launcher, 1);
        this.INCALLNAME = s;
        this.INCALLUSERNAME = sipName;
        if (s.contains("groupcall_")) {
            s = s.substring(10);
        }
        return s;
    }

    @Override
    protected void onPause() {
        // The Core may already be destroyed at this point, and in that case there is no listener
        // to detach.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home hang up mCall directly, without setting the hang-up marker that decline
        // sets.
        if (UbiLinphoneManager.isInstanciated()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                    UbiLinphoneManager.getLc().terminateCall(mCall);
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Marks the hang-up before terminating, so the marker is already set when the call's state
     * changes.
     */
    private void decline() {
        saveCall();
        UbiLinphoneManager.getLc().terminateCall(mCall);
    }

    private void saveCall() {
        HistoryActivity.isHangUp = true;
    }

    /**
     * Builds call params from mCall, requests low bandwidth on a slow link and turns video on only
     * for a video invitation. On success it opens the video screen when the remote side offers
     * video and auto-accept is on, and the in-call screen otherwise. isVideo is true only from the
     * transform button, which has already cleared isInCommingVideo, so early media is accepted
     * with video off.
     */
    private void answer(boolean isVideo) {
        UbiMainService.isAnswerImcommingCall = true;
        saveCall();
        CallParams params = UbiLinphoneManager.getLc().createCallParams(mCall);
        boolean isLowBandwidthConnection = !LinphoneUtils.isHighBandwidthConnection(UbiIncomingCallActivity.this);
        if (isLowBandwidthConnection) {
            params.enableLowBandwidth(true);
            Log.d("Low bandwidth enabled in call params");
        }
        if (UbiMainService.isInCommingVideo) {
            params.enableVideo(true);
        } else {
            params.enableVideo(false);
        }
        if (isVideo) {
            UbiLinphoneManager.getLc().acceptEarlyMediaWithParams(mCall, params);
        }
        if (!UbiLinphoneManager.getInstance().acceptCallWithParams(mCall, params)) {
            Toast.makeText(this, R.string.couldnt_accept_call, Toast.LENGTH_LONG).show();
        } else {
            // If the main service is not ready, no call screen is started, although the caller
            // still finishes this activity.
            if (!UbiMainService.isReady()) {
                return;
            }
            CallParams remoteParams = mCall.getRemoteParams();
            if (remoteParams != null && remoteParams.videoEnabled() && LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests()) {
                UbiMainService.instance().startVideoActivity(mCall);
            } else {
                UbiMainService.instance().startIncallActivity(mCall);
            }
        }

    }

    /**
     * Returns the account stored in the SIPTOACCOUNTS preferences under this SIP key, or null when
     * no entry exists.
     */
    private String sipToName(String sip) {
        SharedPreferences sh = getSharedPreferences("SIPTOACCOUNTS", MODE_PRIVATE);
        return sh.getString(sip, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_in_video_refuse_btn:
                decline();
                finish();
                break;
            case R.id.transform:
                // The flags change before answer(true) runs, so answer reads isInCommingVideo as
                // false and builds audio-only params.
                isVoice = true;
                UbiMainService.isInCommingVideo = false;
                answer(true);
                finish();
                break;
            case R.id.video_call_in_answer:
                answer(false);
                finish();
                break;
            default:
                break;
        }
    }
}
