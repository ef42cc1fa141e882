/*
 * Works through one account's repairs list and repair details. The first test pays an unpaid
 * repair through the payment screen and hands the result back by hand. It then reschedules the
 * visit and exchanges messages with the technician over the chat tab. The second test cancels a
 * request and rates a done repair, after which that row opens the detail rather than the rating.
 * The list helpers poll row views because the list behind the detail reloads on its own after each
 * change.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My repairs, one repair's detail (pay, reschedule, cancel), its rating and the chat. */
@RunWith(RobolectricTestRunner.class)
public class PsRepairDetailActivityTest {

    /**
     * Restores the default answer after each test so the paying answer set below cannot leak into
     * another test.
     */
    @After
    public void unpaid() {
        PayTask.setAnswer("6001", "用户取消");
    }

    /**
     * The pull-to-refresh wrapper holds the ListView whose adapter the helpers read.
     */
    private static ListView list(RepairActivity repairs) {
        return ((MyPullToRefreshLV) repairs.findViewById(R.id.repair_lv)).getRefreshableView();
    }

    /** From the start to my repairs, then taps the row whose text holds title. */
    private static PsRepairDetailActivity open(RepairActivity repairs, String title) {
        // Waits for the title, then clicks every row whose line of text holds it, using line index
        // i as the adapter position and id; lines and positions must stay in step.
        ListView list = list(repairs);
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).contains(title), 10);
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return Host.openNext(PsRepairDetailActivity.class);
    }

    private static RepairActivity repairs() {
        // Both tests use this one account, whose repairs include every title checked below.
        TenementServeActivity hub = PropertySteps.services("13800000002", "654321");
        android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return Host.openNext(RepairActivity.class);
    }

    @Test
    public void payRescheduleAndChatWithTheTechnician() {
        RepairActivity repairs = repairs();
        PsRepairDetailActivity detail = open(repairs, "水管漏水");
        // The detail shows the unpaid amount with one decimal.
        assertTrue(Host.screen(detail).contains("未支付￥80.0"));

        // Unpaid unless the payment service says otherwise; then the store marks the repair paid.
        detail.findViewById(R.id.tv_gopay).performClick();
        // The pay button starts the payment screen; its intent is kept to hand the result back.
        Intent pay = Host.nextActivity();
        // Set before the payment screen opens, so this payment comes back paid.
        PayTask.setAnswer("9000", "");
        PayActivity payScreen = Host.open(pay);
        assertTrue(Host.screen(payScreen).contains("￥80.0"));
        payScreen.findViewById(R.id.submit_pay).performClick();
        Host.waitFor(payScreen::isFinishing, 10);
        // Robolectric does not return results between activities, so the payment screen's result
        // is delivered to the detail by hand.
        shadowOf(detail).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // Once paid, the detail hides its whole pay section.
        assertEquals(View.GONE, detail.findViewById(R.id.pay_layout).getVisibility());
        ListView list = list(repairs);
        // The list behind reloads and the paid repair's row drops its pay button.
        Host.waitFor(() -> payRowGone(list), 10);

        detail.findViewById(R.id.iv_update).performClick();
        // Picks a new time through the picker; the detail then shows it as year-month-day
        // hour:minute with :00 seconds appended.
        PropertySteps.pickTime(2027, 3, 8, 9, 30);
        Host.waitFor(() -> Host.screen(detail).contains("预约维修时间：2027-03-08 09:30:00"), 10);

        // The chat tab: a text goes to the technician over SIP.
        detail.findViewById(R.id.tv_chat).performClick();
        // Gives the chat tab 300 to lay out before its input is used.
        Host.settle(300);
        EditText message = (EditText) detail.findViewById(R.id.edit_msg);
        message.setText("请下午来");
        detail.findViewById(R.id.send_msg).performClick();
        // The input is cleared once the message is sent, so an empty field marks the send.
        Host.waitFor(() -> message.getText().length() == 0, 10);
        android.support.v7.widget.RecyclerView chat = (android.support.v7.widget.RecyclerView) detail.findViewById(R.id.list);
        // The newest message is the chat list's last row.
        assertTrue(Host.texts(PropertySteps.row(chat, chat.getAdapter().getItemCount() - 1)).contains("请下午来"));
        // The technician's reply shows as it comes.
        CallsSteps.registered();
        // The incoming text carries the sender's JY-prefixed number and #$ ahead of the body, the
        // same shape the worker test expects for outgoing messages.
        CallsSteps.send("10006", "10002", "JY10006#$下午三点到");
        Host.waitFor(() -> Host.texts(PropertySteps.row(chat, chat.getAdapter().getItemCount() - 1)).contains("下午三点到"), 10);
    }

    /** The done repair's row no longer offers the rating. */
    private static boolean evaluated(ListView list) {
        // Only the first row holding the title is checked; false when no row holds it yet, so
        // waitFor keeps polling while the list reloads.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains("窗户松动")) {
                return row.findViewById(R.id.repairll_evaluate).getVisibility() == View.GONE;
            }
        }
        return false;
    }

    /** The row of the paid repair no longer offers to pay. */
    private static boolean payRowGone(ListView list) {
        // The same search as evaluated, but on the pay button; false until the row exists and
        // hides it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains("水管漏水")) {
                return row.findViewById(R.id.layout_gopay).getVisibility() == View.GONE;
            }
        }
        return false;
    }

    @Test
    public void cancelARequestAndRateADoneRepair() {
        RepairActivity repairs = repairs();
        PsRepairDetailActivity detail = open(repairs, "灯泡更换");
        // The cancel button asks first, and accept confirms.
        detail.findViewById(R.id.tv_cancel).performClick();
        PropertySteps.accept();
        Host.waitFor(() -> Host.screen(detail).contains("已取消"), 10);
        ListView list = list(repairs);
        // Both the detail and the list behind it must show the cancelled state.
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).contains("已取消"), 10);

        // The done, unrated repair opens the rating form, still a PsRepairDetailActivity.
        PsRepairDetailActivity rating = open(repairs, "窗户松动");
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.et_content)).setText("修得很好");
        rating.findViewById(R.id.tv_submit).performClick();
        Host.waitFor(rating::isFinishing, 10);
        // The list reloads after rating and hides the row's rating button.
        Host.waitFor(() -> evaluated(list), 10);
        // Rated: the row opens the detail now, not the rating.
        Activity again = open(repairs, "窗户松动");
        // The second open carries type 1 in its intent; 0 would mean the extra was absent.
        assertEquals(1, again.getIntent().getIntExtra("type", 0));
        assertTrue(Host.screen(again).contains("已完成"));
    }
}
