package com.melsatra.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MiPushMsgInfo;
import com.calvodor.app.jpush.InitJPush;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job K1: the JPush token at start, and a device alarm push handed to the app and kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class JGPushMsgReceiverTest {

    private static SharedPreferences tokens() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dong_push", 0);
    }

    private static int alarmsOf(String deviceId) {
        try {
            return DbHelper.getInstance().getAllDao(MiPushMsgInfo.class).queryForEq("deviceId", deviceId).size();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAlarmPushIsKeptOnceAndTheTokenStored() {
        InitJPush.isJpushOn = false;
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        Host.waitFor(() -> !tokens().getString("jiguang_regid", "").isEmpty(), 5);
        assertEquals(JPushInterface.getRegistrationID(app), JGPushMsgReceiver.mJiGuangInfoPush.strToken);

        String alarm = "单元门口机报警|57|DS7001";
        JPushInterface.sendCustomMessage(app, alarm);
        Host.waitFor(() -> alarmsOf("DS7001") == 1, 5);
        // The same push again within 5 s is a repeat and is dropped.
        JPushInterface.sendCustomMessage(app, alarm);
        Host.settle(500);
        assertEquals(1, alarmsOf("DS7001"));
    }

    @Test
    public void aNewRegistrationIdReplacesTheStoredOne() {
        Application app = RuntimeEnvironment.getApplication();
        JGPushMsgReceiver receiver = new JGPushMsgReceiver();
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "first0000000000001"));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "second000000000002"));
        assertEquals("second000000000002", tokens().getString("jiguang_regid", ""));
        assertEquals("second000000000002", JGPushMsgReceiver.mJiGuangInfoPush.strToken);
    }
}
