/*
 * Shared steps for tests of the bills, fees and parking screens. Each helper returns the screen it
 * leads to, so steps chain: tile logs in, opens the property-services hub from the Mine tab and
 * taps a grid tile. pay sets the PayTask answer around one tap of the pay button and restores the
 * unpaid answer afterwards. awaitNext and result let a test follow screens that the app starts by
 * itself or for a result.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.TenementServeActivity;
import com.calvodor.pay.PayActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps of the bills, fees and parking jobs: the property-services hub and the payment screen. */
public final class BillsSteps {
    private BillsSteps() {
    }

    /** From the start: logs in and opens 物业服务 on the Mine tab. */
    public static TenementServeActivity serve(String account, String password) {
        return serve(Host.loginAs(account, password));
    }

    /** The property-services hub, from the Mine tab of this main screen. */
    public static TenementServeActivity serve(NewMainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        // The tab is given a second of looper time before the service entry is looked up.
        Host.settle(1000);
        main.findViewById(R.id.mine_property_service).performClick();
        return Host.openNext(TenementServeActivity.class);
    }

    /** Taps the hub's tile at position and returns the screen it opens. */
    public static <T extends Activity> T tap(TenementServeActivity serve, int position, Class<T> type) {
        ((GridView) serve.findViewById(R.id.gridView)).performItemClick(null, position, position);
        return Host.openNext(type);
    }

    /** From the start, the screen of the hub's tile at position. */
    public static <T extends Activity> T tile(String account, String password, int position, Class<T> type) {
        return tap(serve(account, password), position, type);
    }

    /** The item view at position of a recycler view, laid out as the screen shows it. */
    public static View item(RecyclerView list, int position) {
        // Measured and laid out at a fixed 480 by 2000 pixels so the recycler creates its holders;
        // a position outside that height or out of range gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Taps 支付 on the payment screen with the payment service answering paid or, as it does
     * unless a test says otherwise, unpaid; waits for the paid screen to close or the failure toast.
     */
    public static void pay(PayActivity pay, boolean paid) {
        ShadowToast.reset();
        // Set before the tap so the pay button's call sees it: "9000" for paid, and "6001" with
        // its message for unpaid.
        PayTask.setAnswer(paid ? "9000" : "6001", paid ? "" : "用户取消");
        try {
            pay.findViewById(R.id.submit_pay).performClick();
            // Paid waits for the screen to finish; unpaid waits for the failure toast, and the
            // reset above keeps an older toast from matching.
            Host.waitFor(() -> paid ? pay.isFinishing() : "支付失败！！！".equals(ShadowToast.getTextOfLatestToast()), 15);
        } finally {
            // Restored in finally, so a failed wait does not leave the paid answer in place for
            // later steps.
            PayTask.setAnswer("6001", "用户取消");
        }
    }

    /** Waits for the app to start its next screen, which must be of this type, and opens it. */
    public static <T extends Activity> T awaitNext(Class<T> type) {
        // The app may start the next screen later, so this polls the application's queue of
        // started activities before opening it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15);
        return Host.openNext(type);
    }

    /** Hands the result an activity started for result back to it, as Android does. */
    public static void result(Activity caller, Intent started, Activity callee) {
        // Passes the callee's result code and data to the caller, as happens when a screen opened
        // for a result finishes.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
