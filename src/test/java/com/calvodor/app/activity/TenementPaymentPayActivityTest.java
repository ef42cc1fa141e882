/*
 * Pays one bill with Alipay from start to end. It opens the bills list and copies one listed bill
 * into the bean type that the pay screen reads from its "entity" extra. It then pays with the
 * PayTask stub set to answer success, and reopens the list to check that the bill can no longer be
 * paid. The stub's answer is static, so it is set just before the click and restored in a finally
 * block.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.TenementPaymentAdapter;
import com.calvodor.app.entity.PropertyPayListBean;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The bill paid with Alipay directly: nothing in the app opens this screen, so the test
 * hands it a bill of the list, as its caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class TenementPaymentPayActivityTest {

    @Test
    public void payABillWithAlipay() {
        TenementPaymentActivity bills = BillsSteps.tile("13800000001", "123456", 1, TenementPaymentActivity.class);
        Host.waitFor(() -> TenementPaymentActivityTest.row(bills, "WY2026120201") != null, 10);
        ListView list = ((MyPullToRefreshLV) bills.findViewById(R.id.refresh_list)).getRefreshableView();
        TenementPaymentAdapter adapter = (TenementPaymentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        PropertyPayListBeanT listed = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Keeps the last item whose order id matches; if none matches, listed stays null and
            // the copy below throws, which fails the test.
            listed = adapter.getItem(i).getOrderId().equals("WY2026120201") ? adapter.getItem(i) : listed;
        }
        // The list holds PropertyPayListBeanT items but the pay screen takes a
        // PropertyPayListBean, so each field the pay screen reads is copied over one by one,
        // options included.
        PropertyPayListBean bill = new PropertyPayListBean();
        bill.setOrderId(listed.getOrderId());
        bill.setXqName(listed.getXqName());
        bill.setMonth(listed.getMonth());
        bill.setPayStatus(listed.getPayStatus());
        bill.setOptions(new ArrayList<>());
        for (PropertyPayListBeanT.OptionsBean o : listed.getOptions()) {
            PropertyPayListBean.OptionsBean option = new PropertyPayListBean.OptionsBean();
            option.setOptionsName(o.getOptionsName());
            // The listed option's cost is converted with doubleValue because the pay bean stores a
            // double.
            option.setCost(o.getCost().doubleValue());
            bill.getOptions().add(option);
        }

        TenementPaymentPayActivity pay = Host.open(new Intent(bills, TenementPaymentPayActivity.class).putExtra("entity", bill));
        // The expected amount has one decimal place, which is how a Java double looks when turned
        // straight into a string.
        assertEquals("￥98.0", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        PayTask.setAnswer("9000", "");
        try {
            pay.findViewById(R.id.submit_pay).performClick();
            Host.waitFor(pay::isFinishing, 15);
        } finally {
            // Restored even when the click or the wait throws, so the success answer does not stay
            // in the static stub for later code.
            PayTask.setAnswer("6001", "用户取消");
        }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // A fresh list screen loads the bills again, so the hidden pay button shows that the paid
        // state was stored, not just drawn on the old screen.
        TenementPaymentActivity again = Host.open(new Intent(bills, TenementPaymentActivity.class));
        Host.waitFor(() -> TenementPaymentActivityTest.row(again, "WY2026120201") != null, 10);
        assertEquals(View.GONE, TenementPaymentActivityTest.row(again, "WY2026120201").findViewById(R.id.item_payment_go).getVisibility());
    }
}
