/*
 * Opens the shared-parking list from tile 7 and checks the single share's estate and spaces. It
 * then opens the share's detail and ends the share through a confirm dialog. The list drops to
 * zero only after the dialog is accepted.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's shared parking spaces, one in detail, and a share ended after confirming. */
@RunWith(RobolectricTestRunner.class)
public class PsCarShareActivityTest {

    @Test
    public void listDetailAndEndAShare() {
        PsCarShareActivity shares = BillsSteps.tile("13800000001", "123456", 7, PsCarShareActivity.class);
        RecyclerView list = (RecyclerView) shares.findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals("阳光花园", ((TextView) BillsSteps.item(list, 0).findViewById(R.id.tv_point_and_time)).getText().toString());
        assertEquals("车位: 45号 46号", ((TextView) BillsSteps.item(list, 0).findViewById(R.id.tv_car_point)).getText().toString());

        BillsSteps.item(list, 0).findViewById(R.id.tv_total_time).performClick();
        // The detail screen opens from a tap on the total-time view, not on the whole row.
        Host.openNext(PsShareCarDetailInfoActivity.class);

        BillsSteps.item(list, 0).findViewById(R.id.tv_share_over).performClick();
        // The end-share tap only shows a dialog; the share stays listed until btn_accept in that
        // dialog is pressed.
        Host.waitFor(() -> !Host.dialogRoots().isEmpty(), 5);
        Host.dialogRoots().get(0).findViewById(R.id.btn_accept).performClick();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0, 10);
    }
}
