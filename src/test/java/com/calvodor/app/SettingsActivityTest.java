/*
 * Logs in and checks that the auto-accept-video preference starts on. It then opens the settings
 * screen from the profile tab, unchecks the box and confirms the preference is off, and finally
 * reopens the screen to see the box read back as unchecked.
 */
package com.calvodor.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.calvodor.R;
import com.calvodor.app.mine.Mine;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphonePreferences;
import org.robolectric.RobolectricTestRunner;

/** The call setting, stored and read back by the SIP service's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void autoAcceptVideoIsStoredAndReadBack() {
        Mine mine = ProfileSteps.mine(Host.loginAs("13800000002", "654321"));
        // The SIP manager lives on from an earlier test in this JVM; a new process would hand it this app.
        LinphonePreferences.instance().setContext(org.robolectric.RuntimeEnvironment.getApplication());
        // The preference starts on, so the checkbox must start checked.
        assertTrue(LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests());
        mine.findViewById(R.id.mine_call_setting).performClick();
        SettingsActivity settings = Host.openNext(SettingsActivity.class);
        CheckBox box = (CheckBox) settings.findViewById(R.id.cb_auto_video);
        assertTrue(box.isChecked());
        box.performClick();
        // Checked right after the click, so the box's listener must write the preference at once,
        // with no separate save step.
        assertFalse(LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests());

        mine.findViewById(R.id.mine_call_setting).performClick();
        // A freshly opened screen reads the stored value and does not keep the earlier screen's
        // state.
        assertFalse(((CheckBox) Host.openNext(SettingsActivity.class).findViewById(R.id.cb_auto_video)).isChecked());
    }
}
