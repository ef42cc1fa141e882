/*
 * Walks one owner through issuing a visitor pass on the authorize page of the pass screen, while a
 * second client is logged in as the recipient. The guest Phone is opened with try-with-resources,
 * so its connection closes even when an assert fails. The steps run in order on one form: a failed
 * send to an unknown number, a recipient picked from contacts, a grant that succeeds, opens the QR
 * screen and reaches the guest as a message, and a repeat of that grant that is refused because
 * the first one was stored.
 */
package com.calvodor.app.household.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.activity.AddFolkContactActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.household.fragment.FragmentPasscardAuthorize;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.ProfileSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An owner issues a visitor pass to a contact; the recipient's phone receives it (CMD 110). */
@RunWith(RobolectricTestRunner.class)
public class ActivityPasscardTest {
    @Test
    public void ownerIssuesAVisitorPassToAContact() {
        NewMainActivity main = CallsSteps.loginAs("13800000001", "123456");
        // Opened before any grant, so the message the grant sends can be read from it further
        // down.
        try (CallsSteps.Phone guest = new CallsSteps.Phone("10002", "654321")) {
            ActivityPasscard passes = HouseholdSteps.passScreen(main);
            FragmentPasscardAuthorize grant = HouseholdSteps.page(passes, FragmentPasscardAuthorize.class);
            ((EditText) grant.getView().findViewById(R.id.et_remark)).setText("送快递");
            ((android.widget.TextView) grant.getView().findViewById(R.id.tv_enddate)).setText("2099-01-01");

            // A number that names no user is refused, and the screen is not left waiting.
            ((EditText) grant.getView().findViewById(R.id.edt_name)).setText("JY99999");
            grant.getView().findViewById(R.id.btn_go).performClick();
            PropertySteps.toast("用户不存在，发送失败！");
            // The dialog shown while sending has to be closed again after the refusal, so the form
            // can be used for the next attempt.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // The recipient comes from the contacts (通讯录) of the picker.
            grant.getView().findViewById(R.id.ib_friendselect).performClick();
            // Item 1 of the picker popup is the contacts choice; the contacts screen is then
            // opened for a result, and finish hands its pick back.
            HouseholdSteps.popup(1);
            AddFolkContactActivity contacts = ProfileSteps.openForResult(passes, AddFolkContactActivity.class);
            HouseholdSteps.pick(contacts, "李四");
            ProfileSteps.finish(passes, contacts);
            // The picked contact comes back with the JY prefix, e.g. user 10002 becomes JY10002,
            // the same id the guest phone logged in with.
            assertEquals("JY10002", ((EditText) grant.getView().findViewById(R.id.edt_name)).getText().toString());

            grant.getView().findViewById(R.id.btn_go).performClick();
            PropertySteps.toast("通行证授权成功！");
            SharedPassCardQRCodeActivity qr = Host.openNext(SharedPassCardQRCodeActivity.class);
            assertTrue(Host.screen(qr), Host.screen(qr).contains("阳光花园-1栋101"));

            // Field 2 of the next MESSAGE the guest received is the JSON body, and it must carry
            // command 110, the remark and the recipient id.
            String pass = guest.next("MESSAGE")[2];
            assertTrue(pass, pass.contains("\"CMD\":110") && pass.contains("送快递") && pass.contains("\"jyhidclient\":\"JY10002\""));

            // The issued pass is kept in the local database, so the same pass again is refused.
            grant.getView().findViewById(R.id.btn_go).performClick();
            PropertySteps.toast("无法授权相同的通行证！");
        }
    }
}
