/*
 * Gathers the steps of the property-service tests: services logs in and opens the property-service
 * screen from the Mine tab, and the rest handle what those screens show. row lays a RecyclerView
 * out at 1080 by 1920 so a row gets a view holder, and pick uses it to tap the add tile and fake
 * the picker's result. dialog waits for the latest showing dialog that holds a given id, and
 * accept and pickTime build on it. rows flattens a list adapter into text, one row per line, and
 * HouseholdSteps uses it too.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.TenementServeActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Steps the property-service tests share: the way in from the Mine tab, the pickers, the dialogs. */
public final class PropertySteps {
    private PropertySteps() {
    }

    /** From the start: log in, the Mine tab, 物业服务. */
    public static TenementServeActivity services(String account, String password) {
        NewMainActivity main = Host.loginAs(account, password);
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab is given 1000 to settle before the property-service entry is tapped.
        Host.settle(1000);
        main.findViewById(R.id.mine_property_service).performClick();
        return Host.openNext(TenementServeActivity.class);
    }

    /** Taps the list's row at position once the list shows it. */
    public static View row(RecyclerView list, int position) {
        // Waits until the row exists, so position 0 needs one item; unlike LifeSteps.row, it does
        // not require an exact count.
        Host.waitFor(() -> list.getAdapter().getItemCount() > position, 10);
        list.scrollToPosition(position);
        // A fixed 1080 by 1920 layout after scrolling binds the row, and view holders exist only
        // for rows that fall within that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A small picture file in the gallery, as a file Uri. */
    public static Uri picture(String name) {
        try {
            File file = new File(System.getProperty("java.io.tmpdir"), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The content is a class name's UTF-8 bytes, not image data, and calling again
                // with the same name overwrites the same temp-dir file.
                out.write(com.calvodor.stub.StubServers.class.getName().getBytes("UTF-8"));
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the grid's add tile; the picker returns the given pictures to the screen. */
    public static void pick(Activity screen, RecyclerView grid, Uri... pictures) {
        // Item 0 of the grid is its add tile; the picker intent it starts gets the pictures as its
        // selection extra and is opened, and the picker's result is then delivered to screen.
        row(grid, 0).findViewById(R.id.item_image).performClick();
        Intent request = Host.nextActivity();
        request.putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(pictures)));
        Activity picker = Host.open(request);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The dialog showing now that holds the view id. */
    public static Dialog dialog(int id) {
        // Only the latest dialog is checked: it must be showing and must hold id, and any older
        // dialog still showing is ignored.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 10);
        return ShadowDialog.getLatestDialog();
    }

    /** Accepts the two-button dialog that shows. */
    public static void accept() {
        dialog(R.id.btn_accept).findViewById(R.id.btn_accept).performClick();
        // Allows 200 for what the accept starts to run.
        Host.settle(200);
    }

    /** Picks a moment (month 1-12) in the telbetia time picker that shows, then OK. */
    public static void pickTime(int year, int month, int day, int hour, int minute) {
        com.telbetia.common_view.TimePickerDialog picker = (com.telbetia.common_view.TimePickerDialog) dialog(R.id.tv_ok_customize);
        // The latest dialog that holds tv_ok_customize is cast to the time picker, and 0 is passed
        // after minute.
        picker.setSelect(year, month, day, hour, minute, 0);
        picker.findViewById(R.id.tv_ok_customize).performClick();
    }

    /** Waits until the toast with this text shows. */
    public static void toast(String text) {
        // Compares only the latest toast, so a matching toast that a later one replaced does not
        // count.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    /** Picks row i of the house chooser that the tap showed. */
    public static void chooseHouse(int i) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView houses = (android.widget.ListView) popup.getContentView().findViewById(R.id.listview);
        // Reads the latest popup shown and clicks item i with a freshly built row view.
        houses.performItemClick(houses.getAdapter().getView(i, null, houses), i, i);
    }

    /** The texts of a list adapter's rows, one row a line. */
    public static String rows(android.widget.ListAdapter adapter, android.view.ViewGroup parent) {
        StringBuilder sb = new StringBuilder();
        // A null adapter gives an empty string; newlines inside a row become spaces, so line k of
        // the result is row k, e.g. a row whose texts are A and B on two lines followed by a row C
        // gives "A B\nC\n".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(Host.texts(adapter.getView(i, null, parent)).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }
}
