/*
 * Tests the camera list flow: a button on a camera row starts CameraInfoActivity, whose play
 * button starts a live view or playback screen. channel() builds the info activity from the queued
 * intent through its own controller, so it can destroy it afterwards and one test can open the
 * same camera twice. The alarm-list button's visibility separates the owner's account from one the
 * camera is shared with.
 */
package com.videogo.ui.cameralist;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The EZVIZ camera list, a device's channels, live view and playback. */
@RunWith(RobolectricTestRunner.class)
public class CameraInfoActivityTest {

    private static CameraInfoActivity channel(EZCameraListActivity list, String button, Class<?> player, String shows) {
        SmartHomeSteps.tapIn(list, "客厅摄像头", button);
        // Built from the queued intent rather than through Host.openNext, so the controller is at
        // hand for the teardown below.
        ActivityController<CameraInfoActivity> c = Robolectric.buildActivity(CameraInfoActivity.class, Host.nextActivity()).setup();
        CameraInfoActivity info = c.get();
        SmartHomeSteps.waitFor(info, "客厅");
        info.findViewById(R.id.item_play_btn).performClick();
        // openWhenStarted waits for the player screen to start; the unchecked cast only fits its
        // generic parameter.
        SmartHomeSteps.waitFor(SmartHomeSteps.openWhenStarted((Class<android.app.Activity>) player), shows);
        // Tearing the info screen down keeps it from staying alive while the next channel() call
        // opens another.
        c.pause().stop().destroy();
        return info;
    }

    @Test
    public void liveViewAndPlayback() {
        EZCameraListActivity list = SmartHomeSteps.cameras("13800000001", "123456");
        SmartHomeSteps.waitFor(list, "安防网关");
        CameraInfoActivity info = channel(list, "预览", EZRealPlayActivity.class, "实时预览 客厅");
        // The owner's account sees the alarm-list button; the shared-camera test below expects
        // GONE for the other account.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tab_alarmlist_btn).getVisibility());
        channel(list, "回放", PlayBackListActivity.class, "录像回放 客厅");
    }

    @Test
    public void aSharedCameraHasNoDeviceButtons() {
        EZCameraListActivity list = SmartHomeSteps.cameras("13800000002", "654321");
        SmartHomeSteps.waitFor(list, "客厅摄像头");
        SmartHomeSteps.tapIn(list, "客厅摄像头", "预览");
        CameraInfoActivity info = Host.openNext(CameraInfoActivity.class);
        // Lets the info screen load before the button's visibility is read.
        Host.settle(500);
        assertEquals(View.GONE, info.findViewById(R.id.tab_alarmlist_btn).getVisibility());
    }
}
