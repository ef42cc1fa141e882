/*
 * Walks the app by simulated touches from the launcher through consent and login to both main
 * tabs, and checks each screen or dialog it reaches. touch finds a control's centre, asserts
 * through reached and target that a real touch there would land on it, then sends a down and an up
 * event to the root. usable walks the view tree with check and gathers each visible view with an
 * id that is clickable, has text or has a picture but is zero-sized, off the window or covered.
 * visit touches one control, checks what opens and closes it again, so the walk always comes back
 * to the same screen.
 */
package com.calvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiLinphoneLauncherActivity;
import org.linphone.UbiMainService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the start, by touch, on a phone of 360 by 740 dp: on each screen within three
 * touches, every control and every text or picture the code shows has a size, lies on the screen
 * and is the view a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsable() {
        Host.newProcess();
        UbiLinphoneLauncherActivity launcher = Robolectric.buildActivity(UbiLinphoneLauncherActivity.class).setup().get();
        // The consent dialog appears as a fragment after the launcher starts, so the test polls
        // for its tag instead of reading it at once.
        Host.waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("call custom service") != null, 5);
        DialogFragment consent = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("call custom service");
        View consentRoot = consent.getDialog().getWindow().getDecorView();
        usable(consentRoot);
        touch(consentRoot, R.id.dialogdown_accept);
        Host.grantPermissions(launcher);
        // Robolectric does not start services by itself, so the service the launcher asked for is
        // run by hand. The test then waits for the launcher to finish before it expects the login
        // screen.
        Host.startNextService(UbiMainService.class);
        Host.waitFor(launcher::isFinishing, 10);

        LoginActivity login = Host.openNext(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // A new install shows the guide over the login form first.
        touch(root, R.id.iv_skip);
        usable(root);
        // Register and reset-password are visited before login, and each returns to this form
        // because visit closes what it opens.
        visit(root, R.id.tv_register);
        visit(root, R.id.tv_resetpw);
        ((EditText) login.findViewById(R.id.edt_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("123456");
        touch(root, R.id.btn_login);
        // Waits for the login screen to finish before looking for the main screen.
        Host.waitFor(login::isFinishing, 15);

        NewMainActivity main = Host.openNext(NewMainActivity.class);
        Host.settle(1500);
        root = main.getWindow().getDecorView();
        // For each tab: touch it, let it load, check the whole window, then visit every control
        // that controls finds inside the content area.
        for (int tab : new int[] {R.id.tab_home, R.id.tab_mine}) {
            touch(root, tab);
            Host.settle(1500);
            usable(root);
            for (View each : controls(main.findViewById(R.id.fl_content), root.getWidth())) {
                visit(root, each.getId());
            }
        }
    }

    /** Touches a control and checks the screen or dialog it opens. */
    private static void visit(View root, int id) {
        // Empties the queue of started activities, so the Intent read after the touch is one this
        // touch caused and not one left over.
        while (Host.nextActivity() != null) {
            // screens already seen
        }
        // The dialog from before the touch is kept, so a new dialog can be told from one already
        // on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(root, id);
        Host.settle(1000);
        Intent next = Host.nextActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A started screen wins over a dialog: if the touch opened a screen, a dialog from the
        // same touch is not checked.
        if (next != null) {
            Activity screen = Host.open(next);
            Host.settle(1000);
            View guide = screen.findViewById(R.id.iv_guaid);
            if (guide != null && guide.getVisibility() == View.VISIBLE) {
                // A first visit's guide picture, tapped away.
                touch(screen.getWindow().getDecorView(), R.id.iv_guaid);
            }
            usable(screen.getWindow().getDecorView());
            // Finishing the screen or dismissing the dialog returns the walk to the screen that
            // holds the next control.
            screen.finish();
        } else if (dialog != null && dialog != before && dialog.isShowing()) {
            usable(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
    }

    /** The controls with ids of a screen, in the order they are laid out, outside lists and pages not shown. */
    private static List<View> controls(View view, int width) {
        List<View> found = new ArrayList<>();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Invisible views, lists and views that start at or right of the window width are skipped
        // along with their children. With width 1080, a ViewPager page at x 1080 lies off to the
        // right and its controls are left out.
        if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView || at[0] >= width) {
            return found;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(controls(((ViewGroup) view).getChildAt(i), width));
            }
        }
        return found;
    }

    private static void touch(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates, the same frame that target uses: a 200 by 100
        // view at (40, 300) is touched at (140, 350).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The assertion comes before the touch is sent, so a covered control fails with its name
        // instead of the touch quietly going to whatever lies on top of it.
        assertEquals(name(view) + " is not reached by a touch", view, reached(root, view, (int) x, (int) y));
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a click and not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(300);
    }

    /** Each view with an id that shows a control, a text or a picture has a size and, outside lists, lies on the screen, uncovered. */
    private static void usable(View root) {
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists and the other scrolling containers below mark their children as scrolled; only
        // views that are clickable, hold text or hold a drawable are measured.
        boolean list = view instanceof AdapterView || view instanceof android.support.v7.widget.RecyclerView;
        // An empty list shows nothing.
        boolean shows = view.isClickable() && !(list && ((ViewGroup) view).getChildCount() == 0)
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        // Views with no id are not reported, but their children are still checked.
        if (shows && view.getId() != View.NO_ID) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A zero size fails even inside scrolling containers. The position and cover checks
            // apply only outside them, because a scrolled child may lie outside the window.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is 0 px");
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth()
                    || at[1] + view.getHeight() > root.getHeight())) {
                faults.add(name(view) + " is off the screen");
            } else if (!scrolled && view.isClickable()
                    && reached(root, view, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) != view) {
                faults.add(name(view) + " is covered");
            }
        }
        if (view instanceof ViewGroup) {
            // Once inside a list, ScrollView or ViewPager, every view further down is treated as
            // scrolled.
            boolean scrolls = scrolled || list || view instanceof android.widget.ScrollView
                    || view instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), scrolls, faults);
            }
        }
    }

    /** The view itself if the touch at the point goes to it or into it, else the view it goes to. */
    private static View reached(View root, View view, int x, int y) {
        View target = target(root, x, y);
        // Walks up from the hit view through its parents, so a touch that lands on a clickable
        // child of the control still counts as reaching the control.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return view;
            }
        }
        return target;
    }

    /** The view that takes a touch at the point: the topmost clickable one, as a touch passes views that take none. */
    private static View target(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because a later child is drawn on top and
            // gets the touch first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = target(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A view that takes no click returns null, so the earlier children under the touch are
        // tried next, and then the parent.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String name(View view) {
        String id;
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // Views created in code can have ids with no resource name, and the hex id names them
            // instead.
            id = Integer.toHexString(view.getId());
        }
        return view.getContext().getClass().getSimpleName() + "/" + id;
    }
}
