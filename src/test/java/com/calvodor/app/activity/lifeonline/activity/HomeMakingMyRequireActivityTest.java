/*
 * Posts a home-service requirement from the merchant list's header button and follows it through
 * the records screen. The form ticks two of six listed services, enters a contact number and
 * submits, which finishes the form. The header buttons are therefore used again to reach the
 * records screen. There the record shows the joined service names and its status, and a withdrawn
 * record gives no second withdrawal prompt. Its detail shows the services and the poster, and a
 * long press deletes the record.
 */
package com.calvodor.app.activity.lifeonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home-service requirements: post one with two services, its record, withdraw, detail, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeMakingMyRequireActivityTest {

    @Test
    public void postWithdrawDetailDelete() {
        HomeMakingActivity merchants = LifeSteps.tile(LifeSteps.home("13800000002", "654321"), 4, HomeMakingActivity.class);
        merchants.findViewById(R.id.head_rightext).performClick();
        HomeMakingMyRequireActivity form = Host.openNext(HomeMakingMyRequireActivity.class);
        RecyclerView services = form.findViewById(R.id.ry_services_list);
        LifeSteps.row(services, 6, 0).findViewById(R.id.cb_check_item).performClick();
        LifeSteps.row(services, 6, 2).findViewById(R.id.cb_check_item).performClick();
        ((EditText) form.findViewById(R.id.ed_connect_name)).setText("13900001111");
        form.findViewById(R.id.btn_go).performClick();
        // Submission ends with the form finishing, so the success toast is read only once
        // isFinishing is true.
        Host.waitFor(form::isFinishing, 10);
        assertEquals("需求发布成功!", ShadowToast.getTextOfLatestToast());

        // Both ticked services are in the record, published.
        merchants.findViewById(R.id.head_rightext).performClick();
        // The form's own header button leads on to the records screen.
        Host.openNext(HomeMakingMyRequireActivity.class).findViewById(R.id.head_rightext).performClick();
        HomeMakingRequireHisActivity records = Host.openNext(HomeMakingRequireHisActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_home_making_require_his);
        View row = LifeSteps.row(list, 1, 0);
        assertTrue(Host.texts(row).contains("保洁、月嫂"));
        assertTrue(Host.texts(row).contains("发布中"));

        // Withdraw it; a withdrawn one can't be withdrawn again.
        row.findViewById(R.id.item_status).performClick();
        LifeSteps.confirm();
        Host.waitFor(() -> Host.texts(LifeSteps.row(list, 1, 0)).contains("撤回"), 10);
        LifeSteps.row(list, 1, 0).findViewById(R.id.item_status).performClick();
        // A second tap on the withdrawn record opens no dialog at all, so it cannot be confirmed
        // again.
        assertTrue(Host.dialogRoots().isEmpty());

        LifeSteps.row(list, 1, 0).findViewById(R.id.ly_item).performClick();
        HomeMakingRequireHisDetailActivity detail = Host.openNext(HomeMakingRequireHisDetailActivity.class);
        assertTrue(Host.screen(detail).contains("保洁、月嫂"));
        assertTrue(Host.screen(detail).contains("李四"));

        // The row is fetched again because the list may have been rebuilt after the withdrawal;
        // the long press followed by a confirm deletes the record.
        LifeSteps.row(list, 1, 0).findViewById(R.id.ly_item).performLongClick();
        LifeSteps.confirm();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0, 10);
    }
}
