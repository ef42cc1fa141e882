/*
 * Checks the property-services hub. Each of its eight grid tiles must start its own screen. The
 * feed must list the seeded application, repair and bill in order, and tapping the repair must
 * open its detail with the repair passed as an extra. After the cancel is confirmed, the
 * application must show as cancelled.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.calvodor.R;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The property-services hub, its 8 tiles and the resident's activity feed. */
@RunWith(RobolectricTestRunner.class)
public class TenementServeActivityTest {

    @Test
    public void tilesFeedOpenAndCancel() {
        TenementServeActivity hub = PropertySteps.services("13800000002", "654321");

        GridView grid = (GridView) hub.findViewById(R.id.gridView);
        // Listed in grid order: the tile at position i must start screens[i].
        Class<?>[] screens = {RepairActivity.class, TenementPaymentActivity.class, PsOnlineApplyActivity.class,
                PsComplaintAdviceActivity.class, PsCarinfoListActivity.class, PsMarkingPaymentActivity.class,
                PsPassCarActivity.class, PsCarShareActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The tile view is built from the adapter and passed with i as both position and id,
            // as a real tap would report it.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), Host.nextActivity().getComponent().getClassName());
        }

        // The feed: the seeded application, repairs and their states and the bills, newest first.
        RecyclerView feed = (RecyclerView) hub.findViewById(R.id.wyfw_lv);
        String application = Host.texts(PropertySteps.row(feed, 0));
        // The row's text is the assertion message, so a failure shows what row 0 held.
        assertTrue(application, application.contains("搬家放行") && application.contains("正在申请"));
        assertTrue(Host.texts(PropertySteps.row(feed, 1)).contains("水管漏水"));
        assertTrue(Host.texts(PropertySteps.row(feed, 1)).contains("已接单"));
        assertTrue(Host.texts(PropertySteps.row(feed, 2)).contains("12月物业费账单"));

        PropertySteps.row(feed, 1).findViewById(R.id.repair_layout).performClick();
        Intent detail = Host.nextActivity();
        assertEquals(PsRepairDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the whole repair bean as a serializable "entity" extra, not just an id.
        assertEquals("水管漏水", ((PsCommonRepairBean) detail.getSerializableExtra("entity")).getTitle());

        // Cancel the application: the store marks it and the feed reloads.
        PropertySteps.row(feed, 0).findViewById(R.id.item_apply).performClick();
        PropertySteps.accept();
        // Cancelling goes through a confirm dialog and a reload, so the test waits for row 0's
        // text to change.
        Host.waitFor(() -> Host.texts(PropertySteps.row(feed, 0)).contains("取消申请"), 10);
    }
}
