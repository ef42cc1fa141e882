/*
 * Tests camera sharing from the share screen reached through the camera list. addUser taps the add
 * control, types a phone number and submits; the server's answer decides what follows, a
 * permission screen for a known user or an error toast for an unknown one. Results reach the share
 * screen through SmartHomeSteps.returnResult, after which the test waits for the shared names and
 * the member count. Delete mode relabels rows, and a confirmed tap takes the share back.
 */
package com.videogo.ui.cameralist;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Who a camera is shared with; share it with another user, and take a share back. */
@RunWith(RobolectricTestRunner.class)
public class DevShareActivityTest {

    /** The living-room camera's share screen, from the hub's camera list. */
    private static DevShareActivity shareScreen() {
        EZCameraListActivity list = SmartHomeSteps.cameras("13800000001", "123456");
        SmartHomeSteps.waitFor(list, "客厅摄像头");
        SmartHomeSteps.tapIn(list, "客厅摄像头", "分享");
        DevShareActivity share = Host.openNext(DevShareActivity.class);
        return share;
    }

    private static AddShareUserActivity addUser(DevShareActivity share, String number) {
        // Taps the control labelled with the add text, which starts AddShareUserActivity.
        SmartHomeSteps.tap(share, "添加");
        AddShareUserActivity add = Host.openNext(AddShareUserActivity.class);
        ((EditText) add.findViewById(R.id.share_username)).setText(number);
        // head_rightext submits the number typed above.
        add.findViewById(R.id.head_rightext).performClick();
        return add;
    }

    @Test
    public void shareAndTakeBack() {
        DevShareActivity share = shareScreen();
        SmartHomeSteps.waitFor(share, "李四");
        AddShareUserActivity add = addUser(share, "13800000003");
        // The permission screen starts only after the user lookup answers, so the test waits for
        // it instead of taking the next activity at once.
        SelectShareAuthActivity auth = SmartHomeSteps.openWhenStarted(SelectShareAuthActivity.class);
        auth.findViewById(R.id.head_rightext).performClick();
        // Confirming the permissions closes the screen once they are saved.
        Host.waitFor(auth::isFinishing, 10);
        add.findViewById(R.id.head_back).performClick();
        // Hands the add screen's result to the share screen so it reloads the shared list, which
        // then shows the new user and a count of 2.
        SmartHomeSteps.returnResult(add, share);
        SmartHomeSteps.waitFor(share, "王芳");
        SmartHomeSteps.waitFor(share, "已分享成员 (2)");
        // Delete mode: tapping a user asks, then takes the share back.
        SmartHomeSteps.tap(share, "删除");
        // In delete mode each row shows the delete prefix before the name; that label is waited
        // for before it is tapped.
        SmartHomeSteps.waitFor(share, "删除 王芳");
        SmartHomeSteps.tap(share, "删除 王芳");
        // The positive button of the latest dialog confirms taking the share back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The share screen finishes after the deletion, then the success toast is checked.
        Host.waitFor(share::isFinishing, 10);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownUserIsNotShared() {
        DevShareActivity share = shareScreen();
        SmartHomeSteps.waitFor(share, "添加");
        // An unknown number gets only the failure toast.
        addUser(share, "13899999999");
        Host.waitFor(() -> "分享失败，用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10);
    }
}
