/*
 * Tests a security gateway's detectors, reached from the camera list: detectors() opens the list
 * and waits for a known detector, and firstDetector() opens the first row's settings.
 * renameAndProtect clears the alarm, renames through DetectorSetNameActivity, switches protection
 * for one mode, then reopens the list and the mode screen to check what was saved.
 * theSameNameSendsNothing saves an unchanged name and expects the name screen to stay open.
 */
package com.videogo.ui.detectorlist;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;
import com.videogo.ui.cameralist.EZCameraListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A device's detectors: list, clear the alarm, details, rename and protection per mode. */
@RunWith(RobolectricTestRunner.class)
public class DetectorActivityTest {

    private static DetectorSetActivity firstDetector(DetectorActivity detectors) {
        ListView list = (ListView) detectors.findViewById(R.id.list_detector);
        // The first child is passed as the clicked view with position and id 0, as a tap on the
        // top row would send.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Host.openNext(DetectorSetActivity.class);
    }

    private static DetectorActivity detectors() {
        EZCameraListActivity list = SmartHomeSteps.cameras("13800000001", "123456");
        SmartHomeSteps.waitFor(list, "安防网关");
        SmartHomeSteps.tapIn(list, "安防网关", "探测器");
        DetectorActivity detectors = Host.openNext(DetectorActivity.class);
        SmartHomeSteps.waitFor(detectors, "走廊红外");
        return detectors;
    }

    @Test
    public void renameAndProtect() {
        DetectorActivity detectors = detectors();
        // Waits for the offline text so the list shows its states before the alarm is cleared.
        SmartHomeSteps.waitFor(detectors, "下线");
        detectors.findViewById(R.id.off_alarm).performClick();
        Host.waitFor(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()), 10);
        DetectorSetActivity set = firstDetector(detectors);
        SmartHomeSteps.waitFor(set, "客厅摄像头");
        set.findViewById(R.id.change_name).performClick();
        DetectorSetNameActivity name = Host.openNext(DetectorSetNameActivity.class);
        ((EditText) name.findViewById(R.id.edit_name)).setText("前门门磁");
        name.findViewById(R.id.btn_save).performClick();
        Host.waitFor(name::isFinishing, 10);
        // Hands the rename result back so the settings screen shows the new name.
        SmartHomeSteps.returnResult(name, set);
        SmartHomeSteps.waitFor(set, "前门门磁");
        set.findViewById(R.id.status_set).performClick();
        DetectorSetModeActivity mode = Host.openNext(DetectorSetModeActivity.class);
        mode.findViewById(R.id.check_onhome).performClick();
        // Gives the protection change time to be saved before the list is loaded again.
        Host.settle(1000);
        // What was saved shows when the list is loaded again.
        DetectorActivity again = Host.open(detectors.getIntent());
        SmartHomeSteps.waitFor(again, "前门门磁");
        // The mode screen's intent is copied and its detector extra replaced by the reloaded first
        // item, so the screen shows the saved state rather than the one the test tapped.
        DetectorSetModeActivity modeAgain = Host.open(new android.content.Intent(mode.getIntent())
                .putExtra("detector", (android.os.Parcelable) ((DetectorAdapter) ((ListView) again
                        .findViewById(R.id.list_detector)).getAdapter()).getItem(0)));
        // The switch image must have been created from the on drawable, meaning protection for
        // this mode was saved.
        org.junit.Assert.assertEquals(R.mipmap.seting_on, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) modeAgain.findViewById(R.id.check_onhome)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSameNameSendsNothing() {
        DetectorSetActivity set = firstDetector(detectors());
        set.findViewById(R.id.change_name).performClick();
        DetectorSetNameActivity name = Host.openNext(DetectorSetNameActivity.class);
        // With the name unchanged, saving must not finish the screen, which is checked after
        // settling.
        name.findViewById(R.id.btn_save).performClick();
        Host.settle(500);
        assertFalse(name.isFinishing());
    }
}
