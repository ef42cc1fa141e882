/*
 * Drives the Dong intercom screens end to end. openList logs in, walks Home to the smart-device
 * screen and its elevator entry, and waits until the device list shows two rows. Tests then tap
 * row controls, follow the activity Host.openNext builds, and check results through toasts, dialog
 * texts, the activity queue and the static DongConfiguration fields. Which row is online depends
 * on the account, so each test picks the account for the case it covers.
 */
package com.smarthome.yun.app.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.testing.Host;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.jnisdk.IMobUser;
import com.smarthome.yun.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Dong intercom devices: list, live video and door, settings, leave words and alarms. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /** From the main screen: Home, smart devices, the elevator entry that opens the device list. */
    private static DeviceListActivity openList(String account, String password) {
        // DongConfiguration.mUserInfo is static; it is cleared before the login so a previous
        // test's user is not reused.
        DongConfiguration.mUserInfo = null;
        NewMainActivity main = Host.loginAs(account, password);
        main.findViewById(com.calvodor.R.id.ll_device).performClick();
        IntelligenceDevActivity dev = Host.openNext(IntelligenceDevActivity.class);
        // Discards one more queued activity start, so the openNext after the elevator tap gets
        // DeviceListActivity.
        Host.nextActivity();
        dev.findViewById(com.calvodor.R.id.elevator_layout).performClick();
        DeviceListActivity list = Host.openNext(DeviceListActivity.class);
        ListView view = (ListView) list.findViewById(R.id.list_view);
        // Both counts are needed: two adapter items show the data arrived, and two children show
        // the rows were laid out, which the tests' getChildAt calls rely on.
        Host.waitFor(() -> view.getAdapter().getCount() == 2 && view.getChildCount() == 2, 10);
        return list;
    }

    private static DeviceInfo device(DeviceListActivity list, int row) {
        // Reads the DeviceInfo behind a row from the adapter rather than the view, so it holds
        // stored values such as deviceName.
        return (DeviceInfo) ((ListView) list.findViewById(R.id.list_view)).getAdapter().getItem(row);
    }

    @Test
    public void watchTheOnlineDoorStationAndOpenItsDoor() {
        DeviceListActivity list = openList("13800000002", "654321");
        ListView view = (ListView) list.findViewById(R.id.list_view);
        assertTrue(Host.texts(view).contains("单元门口机"));
        // For this account row 0 is the online door station; its icon area opens the live video.
        view.getChildAt(0).findViewById(R.id.item_icon_area).performClick();
        VideoViewActivity video = Host.openNext(VideoViewActivity.class);
        Host.waitFor(() -> Host.texts(video.getWindow().getDecorView()).contains("单元门口机 · 视频"), 10);
        // After mute_switch the screen must show the end-of-talk label checked on the next line.
        video.findViewById(R.id.mute_switch).performClick();
        assertTrue(Host.texts(video.getWindow().getDecorView()).contains("[结束对讲]"));
        video.findViewById(R.id.door_switch).performClick();
        // The door result comes back asynchronously as a toast, so it is polled rather than
        // asserted at once.
        Host.waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()), 5);
        video.findViewById(R.id.hangup_switch).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void anOfflineDeviceDoesNotOpen() {
        DeviceListActivity list = openList("13800000003", "111111");
        ((ListView) list.findViewById(R.id.list_view)).getChildAt(1).findViewById(R.id.item_icon_area).performClick();
        assertEquals("请选择在线设备", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextActivity());
    }

    @Test
    public void renameTheDeviceAndHearItsLeaveWordAndCall() {
        DeviceListActivity list = openList("13800000001", "123456");
        ListView view = (ListView) list.findViewById(R.id.list_view);
        DeviceInfo door = device(list, 0);
        view.getChildAt(0).findViewById(R.id.tab_setdevice_btn).performClick();
        SettingDeviceActivity setting = Host.openNext(SettingDeviceActivity.class);
        ((android.widget.EditText) setting.findViewById(R.id.et_device_name)).setText("一号门");
        setting.findViewById(R.id.bt_save).performClick();
        assertTrue(setting.isFinishing());
        // A new list activity loads the devices again, so row 0's name shows the rename was saved,
        // not only displayed.
        DeviceListActivity again = Host.open(new Intent(list, DeviceListActivity.class));
        assertEquals("一号门", device(again, 0).deviceName);

        // The door station records a leave word: the alarm dialog, then the leave words in its settings.
        IMobUser.raiseAlarm(door.dwDeviceID, 53, "有一条留言");
        Host.waitFor(() -> Host.dialogRoots().stream().anyMatch(v -> Host.texts(v).contains("一号门设备有一条留言")), 5);
        ((ListView) again.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.tab_setdevice_btn).performClick();
        setting = Host.openNext(SettingDeviceActivity.class);
        setting.findViewById(R.id.tab_alarmlist_rl).performClick();
        LeaveWordActivity words = Host.openNext(LeaveWordActivity.class);
        ListView wordList = (ListView) words.findViewById(R.id.list_view);
        // Polls until exactly one leave word is listed.
        Host.waitFor(() -> wordList.getAdapter().getCount() == 1, 5);
        words.finish();

        // A call from the door station opens its video.
        IMobUser.raiseAlarm(door.dwDeviceID, 8, "呼叫");
        // Polls the activity queue, dropping other starts, until a VideoViewActivity intent
        // appears.
        Host.waitFor(() -> {
            Intent next = Host.nextActivity();
            return next != null && next.getComponent().getClassName().equals(VideoViewActivity.class.getName());
        }, 5);
        // The static current device is set to the calling one and carries the renamed name.
        assertEquals("一号门", DongConfiguration.mDeviceInfo.deviceName);
    }
}
