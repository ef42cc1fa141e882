/*
 * Helpers that drive the property staff's screens in tests: a login leads through the Mine tab to
 * a role's entry, the dashboard grid opens further screens, list rows are found by their text, and
 * the latest popup is filled and sent. Each step that starts a screen returns the activity that
 * Host.openNext builds, so calls chain in order: keeper(), then tile(), then row() or rows() on a
 * list of that screen. popup() and send() act on whichever popup the application shadow recorded
 * last, so they assume the send popup was just shown.
 */
package com.calvodor.testing;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PsHouseKeeperActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Steps of the property staff's tests: the way in from the Mine tab, list rows, the send popup. */
public final class StaffSteps {
    private StaffSteps() {
    }

    /** From the start: the staff member logs in, the Mine tab, then the entry its role shows. */
    public static <T extends Activity> T fromMine(NewMainActivity main, int entry, Class<T> screen) {
        main.findViewById(R.id.tab_mine).performClick();
        // The entry may be missing or hidden until the Mine tab has loaded the role, so this
        // polls, with a limit of 10, before clicking; a click before that could throw on null or
        // hit a hidden view.
        Host.waitFor(() -> main.findViewById(entry) != null && main.findViewById(entry).getVisibility() == View.VISIBLE, 10);
        main.findViewById(entry).performClick();
        return Host.openNext(screen);
    }

    /** The manager's 物业管家. */
    public static PsHouseKeeperActivity keeper() {
        // Logs in with the manager account, then reuses fromMine with the property-manager entry.
        return fromMine(Host.loginAs("13800000003", "111111"), R.id.mine_property_manager, PsHouseKeeperActivity.class);
    }

    /** Taps the dashboard's tile and opens the screen it starts. */
    public static <T extends Activity> T tile(PsHouseKeeperActivity keeper, int position, Class<T> screen) {
        GridView grid = (GridView) keeper.findViewById(R.id.gridView);
        // A fresh row view built from the adapter stands in as the tapped child, and the position
        // doubles as the row id, so the grid's listener gets the arguments a real tap would pass.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return Host.openNext(screen);
    }

    /** The row of the list whose texts hold text, once the list shows it. */
    public static View row(RecyclerView list, String text) {
        // One-slot array, because the lambda can only capture effectively final locals and must
        // hand the matching row out.
        View[] found = new View[1];
        Host.waitFor(() -> {
            // Each poll rescans every row, since items may arrive later; the first row whose texts
            // contain the string wins, and the slot is only filled on a match.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = PropertySteps.row(list, i);
                if (Host.texts(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        }, 10);
        return found[0];
    }

    /** The texts of all the list's rows, one row a line. */
    public static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Line breaks inside a row become spaces, so each row is exactly one line of the
            // result; an empty adapter gives an empty string.
            sb.append(Host.texts(PropertySteps.row(list, i)).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** The send popup that shows now. */
    public static PopupWindow popup() {
        // Returns the popup the shadow application recorded last; if another popup showed after
        // the send popup, that one is returned instead.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the text into the popup that shows and taps its send button. */
    public static void send(String text) {
        PopupWindow popup = popup();
        ((EditText) popup.getContentView().findViewById(R.id.edit_msg)).setText(text);
        // The text is set before the click, so the send handler reads the new message.
        popup.getContentView().findViewById(R.id.send_msg).performClick();
    }
}
