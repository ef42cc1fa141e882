/*
 * Drives the household invite screen through its four ways of choosing a number and checks the
 * result on the server. A call between the owner and the guest, set up first, puts the guest among
 * the owner's recent calls. Each send is confirmed by a toast, and sent checks and clears it, so
 * the next check sees only its own toast. At the end, the guest's pending invitations are read
 * straight from the server.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.ProfileSteps;
import com.calvodor.testing.PropertySteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner invites a household member by number typed, scanned, from recent calls and from contacts. */
@RunWith(RobolectricTestRunner.class)
public class AddFolkActivityTest {
    private static AddFolkActivity addFolk(NewMainActivity main) {
        MyTenementActivity homes = HouseholdSteps.homes(main);
        GridView grid = HouseholdSteps.grid(homes, 0);
        // The add cell is the second-to-last cell of the first home's grid; touching its head view
        // opens the invite screen for a result.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).findViewById(R.id.item_head).performClick();
        return ProfileSteps.openForResult(homes, AddFolkActivity.class);
    }

    private static void sent() {
        PropertySteps.toast("发送成功");
        ShadowToast.reset();
    }

    @Test
    public void invitesByNumberScanRecentCallAndContact() throws Exception {
        // Index 0 serves as the phone number and SIP user, and index 1 as the id in server
        // commands.
        String[] guest = HouseholdSteps.account("13900000921", "921921");
        // The owner and the guest spoke on the phone, so the guest is among the owner's recent calls.
        try (CallsSteps.Phone owner = new CallsSteps.Phone("10001", "123456");
             CallsSteps.Phone other = new CallsSteps.Phone(guest[0], "921921")) {
            owner.call(guest[0], false);
            // Waiting for the INVITE on the guest's phone proves the call reached it before both
            // phones are closed.
            other.next("INVITE");
        }
        NewMainActivity main = HouseholdSteps.switchTo("13800000001", "123456");
        AddFolkActivity addFolk = addFolk(main);
        EditText number = (EditText) addFolk.findViewById(R.id.et_client);

        number.setText("13900000921");
        addFolk.findViewById(R.id.head_righ).performClick();
        sent();

        // Cleared first, so a number seen in the field afterwards can only have come from the
        // scanner.
        number.setText("");
        addFolk.findViewById(R.id.ll_scan).performClick();
        // The scanner hands back JSON under "codedContent". Only the filled-in number is checked
        // here, with no send step.
        ProfileSteps.finish(addFolk, HouseholdSteps.openForResult(addFolk,
                com.yzq.zxinglibrary.android.CaptureActivity.class, "codedContent", "{\"phone\":\"13900000921\"}"));
        assertEquals("13900000921", number.getText().toString());

        addFolk.findViewById(R.id.ll_lately).performClick();
        AddChooseFolkActivity lately = ProfileSteps.openForResult(addFolk, AddChooseFolkActivity.class);
        HouseholdSteps.pick(lately, "新用户");
        ProfileSteps.finish(addFolk, lately);
        sent();

        addFolk.findViewById(R.id.ll_address).performClick();
        AddFolkContactActivity contacts = ProfileSteps.openForResult(addFolk, AddFolkContactActivity.class);
        HouseholdSteps.pick(contacts, "新用户");
        ProfileSteps.finish(addFolk, contacts);
        sent();

        // The guest has one invitation to answer, to the owner's 1栋101.
        JSONObject waiting = HouseholdSteps.post("CMD", "228", "jyhid", guest[1]);
        // The test expects one invitation after three sends that succeeded, so repeated invites to
        // the same home count once.
        assertEquals(1, waiting.getJSONArray("data").length());
        assertEquals("张三 邀请您加入 阳光花园1栋101", waiting.getJSONArray("data").getJSONObject(0).getString("content"));
    }

    @Test
    public void anUnknownNumberIsRefused() {
        // A fresh login as another owner, so this test does not depend on the first test's state.
        AddFolkActivity addFolk = addFolk(Host.loginAs("13800000003", "111111"));
        ((EditText) addFolk.findViewById(R.id.et_client)).setText("13999999999");
        addFolk.findViewById(R.id.head_righ).performClick();
        PropertySteps.toast("输入的号码不存在，请重新输入");
    }
}
