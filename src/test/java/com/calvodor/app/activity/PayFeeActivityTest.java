/*
 * Walks through one house's fixed-fee screen, opened from the bills screen. The screen lists two
 * fees with their balances and, for the selected fee, the periods that can be bought. Paying needs
 * a selected period, and that selection belongs to a fee, so tapping another fee drops it. The
 * order goes to PayActivity. After a successful payment a broadcast reloads the list, so the first
 * fee's new balance is awaited rather than read at once.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A fixed fee for a house and a period, ordered and paid; the fee's balance grows by it. */
@RunWith(RobolectricTestRunner.class)
public class PayFeeActivityTest {

    @Test
    public void payThreeMonthsOfTheFirstFee() {
        // Tile 1 of the service grid opens the bills screen for this login.
        TenementPaymentActivity bills = BillsSteps.tile("13800000003", "111111", 1, TenementPaymentActivity.class);
        bills.findViewById(R.id.tv_pay_fee).performClick();
        PayFeeActivity fees = Host.openNext(PayFeeActivity.class);
        RecyclerView heads = (RecyclerView) fees.findViewById(R.id.rv_head_item);
        Host.waitFor(() -> heads.getAdapter().getItemCount() == 2, 10);
        assertEquals("阳光花园-1栋102", ((TextView) fees.findViewById(R.id.house_name)).getText().toString());
        assertEquals("余额 0", ((TextView) BillsSteps.item(heads, 0).findViewById(R.id.tv_num)).getText().toString());

        // No period chosen yet: nothing is ordered.
        ShadowToast.reset();
        fees.findViewById(R.id.tv_pay_fee).performClick();
        assertEquals("请选择缴费项！", ShadowToast.getTextOfLatestToast());
        // Host.nextActivity is null here, which shows the warning toast stops the order before any
        // activity starts.
        assertNull(Host.nextActivity());

        // A period picked on one fee is dropped when another fee is tapped.
        RecyclerView periods = (RecyclerView) fees.findViewById(R.id.rv_child_item);
        BillsSteps.item(periods, 0).findViewById(R.id.ry_layout).performClick();
        // The fee list is scrolled before each tap so that the row's view exists to be clicked.
        heads.scrollToPosition(1);
        BillsSteps.item(heads, 1).findViewById(R.id.layout).performClick();
        ShadowToast.reset();
        fees.findViewById(R.id.tv_pay_fee).performClick();
        assertEquals("请选择缴费项！", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextActivity());
        heads.scrollToPosition(0);
        BillsSteps.item(heads, 0).findViewById(R.id.layout).performClick();

        // The first fee is chosen: 1, 3, 6 or 12 months at 120.50 a month.
        assertEquals("361.50元", ((TextView) BillsSteps.item(periods, 1).findViewById(R.id.tv_sell)).getText().toString());
        // Row 1 is the three-month period: 3 × 120.50 = 361.50, the same amount PayActivity then
        // shows.
        BillsSteps.item(periods, 1).findViewById(R.id.ry_layout).performClick();
        fees.findViewById(R.id.tv_pay_fee).performClick();
        PayActivity pay = BillsSteps.awaitNext(PayActivity.class);
        assertEquals("￥361.50", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        BillsSteps.pay(pay, true);

        // The paid broadcast reloads the fees: the house now holds the three months.
        Host.waitFor(() -> "余额 361.50".equals(((TextView) BillsSteps.item(heads, 0).findViewById(R.id.tv_num)).getText().toString()), 10);
    }
}
