/*
 * Drives a full call on the in-call screen: a Phone helper places a video call to the logged-in
 * account, the incoming screen answers, and the in-call screen is checked for the caller's name,
 * the mute and speaker labels, a server command that turns video into voice, the floating bar
 * after Home, and hang-up. Controllers of screens that have closed are paused, stopped and
 * destroyed before the next screen is awaited, so each awaitScreen gets a new activity.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The in-call screen: peer, state, mute, speaker, video to voice (CMD 184), the floating bar, hang up. */
@RunWith(RobolectricTestRunner.class)
public class UbiInCallActivityTest {

    private static String text(UbiInCallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    @Test
    public void muteSpeakerVideoToVoiceFloatingBarAndHangUp() throws Exception {
        CallsSteps.loginAs("13800000002", "654321");
        // try-with-resources closes the phone at the end, also when an assertion fails.
        try (Phone zhang = new Phone("10001", "123456")) {
            String id = zhang.call("10002", true);
            ActivityController<UbiIncomingCallActivity> ringing = CallsSteps.awaitScreen(UbiIncomingCallActivity.class);
            ringing.get().findViewById(R.id.video_call_in_answer).performClick();
            // Waits until the caller receives the answer, so the call is set up before the in-call
            // screen is awaited.
            zhang.next("ACCEPT");
            ringing.pause().stop().destroy();
            ActivityController<UbiInCallActivity> screen = CallsSteps.awaitScreen(UbiInCallActivity.class);
            UbiInCallActivity call = screen.get();
            Host.waitFor(() -> "视频通话中".equals(text(call, R.id.incall_status)), 10);
            assertEquals("张三", text(call, R.id.incall_name));

            call.findViewById(R.id.incall_micro).performClick();
            assertEquals("取消静音", text(call, R.id.incall_micro));
            // The label and the SIP core's microphone state must agree after the tap.
            assertTrue(!UbiLinphoneManager.getLc().micEnabled());
            call.findViewById(R.id.incall_speaker).performClick();
            // isSpeakerEnabled is static and read after the tap, so either label passes as long as
            // it matches the flag.
            assertEquals(UbiInCallActivity.isSpeakerEnabled ? "关闭免提" : "免提", text(call, R.id.incall_speaker));

            // The server turns the video call into a voice call (CMD 184 over SIP).
            CallsSteps.send("ubicell_server", "10002", "{\"CMD\":184,\"PV\":1,\"SEQ\":1}");
            Host.waitFor(() -> "语音通话中".equals(text(call, R.id.incall_status)), 10);

            // Home: a floating bar stands for the call; tapping it reopens the call screen.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            Host.waitFor(() -> UbiMainService.isAdded, 10);
            screen.pause().stop().destroy();
            // floatView is a private static field, so it is read by reflection with a null target.
            java.lang.reflect.Field bar = UbiMainService.class.getDeclaredField("floatView");
            bar.setAccessible(true);
            ((View) bar.get(null)).findViewById(R.id.layout).performClick();
            ActivityController<UbiInCallActivity> again = CallsSteps.awaitScreen(UbiInCallActivity.class);
            // The reopened screen carries the float extra, and the muted label shows that mute
            // outlived the reopen.
            assertEquals("float", again.get().getIntent().getStringExtra("float"));
            assertEquals("取消静音", text(again.get(), R.id.incall_micro));

            again.get().findViewById(R.id.incall_hang_up).performClick();
            // Element 1 of the BYE the caller receives must equal the call id returned by call().
            assertEquals(id, zhang.next("BYE")[1]);
            assertTrue(again.get().isFinishing());
            // Waits until the core has no call left.
            Host.waitFor(() -> !UbiLinphoneManager.getLc().inCall(), 10);
        }
    }
}
