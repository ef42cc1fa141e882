/*
 * Walks through car passes, reached from service tile 6. The owner grants two passes to one
 * recipient through the authorization page, then reopens the screen so the sent page loads both.
 * One pass's QR screen is checked; the pass is revoked, then deleted, and the rest are cleared.
 * After logging out, the recipient opens her received page, pager item 2, and clears it. Toasts
 * are reset after each grant so that each grant's success check sees only its own toast.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.fragment.GetGetCarPassFragment;
import com.calvodor.app.fragment.GetSendCarPassFragment;
import com.calvodor.app.fragment.PsPasscarAuthFragment;
import com.calvodor.testing.BillsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Car passes: the owner grants two, sees them with a QR code, revokes and deletes one, clears the rest; the recipient clears hers. */
@RunWith(RobolectricTestRunner.class)
public class PsPassCarActivityTest {
    /**
     * Fills the recipient's number and the plate, submits, and expects the success toast.
     */
    private static void grant(PsPasscarAuthFragment page, String plate) {
        ((EditText) page.getView().findViewById(R.id.edt_name)).setText("13800000003");
        ((EditText) page.getView().findViewById(R.id.et_plate)).setText(plate);
        page.getView().findViewById(R.id.btn_go).performClick();
        PropertySteps.toast("授权成功!");
        // Without this, the second grant would pass on the first grant's toast.
        ShadowToast.reset();
    }

    @Test
    public void grantShowRevokeAndDeleteCarPasses() {
        TenementServeActivity serve = BillsSteps.serve("13800000001", "123456");
        PsPassCarActivity cars = BillsSteps.tap(serve, 6, PsPassCarActivity.class);
        PsPasscarAuthFragment auth = HouseholdSteps.page(cars, PsPasscarAuthFragment.class);
        grant(auth, "粤B88888");
        grant(auth, "粤B66666");
        cars.finish();

        // Tapping the tile again after finish gives a fresh screen, whose sent page loads both
        // grants.
        cars = BillsSteps.tap(serve, 6, PsPassCarActivity.class);
        GetSendCarPassFragment sent = HouseholdSteps.page(cars, GetSendCarPassFragment.class);
        // Reads the sent list once it holds 2 passes.
        String rows = HouseholdSteps.passes(sent, 2);
        assertTrue(rows, rows.contains("王芳 粤B88888 阳光花园 未使用"));

        ListView list = (ListView) sent.getView().findViewById(R.id.lv_passcard);
        // Item click at position 0 with no view, which is enough to open that pass's QR screen.
        list.performItemClick(null, 0, 0);
        SharedCarPassCardQRCodeActivity qr = Host.openNext(SharedCarPassCardQRCodeActivity.class);
        // Gives the QR image 500 to be generated before its drawable is checked.
        Host.settle(500);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
        assertTrue(Host.screen(qr), Host.screen(qr).contains("阳光花园"));
        qr.finish();

        // Revoked, the pass offers delete, not another revoke.
        HouseholdSteps.edit(sent, 0);
        // The first edit on row 0 revokes; the poll waits for the revoked state to show.
        Host.waitFor(() -> HouseholdSteps.passes(sent, 2).contains("已撤回"), 10);
        // The second edit on the same row deletes it, leaving one pass, the other plate.
        HouseholdSteps.edit(sent, 0);
        assertTrue(HouseholdSteps.passes(sent, 1).contains("粤B66666"));
        // The delete bar clears what remains, and passes(sent, 0) expects the list empty.
        sent.getView().findViewById(R.id.ll_delete).performClick();
        HouseholdSteps.passes(sent, 0);

        // The recipient's 清空 empties her received car passes.
        cars.finish();
        // Logs out before switching, so the next login is the recipient's.
        HouseholdSteps.logOut();
        PsPassCarActivity hers = BillsSteps.tap(BillsSteps.serve(HouseholdSteps.switchTo("13800000003", "111111")), 6, PsPassCarActivity.class);
        ((android.support.v4.view.ViewPager) hers.findViewById(R.id.passcard_pager)).setCurrentItem(2);
        GetGetCarPassFragment got = HouseholdSteps.page(hers, GetGetCarPassFragment.class);
        ListView received = (ListView) got.getView().findViewById(R.id.lv_passcard);
        // Waits until the received list has an adapter and content, so the clear empties a
        // non-empty list.
        Host.waitFor(() -> received.getAdapter() != null && received.getAdapter().getCount() > 0, 10);
        got.getView().findViewById(R.id.ll_delete).performClick();
        HouseholdSteps.passes(got, 0);
    }
}
