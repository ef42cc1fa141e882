/*
 * Covers registration reached from the register link on the login screen. The register helper
 * fills the phone, a fixed nickname, the password and its confirmation, taps register and returns
 * the screen. A good registration finishes the screen with a toast, and logging in afterwards with
 * the new password opens the main screen. A phone that already has an account is refused after a
 * request, while mismatched passwords are refused on the screen itself.
 */
package com.calvodor.app.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register a new account from the login screen, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static RegisterActivity register(String phone, String pwd, String confirm) {
        LoginActivity login = (LoginActivity) Host.start();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Host.openNext(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_nick)).setText("王五");
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_confirm)).setText(confirm);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registersAndLogsIn() {
        RegisterActivity register = register("13900000009", "abc123", "abc123");
        Host.waitFor(register::isFinishing, 15);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

        // Only the password is typed: the test relies on the account field of the login screen
        // already holding the registered phone.
        LoginActivity login = (LoginActivity) Host.start();
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(login::isFinishing, 15);
        Host.openNext(NewMainActivity.class);
        // The server assigns the new username, so only its JY prefix is checked.
        assertTrue(NewMainActivity.loginBean.getUsername().startsWith("JY"));
    }

    @Test
    public void aPhoneWithAnAccountIsRefused() {
        RegisterActivity register = register("13800000001", "abc123", "abc123");
        Host.waitFor(() -> "注册失败！该手机号可能已注册".equals(ShadowToast.getTextOfLatestToast()), 15);
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordsMustMatch() {
        RegisterActivity register = register("13900000010", "abc123", "abc124");
        // The mismatch is found before any request, so the toast is checked at once, with no wait.
        assertEquals("两次输入不一致！", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
