/*
 * Lists the household's bills from tile 1, opens one bill and pays it. The payment screen's result
 * goes back to the bill, then the bill's result back to the list, each by hand, since Robolectric
 * does not route results. A first unpaid answer keeps the payment screen open, a paid one closes
 * it, and the list row then drops its pay button. row looks bills up by order id, so polls survive
 * reloads and reordering.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.TenementPaymentAdapter;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The household's property bills, one bill in detail, paid through the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class TenementPaymentActivityTest {

    /** The row of the bill with this order id, bound as the list shows it. */
    static View row(TenementPaymentActivity bills, String orderId) {
        // The pull-to-refresh list adds a header, so its adapter is a HeaderViewListAdapter
        // wrapping the bills adapter; positions below count bills only.
        ListView list = ((MyPullToRefreshLV) bills.findViewById(R.id.refresh_list)).getRefreshableView();
        TenementPaymentAdapter adapter = (TenementPaymentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Binds the first bill with a matching order id; returns null when none has loaded,
            // which the waits poll on.
            if (adapter.getItem(i).getOrderId().equals(orderId)) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void listViewAndPayABill() {
        TenementPaymentActivity bills = BillsSteps.tile("13800000001", "123456", 1, TenementPaymentActivity.class);
        Host.waitFor(() -> row(bills, "WY2026120101") != null, 10);
        View row = row(bills, "WY2026120101");
        assertEquals("阳光花园(1栋101)", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_payment_go).getVisibility());
        row.findViewById(R.id.item_payment_go).performClick();

        // The bill intent is kept for handing the bill's result back to the list.
        Intent billIntent = Host.nextActivity();
        TenementPaymentPayActivityT bill = Host.open(billIntent);
        assertEquals("12月物业费用总额：", ((TextView) bill.findViewById(R.id.text_sum_hint)).getText().toString());
        // The amount shows the currency sign and two decimals.
        assertEquals("￥150.50", ((TextView) bill.findViewById(R.id.text_money)).getText().toString());
        bill.findViewById(R.id.submit_pay).performClick();

        Intent payIntent = Host.nextActivity();
        PayActivity pay = Host.open(payIntent);
        assertEquals("￥150.50", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        // Unpaid (the payment service's own answer): the screen stays for another try.
        BillsSteps.pay(pay, false);
        assertFalse(pay.isFinishing());
        // The second try is paid, so the screen now closes.
        BillsSteps.pay(pay, true);

        // Pay result back to the bill first, closing it, then the bill's result to the list; the
        // list reloads only after the second hand-back.
        BillsSteps.result(bill, payIntent, pay);
        assertEquals(true, bill.isFinishing());
        BillsSteps.result(bills, billIntent, bill);
        Host.waitFor(() -> row(bills, "WY2026120101").findViewById(R.id.item_payment_go).getVisibility() == View.GONE, 10);
        // The breakdown sums to the total, 120.50 plus 30.00 making 150.50, each line ending in a
        // newline.
        assertEquals("物业管理费: ￥120.50\n公摊水电费: ￥30.00\n",
                ((TextView) row(bills, "WY2026120101").findViewById(R.id.item_payment)).getText().toString());
    }
}
