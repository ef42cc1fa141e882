/*
 * Handles accounts and result passing for the profile tests: newAccount registers through the
 * register screen and then logs in, mine opens settings from the Mine tab, and logOut goes through
 * the Mine tab's menu screen and its confirm dialog. openForResult and finish share the static
 * request field, so finish hands back the result for the screen opened last and must follow its
 * matching openForResult.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.mine.Mine;

/** Steps of the profile screens' tests: a new account of their own, the settings screen, results. */
public final class ProfileSteps {
    private ProfileSteps() {
    }

    /** Registers the phone on the register screen, as a user would, and logs in with it. */
    public static NewMainActivity newAccount(String phone, String password) {
        // Starts at login and taps the register link; the nickname is always the same, and both
        // password fields get the given password.
        Activity login = Host.start();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = Host.openNext(com.calvodor.app.login.activity.RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_nick)).setText("新用户");
        ((EditText) register.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) register.findViewById(R.id.et_confirm)).setText(password);
        register.findViewById(R.id.btn_register).performClick();
        // Registration counts as done when the register screen is finishing, with a limit of 15;
        // login then runs with the same phone and password.
        Host.waitFor(register::isFinishing, 15);
        return Host.loginAs(phone, password);
    }

    /** The Mine tab, then its settings entry: the profile screen. */
    public static Mine mine(NewMainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab gets 1500 to settle before mine_setting is tapped.
        Host.settle(1500);
        main.findViewById(R.id.mine_setting).performClick();
        return Host.openNext(Mine.class);
    }

    /** Logs out from the app menu of the Mine tab, as UbicellActivity offers, and returns the login screen. */
    public static Activity logOut() {
        // Drains every queued started-screen intent, so openNext below gets the menu screen rather
        // than an older start.
        while (Host.nextActivity() != null) {
            // screens already shown
        }
        NewMainActivity main = NewMainActivity.instance();
        main.findViewById(R.id.mine_fzjy).performClick();
        Activity menu = Host.openNext(com.calvodor.app.activity.UbicellActivity.class);
        menu.findViewById(R.id.ll_loginback).performClick();
        Host.settle(300);
        // After a 300 wait, every DialogFragment the menu shows has its btn_accept clicked,
        // confirming the log-out.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) menu).getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment) {
                f.getView().findViewById(R.id.btn_accept).performClick();
            }
        }
        return Host.openNext(com.calvodor.app.login.activity.LoginActivity.class);
    }

    /** The screen that caller started for a result, opened; the request is kept for finish(). */
    public static <T extends Activity> T openForResult(Activity caller, Class<T> type) {
        // Takes started-for-result requests in order and drops any whose component is not type,
        // until one matches.
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (!type.getName().equals(request.intent.getComponent().getClassName()));
        // The same intent object may also be next in the application's started queue; it is taken
        // off there, so a later openNext does not open it a second time.
        if (request.intent == shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()) {
            Host.nextActivity();
        }
        return Host.open(request.intent);
    }

    /**
     * The last request openForResult took; finish reads it, so only one result exchange can be
     * open at a time.
     */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult request;

    /** Hands the result that screen finished with back to the caller. */
    public static void finish(Activity caller, Activity screen) {
        // Waits for the screen to finish, with a limit of 15, so its result code and data are
        // final before they are handed back.
        Host.waitFor(screen::isFinishing, 15);
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), data);
    }
}
