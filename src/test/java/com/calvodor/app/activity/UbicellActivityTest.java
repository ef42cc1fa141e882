package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.testing.Host;
import com.calvodor.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job A6: log out from the app menu, then switch account on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UbicellActivityTest {

    @Test
    public void logOutThenSwitchAccount() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(500);
        main.findViewById(R.id.mine_fzjy).performClick();
        UbicellActivity menu = Host.openNext(UbicellActivity.class);
        menu.findViewById(R.id.ll_loginback).performClick();
        Host.settle(300);
        Fragment dialog = null;
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = f;
            }
        }
        // The confirm dialog's first button logs out.
        dialog.getView().findViewById(R.id.btn_accept).performClick();

        LoginActivity login = Host.openNext(LoginActivity.class);
        assertNull(SharedPreferencesUtil.readBinary(login, "ubi_key"));
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());

        login.findViewById(R.id.rl_more_box).performClick();
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) more.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("", ((EditText) login.findViewById(R.id.edt_account)).getText().toString());
        assertNull(UbiApplication.getInstance().getHistoryName());
        assertTrue(login.findViewById(R.id.edt_account).isShown());
    }
}
