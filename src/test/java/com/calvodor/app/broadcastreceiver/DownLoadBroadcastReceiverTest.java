/*
 * Checks two broadcast receivers by sending intents through the Robolectric application and
 * reading the next started activity. The download test stores a download id under "apk_key" and
 * creates the update file in external storage. It expects an install view intent only when the
 * finished download's id matches the stored one. The call test stores an outgoing-call state under
 * "call_key" and expects the broadcast to restart the linphone in-call screen with a "float"
 * extra.
 */
package com.calvodor.app.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import com.calvodor.app.comunication.bean.SaveInstanceBean;
import com.calvodor.testing.Host;
import com.calvodor.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Installing the downloaded update, and bringing back the call screen. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadBroadcastReceiverTest {

    /**
     * Sends DOWNLOAD_COMPLETE with the download id in the same way DownloadManager does, then
     * settles so that the receiver runs before the test reads the started activities.
     */
    private static void downloadDone(Application app, long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.settle(200);
    }

    @Test
    public void theFinishedUpdateIsOpenedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveBinary(app, "apk_key", 42L);
        File apk = new File(Environment.getExternalStorageDirectory() + "/UBICELL/泛在家园.apk");
        apk.getParentFile().mkdirs();
        // An empty file at that path is enough for the test, which compares only the install
        // intent's path with it.
        apk.createNewFile();
        // Another download finishing opens nothing.
        downloadDone(app, 7L);
        assertNull(Host.nextActivity());
        // Id 42 matches the stored "apk_key", so this completion starts the installer intent.
        downloadDone(app, 42L);
        Intent install = Host.nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The standard APK MIME type, which routes a view intent to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void theOutgoingCallScreenComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        SaveInstanceBean call = new SaveInstanceBean();
        call.setOutGoingCall(true);
        SharedPreferencesUtil.saveBinary(app, "call_key", call);
        // The broadcast is explicit, so it reaches ReSetCallActivityBroadCast directly and needs
        // no intent filter.
        app.sendBroadcast(new Intent(app, ReSetCallActivityBroadCast.class));
        Host.settle(200);
        Intent back = Host.nextActivity();
        assertEquals("org.linphone.UbiInCallActivity", back.getComponent().getClassName());
        assertEquals("float", back.getStringExtra("float"));
    }
}
