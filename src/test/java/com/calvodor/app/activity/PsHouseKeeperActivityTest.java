/*
 * Covers the manager's dashboard. Its first three grid tiles open the repair, payment and advice
 * screens, and its feed mixes open repairs, unanswered advice and unpaid bills. A reply to an
 * advice removes it from the reloaded feed. A reminder sent on a bill raises that bill's reminder
 * count by one.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;
import com.calvodor.testing.StaffSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manager's dashboard: its tiles, its feed, a reply to an advice, a payment reminder. */
@RunWith(RobolectricTestRunner.class)
public class PsHouseKeeperActivityTest {

    @Test
    public void feedReplyAndRemind() {
        PsHouseKeeperActivity keeper = StaffSteps.keeper();
        GridView grid = (GridView) keeper.findViewById(R.id.gridView);
        Class<?>[] screens = {PsManagerRepairActivity.class, PsManagerPaymentActivity.class, PsManagerAdviceActivity.class};
        // Tile i must start screens[i]; the class of each started intent is compared in order.
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), Host.nextActivity().getComponent().getClassName());
        }

        // The feed holds the estate's open repairs, advice waiting for a reply and unpaid fees.
        RecyclerView feed = (RecyclerView) keeper.findViewById(R.id.wyfw_lv);
        String repair = Host.texts(StaffSteps.row(feed, "水管漏水"));
        assertTrue(repair, repair.contains("厨房水管接口漏水") && repair.contains("物业管理处"));
        StaffSteps.row(feed, "水管漏水").findViewById(R.id.repair_layout).performClick();
        assertEquals(PsManagerRepairDetailActivity.class.getName(), Host.nextActivity().getComponent().getClassName());

        StaffSteps.row(feed, "电梯异响").findViewById(R.id.tv_do_reply).performClick();
        StaffSteps.send("已联系电梯公司检修");
        PropertySteps.toast("回复成功!");
        // Replied: the reloaded feed no longer lists it.
        Host.waitFor(() -> !StaffSteps.rows(feed).contains("电梯异响"), 10);

        View bill = StaffSteps.row(feed, "欠费88.0元");
        String before = Host.texts(bill);
        assertTrue(before, before.contains("阳光花园-1栋102") && before.contains("欠费时间：2026-12-01"));
        // The regex keeps only the digits between 已催缴 and 次, so a text holding 已催缴2次 gives 2.
        // Without that label the whole text remains and parseInt throws.
        int count = Integer.parseInt(before.replaceAll("(?s).*已催缴(\\d+)次.*", "$1"));
        bill.findViewById(R.id.tv_send_remind).performClick();
        StaffSteps.send("请于本月底前缴纳物业费");
        PropertySteps.toast("推送发送成功!");
        // The count read before the tap is the base, so the check holds whatever count the bill
        // started with.
        Host.waitFor(() -> Host.texts(StaffSteps.row(feed, "欠费88.0元")).contains("已催缴" + (count + 1) + "次"), 10);
    }
}
