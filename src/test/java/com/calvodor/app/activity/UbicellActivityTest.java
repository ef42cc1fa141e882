/*
 * Walks the settings menu opened from the Mine tab. One test logs out through a confirm dialog and
 * checks that the login screen keeps the account but holds no password or stored key. It then
 * clears the account history from the login popup. The other tests cover the new-version dot,
 * help, the version page and apk download, the customer-service call, feedback and the message
 * centre. The helpers repeat the first test's steps: menu opens the menu screen from a logged-in
 * main screen, and accept presses the accept button of whatever dialog is showing.
 */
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

/** Log out from the app menu, then switch account on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UbicellActivityTest {

    @Test
    public void logOutThenSwitchAccount() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        main.findViewById(R.id.tab_mine).performClick();
        // Lets the tab switch finish before its views are tapped.
        Host.settle(500);
        main.findViewById(R.id.mine_fzjy).performClick();
        UbicellActivity menu = Host.openNext(UbicellActivity.class);
        menu.findViewById(R.id.ll_loginback).performClick();
        Host.settle(300);
        Fragment dialog = null;
        // Keeps the last DialogFragment found; with none, dialog stays null and the click below
        // throws.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = f;
            }
        }
        // The confirm dialog's first button logs out.
        dialog.getView().findViewById(R.id.btn_accept).performClick();

        LoginActivity login = Host.openNext(LoginActivity.class);
        // Logging out must remove the value stored under "ubi_key".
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

    private static UbicellActivity menu(NewMainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(500);
        main.findViewById(R.id.mine_fzjy).performClick();
        return Host.openNext(UbicellActivity.class);
    }

    private static void accept(UbicellActivity menu) {
        Host.settle(300);
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // Only visible dialogs are pressed, so a dismissed one still held by the fragment
            // manager is skipped.
            if (f instanceof DialogFragment && f.isVisible()) {
                f.getView().findViewById(R.id.btn_accept).performClick();
            }
        }
    }

    /** The red dot, help, the version check and download, the customer-service call, feedback. */
    @Test
    public void helpVersionServiceCallAndFeedback() {
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        // A new version was announced (what the push would store).
        com.calvodor.app.rxutil.RxForNewVersion.setNewVersion(true);
        UbicellActivity menu = menu(main);
        Host.waitFor(() -> menu.findViewById(R.id.newversion_notice_piont).getVisibility() == android.view.View.VISIBLE, 10);

        menu.findViewById(R.id.ll_help).performClick();
        Host.openNext(HelpActivity.class);

        menu.findViewById(R.id.ll_version).performClick();
        VersionUpdateActivity version = Host.openNext(VersionUpdateActivity.class);
        Host.waitFor(() -> Host.screen(version).contains("最新版本：1.1"), 10);
        assertTrue(Host.screen(version).contains("修复已知问题"));
        // Opening the version page clears the flag, so the dot on the menu, still open underneath,
        // goes away.
        Host.waitFor(() -> menu.findViewById(R.id.newversion_notice_piont).getVisibility() != android.view.View.VISIBLE, 10);
        version.findViewById(R.id.btn_download).performClick();
        android.app.DownloadManager dm = (android.app.DownloadManager) version.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The download id is read back from the "apk_key" preference and used to find the enqueued
        // request in the shadow DownloadManager.
        assertEquals("https://www.ubicell.com/static/ubicell-1.1.apk",
                Shadows.shadowOf(Shadows.shadowOf(dm).getRequest((Long) SharedPreferencesUtil.readBinary(version, "apk_key"))).getUri().toString());

        menu.findViewById(R.id.ll_service).performClick();
        // The service button asks first; accepting places the call.
        accept(menu);
        org.linphone.core.Call call = org.linphone.UbiLinphoneManager.getLc().getCurrentCall();
        // Only the part of the remote username before any "@" is compared.
        assertEquals("ubicell_service", call.getRemoteAddress().getUsername().split("@")[0]);
        // Ends the call so it does not stay current in the shared manager.
        org.linphone.UbiLinphoneManager.getInstance().terminateCall();

        menu.findViewById(R.id.head_rightext).performClick();
        android.app.Activity feedback = Host.openNext(CustomServiceActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty question is refused with a toast.
        assertEquals("请填写内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.ed_question)).setText("门禁有时打不开");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("已收到，我们会第一时间处理您的反馈！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Sending a question clears the field.
        assertEquals("", ((EditText) feedback.findViewById(R.id.ed_question)).getText().toString());
    }

    /** The message centre, its service messages. */
    @Test
    public void messageCentreAndServiceMessages() {
        UbicellActivity menu = menu(Host.loginAs("13800000002", "654321"));
        menu.findViewById(R.id.ll_message).performClick();
        MsgCenter centre = Host.openNext(MsgCenter.class);
        ListView list = ((com.calvodor.app.Property.fragment.MyPullToRefreshLV) centre.findViewById(R.id.mc_lv)).getRefreshableView();
        Host.settle(300);
        // The screen text is the assertion message, so a failure shows what was drawn.
        assertTrue(Host.screen(centre), Host.screen(centre).contains("服务消息") && Host.screen(centre).contains("黄师傅"));
        // The list's first row comes after the pull-to-refresh header.
        list.performItemClick(null, 1, 1);
        ServiceMsgActivity service = Host.openNext(ServiceMsgActivity.class);
        Host.settle(300);
        assertTrue(Host.screen(service), Host.screen(service).contains("你的物业维修费60元尚未支付，请尽快支付。"));
    }
}
