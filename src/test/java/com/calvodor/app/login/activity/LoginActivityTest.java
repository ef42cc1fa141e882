/*
 * Exercises the login screen from a fresh start through Host.start. The login helper fills both
 * fields, taps login and returns the screen, so each test can wait either for it to finish or for
 * a toast. A success shows as the screen finishing, the main screen opening with the user in
 * NewMainActivity's static fields, and the application keeping the account and password, so the
 * next start skips the login screen.
 */
package com.calvodor.app.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone number or home number and password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static LoginActivity login(String account, String password) {
        // The cast holds only while no login is saved; once one is saved, Host.start opens the
        // main screen instead, as the first test shows.
        LoginActivity login = (LoginActivity) Host.start();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logsInRemembersTheAccountAndOpensTheMainScreen() {
        LoginActivity login = login("13800000001", "123456");
        Host.waitFor(login::isFinishing, 15);
        Host.openNext(NewMainActivity.class);
        assertEquals("JY10001", NewMainActivity.loginBean.getUsername());
        assertEquals(2, NewMainActivity.houseingEstateNames.length);
        assertEquals("13800000001", UbiApplication.getInstance().getHistoryName());
        assertEquals("123456", UbiApplication.getInstance().getHistoryPwd());

        // With the login saved, the next start goes straight to the main screen.
        assertTrue(Host.start() instanceof NewMainActivity);
    }

    @Test
    public void homeNumberLogsInToo() {
        // The home number is typed in lower case and still maps to the upper-case username.
        LoginActivity login = login("jy10002", "654321");
        Host.waitFor(login::isFinishing, 15);
        Host.openNext(NewMainActivity.class);
        assertEquals("JY10002", NewMainActivity.loginBean.getUsername());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = login("13800000001", "000000");
        Host.waitFor(() -> "登录失败！请检查用户名，密码".equals(ShadowToast.getTextOfLatestToast()), 15);
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        // Empty fields are refused before any request, so the toast is already there when the
        // click returns; each call starts the app anew.
        login("13800000001", "");
        assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
        login("", "123456");
        assertEquals("请输入您的手机号或家园号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidePagesShowOnce() {
        LoginActivity login = (LoginActivity) Host.start();
        View guide = login.findViewById(R.id.rl_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        login.findViewById(R.id.iv_skip).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        LoginActivity again = (LoginActivity) Host.start();
        // Compared against VISIBLE rather than GONE, so the guide may be hidden either way on the
        // second start.
        assertTrue(again.findViewById(R.id.rl_guide).getVisibility() != View.VISIBLE);
    }
}
