/*
 * Checks the manager's fee-collection list, tile 1 of the dashboard. A reminder sent from a bill's
 * row raises its count by one, and the row's call button dials the payer. The bill's detail shows
 * its items, the payer, the count and the reminder log. A second reminder sent from the detail
 * raises the count again and shows in the log. A repair's unpaid cost opens the same detail class,
 * which then shows the repair instead.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.StaffSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fees to collect: remind and call from the list, a bill's and a repair's detail with the reminder log. */
@RunWith(RobolectricTestRunner.class)
public class PsManagerPaymentActivityTest {

    /**
     * Pulls the count out of a row's text: everything is replaced by the digits between 已催缴 and 次,
     * so 已催缴3次 gives 3. With no match the whole text remains and parseInt throws.
     */
    private static int reminded(String texts) {
        return Integer.parseInt(texts.replaceAll("(?s).*已催缴(\\d+)次.*", "$1"));
    }

    @Test
    public void remindCallAndOpenABillAndARepair() {
        PsHouseKeeperActivity keeper = StaffSteps.keeper();
        PsManagerPaymentActivity fees = StaffSteps.tile(keeper, 1, PsManagerPaymentActivity.class);
        RecyclerView list = (RecyclerView) fees.findViewById(R.id.ry_second_manager);
        View bill = StaffSteps.row(list, "欠费88.0元");
        int count = reminded(Host.texts(bill));
        bill.findViewById(R.id.tv_send_remind).performClick();
        StaffSteps.send("物业费已逾期，请尽快缴纳");
        Host.waitFor(() -> reminded(Host.texts(StaffSteps.row(list, "欠费88.0元"))) == count + 1, 10);

        StaffSteps.row(list, "欠费88.0元").findViewById(R.id.item_call).performClick();
        Intent call = Host.nextActivity();
        assertEquals(KeyBoardActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("JY10003", call.getStringExtra("callNum"));

        // A bill: its items, payer and the reminder just sent; another reminder from here.
        StaffSteps.row(list, "欠费88.0元").findViewById(R.id.ly_item).performClick();
        PsManagerPaymentDetailActivity detail = Host.openNext(PsManagerPaymentDetailActivity.class);
        // The detail already counts the reminder sent from the list, so it shows count + 1 before
        // anything is sent from the detail.
        Host.waitFor(() -> Host.screen(detail).contains("已催缴" + (count + 1) + "次"), 10);
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("12月份物业缴费") && screen.contains("物业管理费: ￥88.0")
                && screen.contains("未支付 ￥88.0") && screen.contains("JY10003"));
        RecyclerView log = (RecyclerView) detail.findViewById(R.id.ry_remind_his);
        // Called only for the lookup: the reminder just sent is expected in the log already.
        StaffSteps.row(log, "物业费已逾期，请尽快缴纳");
        detail.findViewById(R.id.iv_warn_pay).performClick();
        StaffSteps.send("最后一次提醒");
        Host.waitFor(() -> Host.screen(detail).contains("已催缴" + (count + 2) + "次"), 10);
        StaffSteps.row(log, "最后一次提醒");

        // A repair's cost: the repair's own detail.
        StaffSteps.row(list, "欠费200.0元").findViewById(R.id.ly_item).performClick();
        PsManagerPaymentDetailActivity repair = Host.openNext(PsManagerPaymentDetailActivity.class);
        Host.waitFor(() -> Host.screen(repair).contains("热水器维修"), 10);
        screen = Host.screen(repair);
        assertTrue(screen, screen.contains("已完成") && screen.contains("未支付￥200.0") && screen.contains("孙师傅"));
    }
}
