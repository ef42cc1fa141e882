/*
 * Checks the forgotten-password path from the login screen. A registered phone number leads to a
 * new password that then works for login, while an unregistered or malformed number is refused.
 * resetFor opens the reset screen, types the number, presses next and returns that screen for the
 * caller to inspect.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password (phone check, then CMD 180), then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class AlterPhoneActivityTest {

    private static AlterPhoneActivity resetFor(android.app.Activity login, String phone) {
        login.findViewById(R.id.tv_resetpw).performClick();
        AlterPhoneActivity alter = Host.openNext(AlterPhoneActivity.class);
        ((EditText) alter.findViewById(R.id.et_phone)).setText(phone);
        alter.findViewById(R.id.btn_next).performClick();
        return alter;
    }

    @Test
    public void resetsThePasswordAndLogsInWithIt() {
        // An account of this test's own: the stand-in server keeps the new password for later tests.
        ProfileSteps.newAccount("13900000155", "abc155").findViewById(R.id.tab_mine).performClick();
        Host.settle(1500);
        AlterPhoneActivity alter = resetFor(ProfileSteps.logOut(), "13900000155");
        // A registered number ends the phone screen and leads to FindPasswordActivity, where the
        // new password is typed twice.
        Host.waitFor(alter::isFinishing, 15);
        FindPasswordActivity find = Host.openNext(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.new_password)).setText("newpass");
        ((EditText) find.findViewById(R.id.confir_password)).setText("newpass");
        find.findViewById(R.id.btn_finish).performClick();
        // Success shows only as this toast, so it is awaited. After that the login screen is
        // expected to be the next one opened.
        Host.waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()), 15);

        LoginActivity login = Host.openNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_account)).setText("13900000155");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("newpass");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(login::isFinishing, 15);
        Host.openNext(NewMainActivity.class);
    }

    @Test
    public void unknownPhoneIsRefused() {
        // Each check begins from a fresh login screen given by Host.start. The unregistered number
        // is refused only after a reply, so its toast is awaited. The five-digit number fails the
        // local format check, so its toast is already there.
        resetFor(Host.start(), "13700000000");
        Host.waitFor(() -> "该手机号未注册！".equals(ShadowToast.getTextOfLatestToast()), 15);
        resetFor(Host.start(), "12345");
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
    }
}
