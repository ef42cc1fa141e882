/*
 * Robolectric tests of the launcher's first start, each starting after Host.newProcess and waiting
 * for the consent dialog. The accept path checks the dialog text and the agreement link, then the
 * permission request. After permissions are granted, it checks the device id and the chat database
 * path, starts UbiMainService and expects the launcher to finish into LoginActivity. The refuse
 * path stands in a security manager so the app's exit call is recorded instead of ending the test
 * JVM.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AgreementActivity;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class UbiLinphoneLauncherActivityTest {
    /**
     * Returns once the consent dialog has a view, polling through Host.waitFor with a limit of 5.
     */
    private UbiLinphoneLauncherActivity launch() {
        Host.newProcess();
        UbiLinphoneLauncherActivity launcher = Robolectric.buildActivity(UbiLinphoneLauncherActivity.class).setup().get();
        Host.waitFor(() -> consent(launcher) != null, 5);
        return launcher;
    }

    /**
     * Null both while the tagged fragment is missing and before its view exists, so callers wait
     * on either case alike.
     */
    private static View consent(UbiLinphoneLauncherActivity launcher) {
        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("call custom service");
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void consentThenPermissionsThenLogin() {
        UbiLinphoneLauncherActivity launcher = launch();
        View dialog = consent(launcher);
        String shown = Host.texts(dialog);
        assertTrue(shown, shown.contains("服务协议和隐私政策"));
        assertTrue(shown, shown.contains("[同意]") && shown.contains("[拒绝]"));

        dialog.findViewById(R.id.dialogup_extra_content).performClick();
        AgreementActivity agreement = Host.openNext(AgreementActivity.class);
        assertEquals("http://portal.example/servicexy.htm",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        // Runs main-looper tasks due within the next second before the accept click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog.findViewById(R.id.dialogdown_accept).performClick();
        assertNotNull(shadowOf(launcher).getLastRequestedPermission());

        Host.grantPermissions(launcher);

        String deviceId = UbiApplication.getDeviceId_2();
        assertTrue(deviceId, deviceId.length() > 0);
        assertNotNull(UbiApplication.db);
        // The chat database lies in the app's own folder, not on shared storage.
        assertEquals(launcher.getDatabasePath("ubiIm.db").getPath(), UbiApplication.db.getDatabase().getPath());
        // Robolectric only records started services, so the test runs UbiMainService itself before
        // waiting for the launcher to finish.
        Host.startNextService(UbiMainService.class);
        Host.waitFor(() -> launcher.isFinishing(), 10);
        Intent next = Host.nextActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refuseEndsTheApp() {
        UbiLinphoneLauncherActivity launcher = launch();
        // Restored in finally so later tests run under the previous security manager.
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {-1};
        // The empty checkPermission lets every other check pass; checkExit records the code and
        // throws, so System.exit cannot end the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            consent(launcher).findViewById(R.id.dialogdown_cancle).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // status starts at -1, so 0 here shows exit was called with code 0.
        assertEquals(0, status[0]);
        assertTrue(launcher.isFinishing());
    }
}
