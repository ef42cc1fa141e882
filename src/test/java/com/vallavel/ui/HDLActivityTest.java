package com.vallavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvodor.R;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.SmartHomeSteps;
import com.calvodor.util.SharedPreferencesUtil;
import com.vallavel.entity.HDLBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HDL configuration comes with the hub's scene settings, and the control screen opens
 * from the hub. Its extra key is blanked, so it finds no project of the house and shows only its
 * header (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class HDLActivityTest {

    @Test
    public void configurationArrivesWithTheScenesAndTheScreenOpens() {
        IntelligenceDevActivity hub = SmartHomeSteps.hub("13800000002", "654321");
        assertNull(SharedPreferencesUtil.readBinary(hub, "hdl_keydata"));
        hub.findViewById(R.id.mode_zaijia).performClick();
        Host.waitFor(() -> SharedPreferencesUtil.readBinary(hub, "hdl_keydata") != null, 10);
        HDLBaseBean config = (HDLBaseBean) SharedPreferencesUtil.readBinary(hub, "hdl_keydata");
        assertEquals(101, config.getData().get(0).getMain().getMainId());
        assertEquals("客厅", config.getData().get(0).getZones().get(0).getName());

        hub.findViewById(R.id.control_layout).performClick();
        HDLActivity hdl = Host.openNext(HDLActivity.class);
        Host.settle(1000);
        assertEquals("返回", ((android.widget.TextView) hdl.findViewById(R.id.head_backtext)).getText().toString());
        assertEquals(View.GONE, hdl.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, hdl.findViewById(R.id.head_rightext).getVisibility());
        // Leaving the screen and coming back asks no project for a connection.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(hdl);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hdl);
        assertEquals(View.GONE, hdl.findViewById(R.id.main_layout).getVisibility());
    }
}
