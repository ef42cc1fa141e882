package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;

/** The taps of the community and tribe screens: lists, the comment popup, dialogs, menus, the picker. */
public final class CommunitySteps {
    private CommunitySteps() {
    }

    /** From the start: logs in, opens the Mine tab, taps the entry and returns the screen it opens. */
    public static <T extends Activity> T fromMine(String account, String password, int entry, Class<T> type) {
        return fromMine(Host.loginAs(account, password), entry, type);
    }

    /** Logs out from the app menu and logs in as another member, as on a phone passed on; returns the main screen. */
    public static Activity switchUser(Activity main, String account, String password) {
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(500);
        main.findViewById(R.id.mine_fzjy).performClick();
        Host.openNext(com.calvodor.app.activity.UbicellActivity.class).findViewById(R.id.ll_loginback).performClick();
        confirm();
        Activity login = Host.openNext(com.calvodor.app.login.activity.LoginActivity.class);
        login.findViewById(R.id.rl_more_box).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) more.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(login::isFinishing, 15);
        Activity next = Host.openNext(com.calvodor.app.activity.NewMainActivity.class);
        Host.settle(1500);
        return next;
    }

    /** From the main screen, taps the Mine tab's entry and returns the screen it opens. */
    public static <T extends Activity> T fromMine(Activity main, int entry, Class<T> type) {
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(1000);
        main.findViewById(entry).performClick();
        return Host.openNext(type);
    }

    /** The row of the list that shows the text, once it shows (scrolled into view). */
    public static View row(RecyclerView list, String text) {
        Host.waitFor(() -> seek(list, text) != null, 10);
        return find(list, text);
    }

    /** Joins the tribe of the list's row and waits until its join button goes. */
    public static void join(RecyclerView list, String tribe) {
        row(list, tribe).findViewById(R.id.iv_join).performClick();
        Host.waitFor(() -> row(list, tribe).findViewById(R.id.iv_join).getVisibility() == View.GONE, 10);
    }

    /** Taps the screen's range entry, picks the estate on the range screen and hands its answer back. */
    public static void range(Activity screen, String estate) {
        screen.findViewById(R.id.release_range).performClick();
        Intent ranging = Host.nextActivity();
        Activity range = Host.open(ranging);
        row(range.findViewById(R.id.ry_community_range), estate).findViewById(R.id.ly_item).performClick();
        range.findViewById(R.id.head_rightext).performClick();
        answer(screen, ranging, range);
    }

    /** Waits until no row of the list shows the text. */
    public static void gone(RecyclerView list, String text) {
        Host.waitFor(() -> seek(list, text) == null, 10);
    }

    /** Scrolls the list row by row, as the user would, until a row shows the text; null if none does. */
    private static View seek(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i <= count; i++) {
            View row = find(list, text);
            if (row != null || i == count) {
                return row;
            }
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /** The row in view that shows the text, or null. */
    public static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Writes the text into the comment popup that shows, and sends it. */
    public static void say(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit_msg)).setText(text);
        popup.getContentView().findViewById(R.id.send_msg).performClick();
    }

    /** Taps the accept button of the dialog that shows. */
    public static void confirm() {
        Host.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
    }

    /** Turns the bottom picker that shows to the entry and confirms it. */
    public static void choose(int index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((com.telbetia.common_view.view.NumberPicker) picker.findViewById(R.id.np)).setValue(index);
        picker.findViewById(R.id.tv_ok).performClick();
    }

    /** Taps the entry of the popup menu that shows. */
    public static void menu(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    /**
     * In the picker the screen opened, picks new PNG files named after the names (as a gallery
     * would hold them), and hands the picker's answer back to the screen.
     */
    public static void pick(Activity screen, String... names) {
        ArrayList<Uri> pictures = new ArrayList<>();
        for (String name : names) {
            File file = new File(screen.getCacheDir(), name);
            try {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                javax.imageio.ImageIO.write(image, "png", file);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            pictures.add(Uri.fromFile(file));
        }
        pick(screen, pictures);
    }

    /** In the picker the screen opened, picks the pictures and hands the picker's answer back to the screen. */
    public static void pick(Activity screen, ArrayList<Uri> pictures) {
        Intent picker = Host.nextActivity();
        picker.putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, pictures);
        answer(screen, picker, Host.open(picker));
    }

    /** Hands the answer of the finished screen to the screen that started it with the intent. */
    public static void answer(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
