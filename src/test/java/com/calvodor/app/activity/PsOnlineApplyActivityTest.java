/*
 * Drives the online-application screen, opened from service tile 2, through two flows. The first
 * submits an affair with a type, an end date, a reason and a photo. The second books a facility,
 * checks its cost, pays through the payment screen and feeds that screen's result back to the
 * booking form. The records screen must then list both, and cancelling the affair is confirmed by
 * polling the row text. The second test gives an end before the start and expects a refusal with
 * no new screen. TOMORROW is shared by both tests and by pickTimes, so every chosen time lies
 * after now.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Online applications: an affair, a facility booking paid for, the records and a cancel. */
@RunWith(RobolectricTestRunner.class)
public class PsOnlineApplyActivityTest {
    /**
     * Computed once when the class loads and shared by every test, so nothing may add to it again;
     * a run that crosses midnight keeps the earlier day.
     */
    private static final Calendar TOMORROW = Calendar.getInstance();

    static {
        // One day ahead, so the affair's end date and both booking times are in the future.
        TOMORROW.add(Calendar.DATE, 1);
    }

    /**
     * Runs after every test, failed ones included, so a paying answer set during a test does not
     * carry into the next one.
     */
    @After
    public void unpaid() {
        PayTask.setAnswer("6001", "用户取消");
    }

    /**
     * Logs in, opens the service hub and clicks grid position 2, passing a freshly bound item view
     * with position and id both 2; the next started activity is then taken as the
     * online-application screen.
     */
    private static PsOnlineApplyActivity online(String account, String password) {
        TenementServeActivity hub = PropertySteps.services(account, password);
        android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        return Host.openNext(PsOnlineApplyActivity.class);
    }

    /** Taps 申请 on the facility's row. */
    private static PsOnlineFaclityApplyActivity book(PsOnlineApplyActivity online, String facility) {
        // The pull-to-refresh wrapper holds the real ListView, and rows are read from its adapter.
        ListView list = ((MyPullToRefreshLV) online.findViewById(R.id.refresh_list)).getRefreshableView();
        // The list loads asynchronously, so this polls for up to 10 until some row's text shows
        // the facility.
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).contains(facility), 10);
        // Line i of the rows text is matched with adapter position i, so the two must stay in
        // step; every matching row gets its button clicked, not only the first.
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(facility)) {
                // Clicks the apply button inside a view bound for position i, not the row itself,
                // so the row's own item click is not involved.
                list.getAdapter().getView(i, null, list).findViewById(R.id.item_go_apply).performClick();
            }
        }
        return Host.openNext(PsOnlineFaclityApplyActivity.class);
    }

    /**
     * Sets the start and then the end through the two pickers, both on TOMORROW, the start always
     * on the hour. Calendar.MONTH counts from zero, hence the +1 for pickTime, whereas
     * DatePickerDialog.updateDate below takes the zero-based month directly.
     */
    private static void pickTimes(PsOnlineFaclityApplyActivity form, int startHour, int endHour, int endMinute) {
        form.findViewById(R.id.start_time_choose).performClick();
        PropertySteps.pickTime(TOMORROW.get(Calendar.YEAR), TOMORROW.get(Calendar.MONTH) + 1, TOMORROW.get(Calendar.DATE), startHour, 0);
        form.findViewById(R.id.end_time_choose).performClick();
        PropertySteps.pickTime(TOMORROW.get(Calendar.YEAR), TOMORROW.get(Calendar.MONTH) + 1, TOMORROW.get(Calendar.DATE), endHour, endMinute);
    }

    @Test
    public void applyForAnAffairBookAFacilityAndCancelFromTheRecords() {
        PsOnlineApplyActivity online = online("13800000001", "123456");

        // An affair: its type, tomorrow as the end, a reason and a photo.
        online.findViewById(R.id.text_affair).performClick();
        // Gives the affair tab 300 to bind its type list before row 0 is read.
        Host.settle(300);
        RecyclerView types = (RecyclerView) online.findViewById(R.id.recycler_view);
        PropertySteps.row(types, 0).findViewById(R.id.item_check).performClick();
        online.findViewById(R.id.end_date).performClick();
        // The end-date field shows a DatePickerDialog; the latest dialog shown is taken to be that
        // one.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(TOMORROW.get(Calendar.YEAR), TOMORROW.get(Calendar.MONTH), TOMORROW.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) online.findViewById(R.id.et_reason)).setText("厨房装修两周");
        // Adds one picture through the photo grid before submitting, as the affair carries a
        // photo.
        PropertySteps.pick(online, (RecyclerView) online.findViewById(R.id.grid_view), PropertySteps.picture("plan.png"));
        online.findViewById(R.id.btn_submit).performClick();
        PropertySteps.toast("申请成功！！！");

        // A facility: 20 an hour, 10:00 to 12:30 is three hours begun.
        online.findViewById(R.id.text_facility).performClick();
        // Switching to the facility tab changes what the list holds; book then waits for the
        // facility's row.
        PsOnlineFaclityApplyActivity form = book(online, "会议室");
        pickTimes(form, 10, 12, 30);
        // The cost is shown with the currency sign and two decimals; three begun hours at 20 each
        // gives 60, so 60.00.
        assertEquals("￥60.00", ((android.widget.TextView) form.findViewById(R.id.tv_cost)).getText().toString());
        ((EditText) form.findViewById(R.id.et_reason)).setText("业主大会");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting starts the payment screen. The intent is kept both to open that screen and to
        // hand its result back.
        Intent pay = Host.nextActivity();
        // Set after the intent is captured but before the payment screen opens, so this payment
        // comes back paid.
        PayTask.setAnswer("9000", "");
        PayActivity payScreen = Host.open(pay);
        payScreen.findViewById(R.id.submit_pay).performClick();
        Host.waitFor(payScreen::isFinishing, 10);
        // Robolectric does not pass results between activities, so the payment screen's result
        // code and intent are delivered to the form by hand, keyed by the same intent.
        shadowOf(form).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // A paid booking closes the form.
        assertTrue(form.isFinishing());

        // Both show in the records; cancel the affair.
        online.findViewById(R.id.head_rightext).performClick();
        // The header's right text opens the records screen.
        PsOnlineApplyRecordActivity records = Host.openNext(PsOnlineApplyRecordActivity.class);
        ListView list = ((MyPullToRefreshLV) records.findViewById(R.id.refresh_list)).getRefreshableView();
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).contains("会议室"), 10);
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        // Position 1 must be the booking and position 2 the affair; each row's own text is the
        // failure message.
        assertTrue(rows[1], rows[1].contains("会议室") && rows[1].contains("业主大会"));
        assertTrue(rows[2], rows[2].contains("装修申请") && rows[2].contains("正在申请"));
        // The button on the affair's row, position 2, asks to cancel; accept confirms the dialog
        // it shows.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_apply).performClick();
        PropertySteps.accept();
        // Polls until row 2 shows the cancelled state, as the list reloads after the cancel.
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).split("\n")[2].contains("取消申请"), 10);
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        // Logs in with the second account and books the same facility as the first test.
        PsOnlineFaclityApplyActivity form = book(online("13800000002", "654321"), "会议室");
        // Start 15:00 and end 14:00, an hour before it.
        pickTimes(form, 15, 14, 0);
        ((EditText) form.findViewById(R.id.et_reason)).setText("读书会");
        form.findViewById(R.id.btn_submit).performClick();
        PropertySteps.toast("选择时间段有误!");
        // Refused before payment: no activity starts and the form stays open.
        assertNull(Host.nextActivity());
        assertFalse(form.isFinishing());
    }
}
