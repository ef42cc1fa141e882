/*
 * Reaches the notices list through the notices page inside the Mine tab. It checks that the list
 * holds all three notices of the user's two estates, then opens the first one in detail. The
 * notices helper looks for that page among the Mine fragment's child fragments and returns null
 * until one of them has a view, which the test waits for.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.Property.fragment.NotificationFlagment;
import com.calvodor.app.fragment.MineFragment;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The property notices of the user's estates, from the Mine tab's notices page, and one in detail. */
@RunWith(RobolectricTestRunner.class)
public class WYNoticeActivityTest {

    /**
     * Assumes the main screen's current content is the Mine fragment; any other content fails the
     * cast.
     */
    private static Fragment notices(NewMainActivity main) {
        for (Fragment f : ((MineFragment) main.mContent).getChildFragmentManager().getFragments()) {
            if (f instanceof NotificationFlagment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void listAndDetail() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(2000);
        // The notices page is the Mine tab's first pager page.
        Host.waitFor(() -> notices(main) != null, 10);
        notices(main).getView().findViewById(R.id.tv_more).performClick();

        WYNoticeActivity notices = Host.openNext(WYNoticeActivity.class);
        ListView list = ((MyPullToRefreshLV) notices.findViewById(R.id.lv_notice)).getRefreshableView();
        // Waits until the adapter holds more than two items; the exact count of the three notices
        // is checked below.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10);
        // Both estates' notices: two of 阳光花园 and one of 翠湖苑, behind the pull-to-refresh header.
        assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());

        // Position 1 is the first notice after the header.
        list.performItemClick(null, 1, 1);
        WYNoticeDetailActivity detail = Host.openNext(WYNoticeDetailActivity.class);
        assertEquals("停水通知", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("物业管理处", ((TextView) detail.findViewById(R.id.detail_sender)).getText().toString());
    }
}
