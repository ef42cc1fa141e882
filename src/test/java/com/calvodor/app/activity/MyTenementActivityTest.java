/*
 * Two accounts act in turn on one household. First the owner removes a member, whose test phone
 * must receive the removal message. Then another member leaves the household from its own list.
 * HouseholdSteps.member creates both members before the owner switches in, and logOut separates
 * the two halves. The final post shows the server no longer lists the home for the member who
 * left.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.ProfileSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My homes and their members (Mine tab): the owner removes a member, a member leaves. */
@RunWith(RobolectricTestRunner.class)
public class MyTenementActivityTest {
    @Test
    public void ownerRemovesAMemberWhoHearsItAndAMemberLeaves() {
        // member returns the account it created; its phone is opened with the same password so it
        // can hear the removal.
        String removed = HouseholdSteps.member("13900000911", "911911");
        HouseholdSteps.member("13900000912", "912912");

        NewMainActivity main = HouseholdSteps.switchTo("13800000001", "123456");
        try (CallsSteps.Phone phone = new CallsSteps.Phone(removed, "911911")) {
            MyTenementActivity homes = HouseholdSteps.homes(main);
            GridView grid = HouseholdSteps.grid(homes, 0);
            String members = PropertySteps.rows(grid.getAdapter(), grid);
            assertTrue(members, members.contains("李四 \n新用户 \n新用户 \n"));
            // The delete tile shows the members' delete marks; the second member's is tapped and confirmed.
            int count = grid.getAdapter().getCount();
            // The last grid cell is the delete tile. Tapping it reveals the delete marks, and then
            // the mark on cell 1 is tapped.
            grid.getAdapter().getView(count - 1, null, grid).findViewById(R.id.item_head).performClick();
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_del).performClick();
            HouseholdSteps.confirm(homes);
            PropertySteps.toast("删除成功");
            // Field 2 of the MESSAGE holds the body, which must contain "CMD":122 and the home's
            // name.
            String heard = phone.next("MESSAGE")[2];
            assertTrue(heard, heard.contains("\"CMD\":122") && heard.contains("阳光花园1栋101"));
            // HouseholdSteps.grid is called inside the wait, so a rebuilt grid is read; the count
            // must fall by exactly one.
            Host.waitFor(() -> HouseholdSteps.grid(homes, 0).getAdapter().getCount() == count - 1, 10);
        }
        HouseholdSteps.logOut();

        // The member that stays leaves the household (注销) from its own list.
        NewMainActivity mine = HouseholdSteps.switchTo("13900000912", "912912");
        MyTenementActivity homes = HouseholdSteps.homes(mine);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) homes.findViewById(R.id.refresh_listview)).getRefreshableView();
        // Position getHeaderViewsCount() skips the header views and reaches the first real row,
        // whose item_cancel is tapped.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_cancel).performClick();
        HouseholdSteps.confirm(homes);
        PropertySteps.toast("注销成功！");
        // The list is empty of homes once its count equals its header plus footer views.
        Host.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount(), 10);
        assertFalse(HouseholdSteps.post("CMD", "128", "jyhid", "13900000912").toString().contains("阳光花园"));
    }
}
