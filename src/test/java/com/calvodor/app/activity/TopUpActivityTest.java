/*
 * Follows the purchase of a water card. From the bills screen it opens top-up and reads the
 * house's water and electricity balances. It selects the first card, pays for it through the pay
 * screen and waits for the water balance to rise by the card's value. It then checks that the
 * top-up records hold that one purchase.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A water card bought for the house raises its water balance, and the records show it. */
@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    @Test
    public void buyAWaterCardThenSeeTheRecord() {
        TenementPaymentActivity bills = BillsSteps.tile("13800000002", "654321", 1, TenementPaymentActivity.class);
        bills.findViewById(R.id.tv_top_up).performClick();
        TopUpActivity topUp = Host.openNext(TopUpActivity.class);
        TextView water = (TextView) topUp.findViewById(R.id.tv_water);
        // The balances load after the screen opens, so nothing is read until the water text is
        // non-empty.
        Host.waitFor(() -> water.getText().length() > 0, 10);
        assertEquals("水费余额 20.00", water.getText().toString());
        assertEquals("(剩余可用4.00吨)", ((TextView) topUp.findViewById(R.id.tv_water_plan)).getText().toString());
        assertEquals("电费余额 35.50", ((TextView) topUp.findViewById(R.id.tv_ele)).getText().toString());

        RecyclerView cards = (RecyclerView) topUp.findViewById(R.id.rv_top_up);
        Host.waitFor(() -> cards.getAdapter().getItemCount() == 2, 10);
        assertEquals("50.00元水卡", ((TextView) BillsSteps.item(cards, 0).findViewById(R.id.tv_card)).getText().toString());
        // Tapping the card selects it before the screen's top-up button starts the payment.
        BillsSteps.item(cards, 0).findViewById(R.id.ry_layout).performClick();
        topUp.findViewById(R.id.tv_top_up).performClick();
        PayActivity pay = BillsSteps.awaitNext(PayActivity.class);
        assertEquals("￥50.00", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        BillsSteps.pay(pay, true);
        // Same TextView as before: 20.00 plus the 50.00 card gives 70.00 once the payment is done.
        Host.waitFor(() -> "水费余额 70.00".equals(water.getText().toString()), 10);

        topUp.findViewById(R.id.head_rightext).performClick();
        TopBalanceActivity records = Host.openNext(TopBalanceActivity.class);
        RecyclerView log = (RecyclerView) records.findViewById(R.id.rv_top_his);
        // Exactly one record: the purchase just made.
        Host.waitFor(() -> log.getAdapter().getItemCount() == 1, 10);
        assertEquals("水费充值50.00元", ((TextView) BillsSteps.item(log, 0).findViewById(R.id.tv_detail)).getText().toString());
    }
}
