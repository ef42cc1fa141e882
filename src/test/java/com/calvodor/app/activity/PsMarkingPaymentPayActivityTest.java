/*
 * Queries a parked car's fee from the parking screen and pays it once. After the payment the
 * screen finishes, and a second query for the same plate finds nothing owed. The query helper
 * enters the plate and waits for the fee text to fill in, so it serves both the charged result and
 * the empty one.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.pay.PayActivity;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parking-fee query: a stay's fee by the hours begun, paid once. */
@RunWith(RobolectricTestRunner.class)
public class PsMarkingPaymentPayActivityTest {

    private static PsMarkingPaymentPayActivity query(PsMarkingPaymentActivity park, String plate) {
        park.findViewById(R.id.tv_payment_query).performClick();
        PsMarkingPaymentPayActivity query = Host.openNext(PsMarkingPaymentPayActivity.class);
        ((EditText) query.findViewById(R.id.et_plate)).setText(plate);
        query.findViewById(R.id.btn_query).performClick();
        TextView fee = (TextView) query.findViewById(R.id.tv_fee);
        Host.waitFor(() -> fee.getText().length() > 0, 10);
        return query;
    }

    @Test
    public void queryAndPayAStay() {
        PsMarkingPaymentActivity park = BillsSteps.tile("13800000002", "654321", 5, PsMarkingPaymentActivity.class);
        // Two hours and some minutes in the lot at 5 a started hour.
        PsMarkingPaymentPayActivity query = query(park, "粤B88888");
        // Three hours begun at 5 each: 3 × 5 = 15.00, the third hour counted although it was only
        // started.
        assertEquals("15.00元", ((TextView) query.findViewById(R.id.tv_fee)).getText().toString());
        query.findViewById(R.id.btn_pay).performClick();
        Intent payIntent = Host.nextActivity();
        PayActivity pay = Host.open(payIntent);
        BillsSteps.pay(pay, true);
        BillsSteps.result(query, payIntent, pay);
        assertTrue(query.isFinishing());

        // A second query after paying shows the no-fee message, which proves the stay was settled.
        assertEquals("未查到费用", ((TextView) query(park, "粤B88888").findViewById(R.id.tv_fee)).getText().toString());
    }
}
