/*
 * Tests how the push receivers store tokens and handle custom messages. Tokens are read back from
 * the shared preferences file dong_push and compared with the static strToken fields the receivers
 * expose. Alarms are counted in the MiPushMsgInfo table from DbHelper by deviceId. Each test
 * starts the app through Host or calls JGPushMsgReceiver.onReceive directly, then polls with
 * Host.waitFor, because registration and message handling finish asynchronously.
 */
package com.melsatra.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MiPushMsgInfo;
import com.calvodor.app.jpush.InitJPush;
import com.calvodor.testing.Host;
import com.smarthome.yun.app.library.activity.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The push tokens at start, a device alarm push kept in the database, and a device call
 * pushed while the app is paused opening the video.
 */
@RunWith(RobolectricTestRunner.class)
public class JGPushMsgReceiverTest {

    private static SharedPreferences tokens() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dong_push", 0);
    }

    /**
     * Counts stored alarm rows for one device; a SQLException is rethrown as AssertionError, so it
     * fails the test without every caller declaring it.
     */
    private static int alarmsOf(String deviceId) {
        try {
            return DbHelper.getInstance().getAllDao(MiPushMsgInfo.class).queryForEq("deviceId", deviceId).size();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAlarmPushIsKeptOnceAndTheTokenStored() {
        // Set before Host.start, so the start runs with this static flag already false.
        InitJPush.isJpushOn = false;
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // Waits until a registration id is written under jiguang_regid; the empty default keeps
        // the check false while nothing is stored.
        Host.waitFor(() -> !tokens().getString("jiguang_regid", "").isEmpty(), 5);
        assertEquals(JPushInterface.getRegistrationID(app), JGPushMsgReceiver.mJiGuangInfoPush.strToken);

        // The message is pipe-separated, and its last field, DS7001, is the deviceId the alarm
        // rows are queried by.
        String alarm = "单元门口机报警|57|DS7001";
        JPushInterface.sendCustomMessage(app, alarm);
        Host.waitFor(() -> alarmsOf("DS7001") == 1, 5);
        // The same push again within 5 s is a repeat and is dropped.
        JPushInterface.sendCustomMessage(app, alarm);
        // Settling before the count gives the second push time to be handled, so a count of 1
        // means it was dropped rather than still pending.
        Host.settle(500);
        assertEquals(1, alarmsOf("DS7001"));
    }

    @Test
    public void aNewRegistrationIdReplacesTheStoredOne() {
        Application app = RuntimeEnvironment.getApplication();
        JGPushMsgReceiver receiver = new JGPushMsgReceiver();
        // Calling onReceive directly bypasses the SDK and feeds two registration intents in order;
        // the second must overwrite both the preference and the static token.
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "first0000000000001"));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "second000000000002"));
        assertEquals("second000000000002", tokens().getString("jiguang_regid", ""));
        assertEquals("second000000000002", JGPushMsgReceiver.mJiGuangInfoPush.strToken);
    }

    @Test
    public void onAHuaweiPhoneTheStartReplacesTheStoredVendorTokens() {
        // Overridden before the start, so the app sees an EMUI build property when it chooses its
        // vendor channel.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        // commit() writes synchronously, so the stale values are in place before the start, and
        // the wait below only passes once both have been replaced.
        tokens().edit().putString("huawei_token", "stale0001").putString("getui_cid", "stale0002").commit();
        InitJPush.isJpushOn = false;
        Host.start();
        Host.waitFor(() -> !tokens().getString("huawei_token", "").equals("stale0001")
                && !tokens().getString("getui_cid", "").equals("stale0002"), 5);
        assertEquals(tokens().getString("huawei_token", ""), HWPushMsgReceiver.mHuaWeiInfoPush.strToken);
        assertEquals(tokens().getString("getui_cid", ""), GTPushIntentService.mGeTuiInfoPush.strToken);
        // The phone's maker picks Huawei: no Xiaomi or Meizu channel is started.
        assertEquals("", tokens().getString("xiaomi_regid", "") + tokens().getString("meizu_pushid", ""));
    }

    private static boolean videoOpened() {
        // Drains the queue of started activities: intents before the video are discarded, and the
        // first VideoViewActivity intent decides the result by whether its temp extra is 1.
        for (Intent next = Host.nextActivity(); next != null; next = Host.nextActivity()) {
            if (next.getComponent().getClassName().equals(VideoViewActivity.class.getName())) {
                return next.getIntExtra("temp", 0) == 1;
            }
        }
        return false;
    }

    @Test
    public void aDoorCallPushedWhileTheAppIsPausedOnTheMainScreenOpensTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in and resumed on the main screen, so the first push arrives while the app is in
        // front.
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        // In front, the call comes through the device SDK, not the push.
        JPushInterface.sendCustomMessage(app, "单元门口机呼叫|8|DS8001");
        // After settling, no video may have opened from the push received in front.
        Host.settle(300);
        assertFalse(videoOpened());
        // Pauses the main activity through Instrumentation before the second push, which names
        // another device, DS8002.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        JPushInterface.sendCustomMessage(app, "单元门口机呼叫|8|DS8002");
        Host.waitFor(JGPushMsgReceiverTest::videoOpened, 5);
    }
}
