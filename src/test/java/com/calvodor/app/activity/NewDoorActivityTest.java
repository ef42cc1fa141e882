/*
 * Opens a door from the Home tab and then finds the opening in the door-open records; a second
 * test makes the opening fail with the network off. doors reaches the door screen through the last
 * page of the property pager, and both tests use an account whose grid holds one door. Success and
 * failure are read only from toasts.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.fragment.OpenDoorFragment;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Open a door over SIP from the Home tab's door page, then see it in the door-open records. */
@RunWith(RobolectricTestRunner.class)
public class NewDoorActivityTest {

    /** From the Home tab's door page to the door screen. */
    static NewDoorActivity doors(NewMainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.property_pager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // The door page is the pager's last page. It is fetched with getItem, and its view must
        // already exist for getView to work.
        OpenDoorFragment page = (OpenDoorFragment) pages.getItem(pages.getCount() - 1);
        page.getView().findViewById(R.id.iv_open_door).performClick();
        return Host.openNext(NewDoorActivity.class);
    }

    @Test
    public void opensADoorAndFindsItInTheRecords() {
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        NewDoorActivity doors = doors(main);
        GridView grid = (GridView) doors.findViewById(R.id.gridView);
        // This account offers exactly one door, so cell 0 is the only one to tap.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_door).performClick();
        Host.waitFor(() -> ShadowToast.showedToast("开门成功！"), 10);
        // The door screen is finished so the Home tab can open the passes screen next.
        doors.finish();

        main.findViewById(R.id.ll_pass).performClick();
        ActivityPasscard passes = Host.openNext(ActivityPasscard.class);
        passes.findViewById(R.id.head_righ).performClick();
        OpenDoorInfoActivity records = Host.openNext(OpenDoorInfoActivity.class);
        ListView list = ((MyPullToRefreshLV) records.findViewById(R.id.opendoorinfo_lv)).getRefreshableView();
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10);
        // The first data row comes after the pull-to-refresh list's header views; it must name the
        // account, the gate and a remote opening.
        String row = Host.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row, row.contains("周八(JY10020)") && row.contains("翠湖苑南门") && row.contains("远程开门"));
    }

    @Test
    public void withoutAReplyTheOpeningFailsAfterFiveSeconds() {
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        NewDoorActivity doors = doors(main);
        // With reachability off no reply arrives, so the failure toast must appear within the wait
        // of 10.
        org.linphone.UbiLinphoneManager.getLc().setNetworkReachable(false);
        GridView grid = (GridView) doors.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_door).performClick();
        Host.waitFor(() -> ShadowToast.showedToast("开门失败，请检查网络或重新点击开门！"), 10);
        // showedToast checks every toast shown so far, not only the latest, so no success toast
        // may have appeared at any point.
        assertFalse(ShadowToast.showedToast("开门成功！"));
    }
}
