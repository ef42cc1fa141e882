/*
 * Supports smart-home tests: hub logs in and opens the device hub from the Home tab, cameras goes
 * on to the camera list once the SDK token exists, and the other steps find views under an
 * activity's window by their exact text and tap them. find is the shared depth-first search: it
 * skips branches that are not visible and returns the first TextView whose text matches. tap,
 * tapIn and tapRow build on find and fail with the whole screen's text when nothing matches.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.activity.NewMainActivity;

/** Steps the smart-home tests share: the hub from the start, and taps on what a screen shows. */
public final class SmartHomeSteps {
    private SmartHomeSteps() {
    }

    /** Logs in and opens the device hub from the Home tab (智能设备), signed in to EZVIZ. */
    public static IntelligenceDevActivity hub(String account, String password) {
        // A new process starts without the last session's EZVIZ account.
        IntelligenceDevActivity.accountID = "";
        NewMainActivity main = Host.loginAs(account, password);
        main.findViewById(R.id.ll_device).performClick();
        IntelligenceDevActivity hub = Host.openNext(IntelligenceDevActivity.class);
        // After the hub opens, it is given 1500 to settle before it is returned.
        Host.settle(1500);
        return hub;
    }

    /** The hub's security entry: the EZVIZ camera list. */
    public static com.videogo.ui.cameralist.EZCameraListActivity cameras(String account, String password) {
        IntelligenceDevActivity hub = hub(account, password);
        // The list asks with the EZVIZ token, which the hub sets after it has enabled this entry.
        Host.waitFor(() -> com.calvodor.app.UbiApplication.getOpenSDK().getEZAccessToken() != null, 10);
        hub.findViewById(R.id.safety_layout).performClick();
        return Host.openNext(com.videogo.ui.cameralist.EZCameraListActivity.class);
    }

    /** Waits until the activity shows the text. */
    public static void waitFor(Activity activity, String text) {
        try {
            // On timeout, the AssertionError is replaced by one that lists the text sought and
            // everything the screen shows.
            Host.waitFor(() -> Host.screen(activity).contains(text), 10);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + " in\n" + Host.screen(activity));
        }
    }

    /** Taps the shown view (or its nearest clickable parent) whose text is exactly text. */
    public static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " in\n" + Host.screen(activity));
        }
        // Climbs from the matched view to the first ancestor with a click listener; if none has
        // one, the climb ends at the window root, which is clicked anyway.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // A view that is invisible or gone cuts off its whole subtree, so text inside a hidden
        // parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact on the text's string form, so a label with extra spaces or added text
        // does not match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app starts a screen, then opens it, checking its class. */
    public static <T extends Activity> T openWhenStarted(Class<T> type) {
        // Waits for any started screen, with a limit of 10, and openNext then checks that it is
        // type.
        Host.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
        return Host.openNext(type);
    }

    /** Taps the button labelled button in the row that shows rowText. */
    public static void tapIn(Activity activity, String rowText, String button) {
        View row = find(activity.getWindow().getDecorView(), rowText);
        if (row == null) {
            throw new AssertionError("not shown: " + rowText + " in\n" + Host.screen(activity));
        }
        // The button is looked for only under the direct parent of the matched row text, so both
        // must share that parent.
        find((View) row.getParent(), button).performClick();
    }

    /** Taps the view id of the list row that shows rowText. */
    public static void tapRow(Activity activity, String rowText, int id) {
        // The id is looked up under the matched text's direct parent, which is taken as the row.
        View row = find(activity.getWindow().getDecorView(), rowText);
        if (row == null) {
            throw new AssertionError("not shown: " + rowText + " in\n" + Host.screen(activity));
        }
        ((View) row.getParent()).findViewById(id).performClick();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        // from's own starting intent serves as the request, so from must have been opened with the
        // intent that to started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
