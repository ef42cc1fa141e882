/*
 * Checks the received-passes page of the pass screen for a member of the household. Another
 * resident first issues two passes to that household, one dated in the past and one far in the
 * future, so the page shows one expired pass and one unused pass. The two can arrive in either
 * order, so the test finds the future pass by where its remark falls in the row text. It then
 * opens that pass's QR code, deletes the other pass and clears the list.
 */
package com.calvodor.app.community.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Received visitor passes: a member sees them, opens one's QR code, deletes an expired one, clears the rest. */
@RunWith(RobolectricTestRunner.class)
public class GetPassCardFragmentTest {
    @Test
    public void receivedPassesAreShownDeletedAndCleared() {
        com.calvodor.stub.StubServers.start();
        HouseholdSteps.issue("10001", "JY10001", "JY10005", 2, 201, "2026-01-02 08:00:00", "上周的");
        HouseholdSteps.issue("10001", "JY10001", "JY10005", 2, 201, "2099-01-01 08:00:00", "来吃饭");
        NewMainActivity main = Host.loginAs("13800000005", "333333");
        ActivityPasscard screen = HouseholdSteps.passScreen(main);
        GetPassCardFragment got = HouseholdSteps.page(screen, GetPassCardFragment.class);
        String rows = HouseholdSteps.passes(got, 2);
        assertTrue(rows, rows.contains("张三 翠湖苑3栋502 时间：2026-01-02 08:00:00 备注：上周的 点击查看二维码通行证 已过期")
                && rows.contains("备注：来吃饭 点击查看二维码通行证 未使用"));

        // The two passes reach the server over separate connections, in either order.
        int later = rows.indexOf("来吃饭") > rows.indexOf("上周的") ? 1 : 0;
        ListView list = (ListView) got.getView().findViewById(R.id.lv_passcard);
        // The item click is sent with a null view, and only the position and id are used to select
        // the pass.
        list.performItemClick(null, later, later);
        SharedPassCardQRCodeActivity qr = Host.openNext(SharedPassCardQRCodeActivity.class);
        assertTrue(Host.screen(qr), Host.screen(qr).contains("2099-01-01 08:00:00"));
        qr.finish();

        // Editing the expired row removes it, leaving one pass whose text holds the future remark.
        HouseholdSteps.edit(got, 1 - later);
        assertTrue(HouseholdSteps.passes(got, 1).contains("来吃饭"));
        // The delete button clears what is left, and passes(got, 0) then expects no rows.
        got.getView().findViewById(R.id.ll_delete).performClick();
        HouseholdSteps.passes(got, 0);
    }
}
