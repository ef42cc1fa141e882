/*
 * Follows one member from the device hub to the door camera list and through what its single row
 * offers: a video call, the camera's settings, and its alarm snapshots. row() rebuilds a list item
 * from the adapter each time it is read, so the texts seen reflect the current data. The settings
 * screen's result is handed back to the list by hand, after which the list is awaited to show the
 * new name.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiInCallActivity;
import org.linphone.UbiLinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Door cameras from the device hub: list, video-call one, its settings, its alarm snapshots and one snapshot. */
@RunWith(RobolectricTestRunner.class)
public class DoorCameraListActivityTest {

    /**
     * Builds the view for position without a recycled view, so it reflects the adapter's current
     * data even if the list has not laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void callRenameAndLookThroughTheSnapshots() {
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        main.findViewById(R.id.ll_device).performClick();
        IntelligenceDevActivity hub = Host.openNext(IntelligenceDevActivity.class);
        hub.findViewById(R.id.door_layout).performClick();
        DoorCameraListActivity cameras = Host.openNext(DoorCameraListActivity.class);
        ListView list = (ListView) cameras.findViewById(R.id.lv_doorcameramsg);
        Host.waitFor(() -> list.getAdapter().getCount() == 1, 10);
        assertTrue(Host.texts(row(list, 0)).contains("门口摄像头"));

        // A video call to the camera's door bell, which answers; hung up from the call screen.
        row(list, 0).findViewById(R.id.item_play).performClick();
        // awaitScreen returns a controller for the call screen. It is used at the end to take that
        // screen through pause, stop and destroy once the call is gone.
        ActivityController<UbiInCallActivity> call = CallsSteps.awaitScreen(UbiInCallActivity.class);
        // The call must go to the camera's account, cam2001. The status text then shows when the
        // video call is answered.
        assertEquals("cam2001", UbiLinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUsername());
        Host.waitFor(() -> "视频通话中".equals(((TextView) call.get().findViewById(R.id.incall_status)).getText().toString()), 10);
        call.get().findViewById(R.id.incall_hang_up).performClick();
        Host.waitFor(() -> UbiLinphoneManager.getLc().getCurrentCall() == null, 10);
        call.pause().stop().destroy();

        // Rename it; the list shows the new name.
        row(list, 0).findViewById(R.id.item_setting).performClick();
        DoorCameraSettingActivity settings = Host.openNext(DoorCameraSettingActivity.class);
        ((EditText) settings.findViewById(R.id.remark_name)).setText("大门");
        settings.findViewById(R.id.defence_toggle_button).performClick();
        // Each change sends every setting; the next waits for this one's answer.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10);
        // head_righ saves the new name, which the toast confirms.
        settings.findViewById(R.id.head_righ).performClick();
        Host.waitFor(() -> ShadowToast.showedToast("修改成功！"), 10);
        // A switch after the rename sends the new name with it.
        settings.findViewById(R.id.defence_toggle_button).performClick();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10);
        // The list learns of the change only when the settings screen's result arrives, here
        // delivered with code 0 and no data.
        shadowOf(cameras).receiveResult(settings.getIntent(), 0, null);
        Host.waitFor(() -> Host.texts(row(list, 0)).contains("大门"), 10);

        // The snapshots: open one, then delete the first.
        row(list, 0).findViewById(R.id.item_msg).performClick();
        DoorCameraMsgActivity snaps = Host.openNext(DoorCameraMsgActivity.class);
        ListView shots = (ListView) snaps.findViewById(R.id.list_view);
        Host.waitFor(() -> shots.getAdapter().getCount() == 2, 10);
        // Position 1 is the 19:45 snapshot, and its detail already shows the camera's new name.
        shots.performItemClick(row(shots, 1), 1, 0);
        DoorCameraDetailActivity one = Host.openNext(DoorCameraDetailActivity.class);
        assertTrue(Host.screen(one), Host.screen(one).contains("来自：大门") && Host.screen(one).contains("2024-01-06 19:45"));
        // head_righ is pressed before row 0 is clicked, and text_dalete then removes that row,
        // leaving only the 19:45 snapshot.
        snaps.findViewById(R.id.head_righ).performClick();
        shots.performItemClick(row(shots, 0), 0, 0);
        snaps.findViewById(R.id.text_dalete).performClick();
        Host.waitFor(() -> shots.getAdapter().getCount() == 1, 10);
        assertTrue(Host.texts(row(shots, 0)).contains("2024-01-06 19:45"));
    }
}
