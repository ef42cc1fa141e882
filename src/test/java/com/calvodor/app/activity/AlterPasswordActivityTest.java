/*
 * Drives the profile screens through a password change and then a phone change on a newly created
 * account, and proves both took effect by logging in again. A second test checks that mismatched
 * new passwords are refused. The alter helper opens the change-password screen from Mine, fills
 * the three fields and presses finish. It leaves the outcome to the caller.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.dialogfrag.ChangePWDialg;
import com.calvodor.app.mine.Mine;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password, change the phone number after the password check, then log in with both. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {

    /**
     * Returns the screen without waiting. A valid change goes on to a confirmation dialog, while a
     * mismatch shows a toast at once, so each caller checks whichever outcome applies.
     */
    private static AlterPasswordActivity alter(Mine mine, String old, String password, String confirm) {
        mine.findViewById(R.id.mine_changepw).performClick();
        AlterPasswordActivity alter = Host.openNext(AlterPasswordActivity.class);
        ((EditText) alter.findViewById(R.id.old_password)).setText(old);
        ((EditText) alter.findViewById(R.id.new_password)).setText(password);
        ((EditText) alter.findViewById(R.id.confir_password)).setText(confirm);
        alter.findViewById(R.id.btn_finish).performClick();
        return alter;
    }

    @Test
    public void changesPasswordAndPhoneThenLogsInWithThem() {
        Mine mine = ProfileSteps.mine(ProfileSteps.newAccount("13900000152", "abc152"));
        AlterPasswordActivity alter = alter(mine, "abc152", "new152", "new152");
        // The confirmation is a ChangePWDialg fragment that may appear some time after the click,
        // so the fragment list is searched again on each check. Pressing its ensure button inside
        // the condition means the click happens once, on the first check that finds the dialog,
        // and that check returns true.
        Host.waitFor(() -> {
            for (Fragment f : alter.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChangePWDialg) {
                    f.getView().findViewById(R.id.pw_dialog_ensure).performClick();
                    return true;
                }
            }
            return false;
        }, 15);

        // Changing the phone first asks for the current password in a dialog. Typing the new
        // password here also proves the earlier change was stored.
        mine.findViewById(R.id.alter_phone).performClick();
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.password)).setText("new152");
        dialog.findViewById(R.id.finish).performClick();
        // The phone screen is opened as one started by mine for a result. ProfileSteps.finish then
        // hands it back to mine, after which the new number is awaited in tv_phone.
        AlterPhoneActivity phone = ProfileSteps.openForResult(mine, AlterPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000153");
        phone.findViewById(R.id.btn_next).performClick();
        ProfileSteps.finish(mine, phone);
        Host.waitFor(() -> "13900000153".equals(((TextView) mine.findViewById(R.id.tv_phone)).getText().toString()), 10);

        // Logged out, the login (message server, then CMD 128) takes the new number and password.
        android.app.Activity login = ProfileSteps.logOut();
        // 切换账号 in the login screen's menu: another account is typed in.
        login.findViewById(R.id.rl_more_box).performClick();
        ((android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ((EditText) login.findViewById(R.id.edt_account)).setText("13900000153");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("new152");
        // The login counts as done when the login screen finishes and NewMainActivity is the next
        // screen opened.
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(login::isFinishing, 15);
        Host.openNext(NewMainActivity.class);
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        Mine mine = ProfileSteps.mine(Host.loginAs("13800000002", "654321"));
        AlterPasswordActivity alter = alter(mine, "654321", "abc", "abd");
        // A mismatch is caught before anything is sent, so the toast is read at once rather than
        // awaited, and the screen must still be open.
        assertEquals("两次输入不一致！", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());
    }
}
