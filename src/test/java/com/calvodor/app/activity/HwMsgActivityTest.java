/*
 * Checks the hub's message icon for two accounts. One whose estates have alarms sees the icon and
 * opens a list of those alarms; one without sees the icon hidden, and clicking it opens nothing.
 * Both hubs come from SmartHomeSteps.hub with the given account and password.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm notifications of the user's estates, from the hub's message icon. */
@RunWith(RobolectricTestRunner.class)
public class HwMsgActivityTest {

    @Test
    public void listsTheEstatesAlarms() {
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000001", "123456");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.head_righmsg).getVisibility());
        hub.findViewById(R.id.head_righmsg).performClick();
        HwMsgActivity msg = Host.openNext(HwMsgActivity.class);
        // Both alarms must appear, one for each house, so the list covers every estate of the
        // account and not just the current one.
        SmartHomeSteps.waitFor(msg, "1栋101 大门门磁触发");
        SmartHomeSteps.waitFor(msg, "1栋102 厨房烟感触发");
    }

    @Test
    public void noAlarmsNoMessages() {
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000004", "222222");
        assertEquals(View.GONE, hub.findViewById(R.id.head_righmsg).getVisibility());
        // The click on the hidden icon is still performed; no next activity shows that it does
        // nothing.
        hub.findViewById(R.id.head_righmsg).performClick();
        assertNull(Host.nextActivity());
    }
}
