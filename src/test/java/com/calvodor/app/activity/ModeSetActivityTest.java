/*
 * Tests scene settings opened from the second entry of the hub's top-right popup. The first test
 * changes a device's defence for one mode and adds a house scene to that mode; the second uses an
 * account with no scenes. The test drives every activity itself, so each child screen's result is
 * passed back with SmartHomeSteps.returnResult.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;
import com.vallavel.ui.HDLModelSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scene settings, the cameras' defence per mode and the HDL scenes of a mode. */
@RunWith(RobolectricTestRunner.class)
public class ModeSetActivityTest {

    private static ModeSetActivity modeSet(String account, String password) {
        IntelligenceDevActivity hub = SmartHomeSteps.hub(account, password);
        hub.findViewById(R.id.head_righimg).performClick();
        // The popup is read as the application's latest popup window, so it has to be the one
        // head_righimg just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.text_tow).performClick();
        return Host.openNext(ModeSetActivity.class);
    }

    private static int cells(ModeSetActivity set) {
        // getChildCount counts the child views laid out in the recycler, not adapter items.
        return ((RecyclerView) set.findViewById(R.id.hdl_recycler)).getChildCount();
    }

    @Test
    public void defenceAndScenes() {
        ModeSetActivity set = modeSet("13800000001", "123456");
        SmartHomeSteps.waitFor(set, "在家模式");
        // The gateway guards "at home" in the home mode; the user moves it to "away".
        SmartHomeSteps.tapRow(set, "安防网关", R.id.item_layout);
        ModeStatusSetActivity status = Host.openNext(ModeStatusSetActivity.class);
        // img_offhome chooses away for the gateway; the settle gives the change time to be sent
        // before back is pressed.
        status.findViewById(R.id.img_offhome).performClick();
        Host.settle(1000);
        status.findViewById(R.id.head_back).performClick();
        SmartHomeSteps.returnResult(status, set);
        SmartHomeSteps.waitFor(set, "离家模式");
        // The home mode fires "回家"; the user adds "影院" from the house's scenes.
        Host.waitFor(() -> cells(set) == 3, 10);
        ((RecyclerView) set.findViewById(R.id.hdl_recycler)).getChildAt(1).findViewById(R.id.item_model).performClick();
        HDLModelSetActivity add = Host.openNext(HDLModelSetActivity.class);
        SmartHomeSteps.waitFor(add, "影院");
        // head_rightext switches the list into selection before the row is tapped; text_dalete
        // then confirms and finishes the screen.
        add.findViewById(R.id.head_rightext).performClick();
        Host.settle(300);
        SmartHomeSteps.tapRow(add, "影院", R.id.item_layout);
        add.findViewById(R.id.text_dalete).performClick();
        Host.waitFor(add::isFinishing, 10);
        SmartHomeSteps.returnResult(add, set);
        Host.waitFor(() -> cells(set) == 4, 10);
        SmartHomeSteps.waitFor(set, "影院");
    }

    @Test
    public void deleteWithNoScenesOpensNothing() {
        ModeSetActivity set = modeSet("13800000003", "111111");
        // With no scenes the recycler holds two cells; tapping the item_model of child 1 must
        // start no activity.
        Host.waitFor(() -> cells(set) == 2, 10);
        ((RecyclerView) set.findViewById(R.id.hdl_recycler)).getChildAt(1).findViewById(R.id.item_model).performClick();
        assertNull(Host.nextActivity());
    }
}
