/*
 * Follows the estate's repair orders from dashboard tile 0. A finished but unpaid repair is
 * checked in the list and opened; its detail shows the description, cost, finish time, a
 * four-point rating with a comment, and one photo. From the detail a payment reminder is sent, and
 * both call buttons are tried.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;
import com.calvodor.testing.StaffSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The estate's repair orders and one order's detail: state, cost, rating, photo, reminder, calls. */
@RunWith(RobolectricTestRunner.class)
public class PsManagerRepairActivityTest {

    @Test
    public void openADoneRepairRemindToPayAndCall() {
        PsManagerRepairActivity repairs = StaffSteps.tile(StaffSteps.keeper(), 0, PsManagerRepairActivity.class);
        RecyclerView list = (RecyclerView) repairs.findViewById(R.id.ry_second_manager);
        String row = Host.texts(StaffSteps.row(list, "热水器维修"));
        assertTrue(row, row.contains("已完成") && row.contains("未支付￥200.0") && row.contains("孙师傅"));
        // The other repair is only checked to be present in the list.
        assertTrue(StaffSteps.rows(list).contains("空调漏水"));

        StaffSteps.row(list, "热水器维修").findViewById(R.id.repair_layout).performClick();
        PsManagerRepairDetailActivity detail = Host.openNext(PsManagerRepairDetailActivity.class);
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("热水器不出热水") && screen.contains("未支付 ￥200.0") && screen.contains("2026-10-06 16:00:00")
                && screen.contains("4分") && screen.contains("师傅很专业"));
        // The rating bar must agree with the 4分 text; a delta of 0 demands an exact float match.
        assertEquals(4, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        detail.findViewById(R.id.iv_warn_pay).performClick();
        StaffSteps.send("维修费请尽快支付");
        PropertySteps.toast("发送成功!");

        // The two call buttons carry different numbers, the repairer's first and then the property
        // office's, so swapping them would fail the test.
        detail.findViewById(R.id.iv_call_repairer).performClick();
        assertEquals("10006", Host.nextActivity().getStringExtra("callNum"));
        detail.findViewById(R.id.iv_call_ps).performClick();
        assertEquals("10003", Host.nextActivity().getStringExtra("callNum"));
    }
}
