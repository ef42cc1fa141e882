/*
 * Checks the sent-passes page for a resident who issued two passes to a guest. A SIP phone logged
 * in as the guest is held in try-with-resources, so it is closed when the test ends. The test
 * lists both passes and opens the first pass's QR code. It then revokes that pass through
 * HouseholdSteps.edit, checking the toast, the list status and the SIP MESSAGE the guest's phone
 * receives. Finally it deletes the revoked pass and clears the list.
 */
package com.calvodor.app.community.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sent visitor passes: list, QR code, revoke (SIP CMD 120), delete (188), clear (162). */
@RunWith(RobolectricTestRunner.class)
public class SendPassCardFragmentTest {
    @Test
    public void sentPassesAreShownRevokedDeletedAndCleared() {
        com.calvodor.stub.StubServers.start();
        HouseholdSteps.issue("10003", "JY10003", "JY10006", 1, 102, "2099-01-01 08:00:00", "修水管");
        HouseholdSteps.issue("10003", "JY10003", "JY10006", 1, 102, "2099-01-01 08:00:00", "送家具");
        NewMainActivity main = CallsSteps.loginAs("13800000003", "111111");
        // The guest's phone is logged in before the page is opened, so it is already registered
        // when the revoke message is sent.
        try (CallsSteps.Phone guest = new CallsSteps.Phone("10006", "444444")) {
            ActivityPasscard screen = HouseholdSteps.passScreen(main);
            SendPassCardFragment sent = HouseholdSteps.page(screen, SendPassCardFragment.class);
            String rows = HouseholdSteps.passes(sent, 2);
            assertTrue(rows, rows.contains("孙师傅") && rows.contains("备注：修水管") && rows.contains("未使用"));

            // A pass's QR code.
            ListView list = (ListView) sent.getView().findViewById(R.id.lv_passcard);
            list.performItemClick(null, 0, 0);
            SharedPassCardQRCodeActivity qr = Host.openNext(SharedPassCardQRCodeActivity.class);
            // Only the presence of a QR drawable is checked, not what it encodes.
            assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
            qr.finish();

            // Revoked over SIP: the list shows it, and the guest's phone hears CMD 122.
            HouseholdSteps.edit(sent, 0);
            PropertySteps.toast("通行证取消成功！");
            Host.waitFor(() -> HouseholdSteps.passes(sent, 2).contains("已撤回"), 10);
            // Field 2 of the received MESSAGE is its body, which carries the JSON command.
            assertTrue(guest.next("MESSAGE")[2].contains("\"CMD\":122"));

            // The revoked pass is deleted, then the list is cleared.
            HouseholdSteps.edit(sent, 0);
            HouseholdSteps.passes(sent, 1);
            sent.getView().findViewById(R.id.ll_delete).performClick();
            HouseholdSteps.passes(sent, 0);
        }
    }
}
