/*
 * Issues a pass through the stub servers, makes WeChat look installed, then opens the owner's sent
 * passes. It taps the issued pass by its remark and shares its QR image. Choosing share item 1
 * must start an ACTION_SEND aimed at the WeChat package with an image stream attached. The servers
 * must start before the issue and before login.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.community.fragment.SendPassCardFragment;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner shares a sent pass's QR image to WeChat through the share SDK. */
@RunWith(RobolectricTestRunner.class)
public class SharedPassCardQRCodeActivityTest {
    @Test
    public void aPassQrImageGoesToWeChat() {
        // The stub servers must be running before a pass can be issued.
        com.calvodor.stub.StubServers.start();
        // Issues a pass from the owner to another member with a remark, which later picks out its
        // row.
        HouseholdSteps.issue("10001", "JY10001", "JY10002", 1, 101, "2099-01-01 08:00:00", "分享用");
        // WeChat is installed on this phone.
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // A launcher entry for the WeChat package, so the app finds WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), weChat);

        NewMainActivity main = Host.loginAs("13800000001", "123456");
        ActivityPasscard screen = HouseholdSteps.passScreen(main);
        SendPassCardFragment sent = HouseholdSteps.page(screen, SendPassCardFragment.class);
        ListView list = (ListView) sent.getView().findViewById(R.id.lv_passcard);
        // Polls until the adapter exists and a row shows the remark.
        Host.waitFor(() -> list.getAdapter() != null && PropertySteps.rows(list.getAdapter(), list).contains("分享用"), 10);
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains("分享用")) {
                // Item click with no view, at the matching position; line i must be position i.
                list.performItemClick(null, i, i);
            }
        }
        SharedPassCardQRCodeActivity qr = Host.openNext(SharedPassCardQRCodeActivity.class);
        qr.findViewById(R.id.btn_shared).performClick();
        // Item 1 of the share dialog picks WeChat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent send = Host.nextActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // The image travels as the EXTRA_STREAM parcelable.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
