/*
 * Tests the device hub with two accounts. One account, signed in for cameras, switches scenes,
 * opens the camera list and uses the dialog for a device the estate does not offer. The other only
 * checks that the camera entry is disabled. lit tells which scene is selected by comparing a
 * label's text colour, which is the only selection signal the test reads.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;
import com.videogo.ui.cameralist.EZCameraListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device hub, its home/away/sleep scenes, the EZVIZ sign-in and the "not offered" dialog. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceDevActivityTest {

    private static boolean lit(IntelligenceDevActivity hub, int label) {
        // A label counts as selected only when its current text colour equals color_btns exactly;
        // any other colour counts as unselected.
        return ((TextView) hub.findViewById(label)).getCurrentTextColor() == ContextCompat.getColor(hub, R.color.color_btns);
    }

    @Test
    public void scenesAndCameras() {
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000001", "123456");
        assertEquals("阳光花园 1栋101", ((TextView) hub.findViewById(R.id.head_title)).getText().toString());
        // The server's scene (home) is lit; sleep is chosen and kept by the server.
        Host.waitFor(() -> lit(hub, R.id.tv_zaijia), 10);
        hub.findViewById(R.id.mode_jiuqin).performClick();
        Host.waitFor(() -> lit(hub, R.id.tv_jiuqin) && !lit(hub, R.id.tv_zaijia), 10);
        // Reopening with the same intent builds a new hub that loads its state again, so sleep
        // being lit there shows the choice was kept on the server.
        IntelligenceDevActivity again = Host.open(hub.getIntent());
        Host.waitFor(() -> lit(again, R.id.tv_jiuqin), 10);
        // Signed in to EZVIZ, the security entry opens the camera list.
        assertTrue(again.findViewById(R.id.safety_layout).isEnabled());
        again.findViewById(R.id.safety_layout).performClick();
        assertEquals(EZCameraListActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
        // A device the estate does not offer: the dialog offers a call to customer service.
        again.findViewById(R.id.lock_layout).performClick();
        Host.settle(300);
        // The dialog is found by its fragment tag after a short settle; if it had not been shown
        // yet, dialog would be null and the next line would throw.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                again.getSupportFragmentManager().findFragmentByTag("call custom service");
        dialog.getDialog().findViewById(R.id.btn_accept).performClick();
        // Accepting places a call. The wait checks the current call's remote username rather than
        // waiting for a new screen.
        Host.waitFor(() -> org.linphone.UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull().getCurrentCall() != null
                && "ubicell_service".equals(org.linphone.UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull()
                .getCurrentCall().getRemoteAddress().getUsername()), 10);
    }

    @Test
    public void withoutEzvizAccountTheCamerasStayClosed() {
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000004", "222222");
        assertFalse(hub.findViewById(R.id.safety_layout).isEnabled());
    }
}
