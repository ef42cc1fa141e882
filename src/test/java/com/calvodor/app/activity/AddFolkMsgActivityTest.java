/*
 * Creates two join invitations for a new account directly through server command 224, then signs
 * in as that account and works through the request list. The list loads asynchronously, so each
 * step polls the adapter's item count before it touches a row. After the test declines the first
 * invitation and accepts the second, it reads the home lists of the guest and of both inviters
 * through command 158, and finally the app's own home list.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Join requests: the invitee declines one and accepts another, and then belongs to that home. */
@RunWith(RobolectricTestRunner.class)
public class AddFolkMsgActivityTest {
    @Test
    public void theInviteeDeclinesOneAndJoinsAnother() {
        String guest = HouseholdSteps.account("13900000931", "931931")[1];
        // The first invitation, from JY10003, is the one later declined; the second, from JY10001,
        // is accepted.
        HouseholdSteps.post("CMD", "224", "xqid", "1", "houseid", "102", "jyhidhost", "JY10003", "jyhidclient", guest);
        HouseholdSteps.post("CMD", "224", "xqid", "2", "houseid", "201", "jyhidhost", "JY10001", "jyhidclient", guest);

        NewMainActivity main = HouseholdSteps.switchTo("13900000931", "931931");
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(1000);
        main.findViewById(R.id.mine_add_msg).performClick();
        AddFolkMsgActivity requests = Host.openNext(AddFolkMsgActivity.class);
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycle_add_folk_msg);
        // Waits for both invitations to load. Row 0 must show the first invitation's house, 102.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10);
        assertEquals("王芳 邀请您加入 阳光花园1栋102",
                ((TextView) PropertySteps.row(list, 0).findViewById(R.id.hn_content)).getText().toString());

        PropertySteps.row(list, 0).findViewById(R.id.hn_cancle).performClick();
        // After the decline, the remaining invitation moves up to row 0, so row 0 is used again to
        // accept.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        PropertySteps.row(list, 0).findViewById(R.id.hn_accept).performClick();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0, 10);

        // Both sides' home lists show the new member; the declined home does not.
        requests.finish();
        String mine = HouseholdSteps.post("CMD", "158", "jyhid", guest).toString();
        // The guest's list must name the accepted home's estate and not the declined one's.
        assertTrue(mine, mine.contains("翠湖苑") && !mine.contains("阳光花园"));
        assertTrue(HouseholdSteps.post("CMD", "158", "jyhid", "JY10001").toString().contains(guest));
        assertFalse(HouseholdSteps.post("CMD", "158", "jyhid", "JY10003").toString().contains(guest));
        MyTenementActivity homes = HouseholdSteps.homes(main);
        // The rows live in the pull-to-refresh view's inner ListView; rows collects their text so
        // the new home's building and room can be found.
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) homes.findViewById(R.id.refresh_listview)).getRefreshableView();
        assertTrue(PropertySteps.rows(rows.getAdapter(), rows).contains("翠湖苑 3栋502"));
    }
}
