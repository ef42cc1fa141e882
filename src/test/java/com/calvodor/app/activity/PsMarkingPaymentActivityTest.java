/*
 * Buys a monthly parking card for the first account from service tile 5. The screen prefills the
 * plate and one month, and a tap on the fee field fetches a quote. Changing the months makes that
 * quote stale: the first pay tap starts nothing and asks for a new quote, and only the second tap
 * pays. After the payment result the screen finishes, and the records screen lists the card, the
 * plate and the amount.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A monthly parking card quoted for the user's car, paid, and shown in the records. */
@RunWith(RobolectricTestRunner.class)
public class PsMarkingPaymentActivityTest {

    @Test
    public void quotePayAndRecord() {
        TenementServeActivity serve = BillsSteps.serve("13800000001", "123456");
        PsMarkingPaymentActivity park = BillsSteps.tap(serve, 5, PsMarkingPaymentActivity.class);
        EditText plate = (EditText) park.findViewById(R.id.et_plate2);
        EditText months = (EditText) park.findViewById(R.id.et_mom);
        TextView fee = (TextView) park.findViewById(R.id.et_reason);
        Host.waitFor(() -> plate.getText().length() > 0, 10);
        assertEquals("粤B12345", plate.getText().toString());
        assertEquals("1", months.getText().toString());
        fee.performClick();
        // The one-month quote is 300.00; three months later give 3 × 300.00 = 900.00.
        Host.waitFor(() -> "300.00".equals(fee.getText().toString()), 10);

        // Three months now: the one-month quote is not paid; a new quote is asked for.
        months.setText("3");
        park.findViewById(R.id.btn_pay).performClick();
        // No activity starts here, which shows a stale quote is never sent on to payment.
        assertNull(Host.nextActivity());
        Host.waitFor(() -> "900.00".equals(fee.getText().toString()), 10);
        park.findViewById(R.id.btn_pay).performClick();
        Intent payIntent = Host.nextActivity();
        PayActivity pay = Host.open(payIntent);
        assertEquals("￥900.00", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        BillsSteps.pay(pay, true);
        // PayActivity's result is delivered back by hand, and the parking screen finishes on it.
        BillsSteps.result(park, payIntent, pay);
        assertTrue(park.isFinishing());

        PsMarkingPaymentActivity again = BillsSteps.tap(serve, 5, PsMarkingPaymentActivity.class);
        again.findViewById(R.id.head_rightext).performClick();
        PsMarkingPaymentRecordActivity records = Host.openNext(PsMarkingPaymentRecordActivity.class);
        ListView list = ((MyPullToRefreshLV) records.findViewById(R.id.refresh_list)).getRefreshableView();
        // The ListView inside the pull-to-refresh wrapper wraps its adapter in a
        // HeaderViewListAdapter when it has header views, so the type is checked before the inner
        // adapter is unwrapped.
        Host.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1, 10);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("阳光花园月卡", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("粤B12345", ((TextView) row.findViewById(R.id.item_right)).getText().toString());
        assertEquals("缴费充值900.00元", ((TextView) row.findViewById(R.id.item_detail)).getText().toString());
    }
}
