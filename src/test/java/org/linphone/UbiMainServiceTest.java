/*
 * Drives the app end to end under Robolectric through the test helpers CallsSteps, HouseholdSteps
 * and Host. The first test logs one account in and then checks, in order: the SIP account
 * directory kept in two SharedPreferences files, a heartbeat answered over the message connection,
 * a server notice shown as a toast, a declined household invitation that reloads the session, and
 * a second login from elsewhere that sends this device back to the login screen. All these steps
 * share one logged-in session, so their order matters, and each step waits for the visible effect
 * of the one before it. The second test starts a fresh process at the launcher and checks that
 * refusing only the location permission leaves UbiMainService not ready.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.pack.message.HeartbeatResponse;
import com.calvodor.pack.message.LoginRequest;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The SIP service, its directory and the server's SIP commands (and the forced logout). */
@RunWith(RobolectricTestRunner.class)
public class UbiMainServiceTest {

    /** Counts the message server's heartbeat answers. */
    public static final class Beats {
        /**
         * The count is volatile because it is written on whichever thread EventBus posts the
         * answer on, and read by the waiting condition.
         */
        volatile int answered;

        /**
         * This greenrobot EventBus finds subscriber methods by the name onEvent and by their
         * parameter type, so only HeartbeatResponse events land here.
         */
        public void onEvent(HeartbeatResponse answer) {
            answered++;
        }
    }

    @Test
    public void registerDirectoryServerCommandsAndForcedLogout() throws Exception {
        CallsSteps.loginAs("13800000003", "111111");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("10003", UbiApplication.getInstance().getMySipAccount());
        // The directory of one's household, here one pair, both ways.
        Host.waitFor(() -> "JY10003".equals(app.getSharedPreferences("ACCOUNTSTOSIP", Context.MODE_PRIVATE).getString("10003", null)), 10);
        assertEquals("10003", app.getSharedPreferences("SIPTOACCOUNTS", Context.MODE_PRIVATE).getString("JY10003", null));

        // The logged-in connection stays up and keeps its heartbeat, which the server answers.
        Beats beats = new Beats();
        EventBus.getDefault().register(beats);
        try {
            // Robolectric's paused main looper runs delayed tasks only when the test moves its
            // clock, so this advances the clock 31 seconds before waiting for an answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Host.waitFor(() -> beats.answered > 0, 10);
        } finally {
            // The counter is unregistered in finally so that a failed wait does not leave it
            // subscribed to the shared default bus.
            EventBus.getDefault().unregister(beats);
        }

        // CMD 228: a notice from the server.
        CallsSteps.send("ubicell_server", "JY10003", "{\"CMD\":228,\"PV\":1,\"SEQ\":1,\"content\":\"有新的成员申请\"}");
        Host.waitFor(() -> "有新的成员申请".equals(ShadowToast.getTextOfLatestToast()), 10);

        // CMD 134: 张三 invites this account to his house; the dialog names him and the estate.
        HouseholdSteps.post("CMD", "224", "xqid", "1", "houseid", "101", "jyhidhost", "JY10001", "jyhidclient", "JY10003");
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
        AlertDialog invitation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张三请求将您添加为阳光花园的成员", shadowOf(invitation).getMessage().toString());
        // Declined, the app reloads the session (CMD 128) before the next step.
        Object session = com.calvodor.app.activity.NewMainActivity.loginBean;
        invitation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // loginBean is compared by reference, so the wait ends once any new object replaces the
        // one taken before the click.
        Host.waitFor(() -> !invitation.isShowing() && com.calvodor.app.activity.NewMainActivity.loginBean != session, 10);

        // The account logs in on another device: the server tells this one (CMD 186), which logs out.
        try (Socket other = new Socket("server.example", 5121)) {
            OutputStream out = other.getOutputStream();
            out.write(new LoginRequest(1, "JY10003", "111111", "another-device", "2", "").pack());
            out.flush();
            // The wait runs inside the try, which keeps the second device's socket open until this
            // device shows its dialog.
            Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在另一台设备登陆,如不是您的操作，请立即修改您的账号密码。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CallsSteps.awaitScreen(LoginActivity.class);
        // A null key shows that the logout cleared the stored ubi_key.
        assertNull(SharedPreferencesUtil.readBinary(app, "ubi_key"));
    }

    @Test
    public void leavingTheStartWithoutLocationKeepsTheAppUp() {
        Host.newProcess();
        ActivityController<UbiLinphoneLauncherActivity> start = Robolectric.buildActivity(UbiLinphoneLauncherActivity.class).setup();
        Host.waitFor(() -> start.get().getSupportFragmentManager().findFragmentByTag("call custom service") != null, 5);
        DialogFragment consent = (DialogFragment) start.get().getSupportFragmentManager().findFragmentByTag("call custom service");
        consent.getView().findViewById(R.id.dialogdown_accept).performClick();
        String[] asked = shadowOf(start.get()).getLastRequestedPermission().requestedPermissions;
        // Everything but the location is granted.
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean location = asked[i].contains("LOCATION");
            // The values -1 and 0 are Android's PERMISSION_DENIED and PERMISSION_GRANTED, so a
            // name such as android.permission.ACCESS_FINE_LOCATION gets -1.
            answers[i] = location ? -1 : 0;
            if (!location) {
                // Each granted name is also granted on the shadow application, so that the app's
                // own permission checks agree with the answers passed below.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
        }
        // Robolectric shows no system permission dialog, so the result is delivered by hand with
        // the launcher's request code.
        start.get().onRequestPermissionsResult(UbiLinphoneLauncherActivity.REQUEST_EXTERNAL_STORAGE, asked, answers);
        assertFalse(UbiMainService.isReady());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        start.pause().stop().destroy();
    }
}
