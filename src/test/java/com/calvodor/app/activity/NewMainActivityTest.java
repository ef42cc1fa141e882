/*
 * Drives the main screen end to end under Robolectric: login, a switch to the Mine tab, a
 * pass-card message arriving over SIP, and a second start. NewMainActivity keeps its session in
 * static fields (loginParams, houseingEstateNames, loginBean), so every later step depends on what
 * the login left there.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvodor.R;
import com.calvodor.app.fragment.HomeFragment;
import com.calvodor.app.fragment.MineFragment;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiLinphoneManager;
import org.robolectric.RobolectricTestRunner;

/** The main screen, its tabs, their red dots and the session, from login and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void tabsDotsAndSession() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        assertTrue(main.mContent instanceof HomeFragment);
        // The login fills the static session fields. The first house name joins the estate name
        // with the building and room.
        assertEquals(2, NewMainActivity.loginParams.size());
        assertEquals("阳光花园 1栋101", NewMainActivity.houseingEstateNames[0]);

        main.findViewById(R.id.tab_mine).performClick();
        // The tab switch is checked only after settling, which gives the queued work time to run
        // before mContent is read.
        Host.settle(500);
        assertTrue(main.mContent instanceof MineFragment);
        assertNotNull(main.findViewById(R.id.mine_setting));

        // A pass card arrives over SIP (CMD 110): the Home tab gets its red dot.
        UbiLinphoneManager.getLc().receiveMessage("ubicell_accs", "{\"CMD\":110,\"PV\":1,\"SEQ\":1,\"FROM\":\"ubicell_accs\","
                + "\"TO\":\"10001\",\"params\":{\"passcardid\":7,\"xqid\":1,\"xqname\":\"阳光花园\",\"houseid\":101,"
                + "\"jyhidhost\":\"JY10002\",\"jyhidclient\":\"JY10001\",\"passcard\":\"0a1b2c3d4e5f6071\",\"type\":1,"
                + "\"usecount\":0,\"sumcount\":5,\"status\":0,\"starttime\":\"2026-12-14 08:00\",\"endtime\":\"2026-12-15 08:00\"}}");
        Host.waitFor(() -> main.findViewById(R.id.home_point).getVisibility() == View.VISIBLE, 10);

        // The saved login opens the main screen on the next start, with the same session.
        NewMainActivity.loginBean = null;
        // loginBean was cleared just before this start, so the username it holds afterwards can
        // only come from the saved login.
        NewMainActivity again = (NewMainActivity) Host.start();
        assertEquals("JY10001", NewMainActivity.loginBean.getUsername());
        assertTrue(again.mContent instanceof HomeFragment);
    }
}
