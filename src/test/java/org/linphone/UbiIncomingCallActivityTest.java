/*
 * Walks three incoming calls from one Phone helper through UbiIncomingCallActivity: a video call
 * answered with video and ended by the caller, a video call answered as voice and ended here, and
 * a voice call that is declined. Each answer or hang-up is checked from both ends, by the message
 * the caller receives next with the call id and by the status text or finishing state of the
 * screen. Closed screens are torn down through their controllers before the next call, so
 * awaitScreen always finds a new activity.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A call reaches the SIP Core and is answered with video, as voice, or declined. */
@RunWith(RobolectricTestRunner.class)
public class UbiIncomingCallActivityTest {

    private static String status(UbiInCallActivity call) {
        return ((TextView) call.findViewById(R.id.incall_status)).getText().toString();
    }

    @Test
    public void answerWithVideoAsVoiceAndDecline() {
        CallsSteps.loginAs("13800000001", "123456");
        try (Phone lisi = new Phone("10002", "654321")) {
            // A video call: the incoming screen names the caller; answered with video.
            String id = lisi.call("10001", true);
            ActivityController<UbiIncomingCallActivity> ringing = CallsSteps.awaitScreen(UbiIncomingCallActivity.class);
            String shown = Host.screen(ringing.get());
            // The screen text is the assertion message, so a failure shows what was displayed.
            assertTrue(shown, shown.contains("李四") && shown.contains("正在邀请您进行视频通话"));
            ringing.get().findViewById(R.id.video_call_in_answer).performClick();
            // The ACCEPT the caller receives carries the same call id at index 1.
            assertEquals(id, lisi.next("ACCEPT")[1]);
            assertTrue(ringing.get().isFinishing());
            ringing.pause().stop().destroy();
            ActivityController<UbiInCallActivity> call = CallsSteps.awaitScreen(UbiInCallActivity.class);
            Host.waitFor(() -> "视频通话中".equals(status(call.get())), 10);
            // The caller hangs up: the call screen closes.
            lisi.line("BYE", id);
            Host.waitFor(() -> call.get().isFinishing(), 10);
            call.pause().stop().destroy();

            // Another video call, answered as voice.
            id = lisi.call("10001", true);
            ringing = CallsSteps.awaitScreen(UbiIncomingCallActivity.class);
            // transform answers the video call without video, which gives the voice status checked
            // below.
            ringing.get().findViewById(R.id.transform).performClick();
            assertEquals(id, lisi.next("ACCEPT")[1]);
            ringing.pause().stop().destroy();
            ActivityController<UbiInCallActivity> voice = CallsSteps.awaitScreen(UbiInCallActivity.class);
            Host.waitFor(() -> "语音通话中".equals(status(voice.get())), 10);
            voice.get().findViewById(R.id.incall_hang_up).performClick();
            assertEquals(id, lisi.next("BYE")[1]);
            voice.pause().stop().destroy();

            // A voice call, declined: the caller hears the hang-up, no call screen opens.
            id = lisi.call("JY10001", false);
            ringing = CallsSteps.awaitScreen(UbiIncomingCallActivity.class);
            assertTrue(Host.screen(ringing.get()).contains("正在邀请您进行语音通话"));
            ringing.get().findViewById(R.id.call_in_video_refuse_btn).performClick();
            assertEquals(id, lisi.next("BYE")[1]);
            assertTrue(ringing.get().isFinishing());
            Host.settle(300);
            // The decline starts no activity, and the service no longer marks a call in progress.
            assertEquals(null, Host.nextActivity());
            assertTrue(!UbiMainService.isCallingNow);
        }
    }
}
