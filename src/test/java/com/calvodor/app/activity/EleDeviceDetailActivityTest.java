/*
 * Opens the meters screen from the device hub's more_layout and checks the two meters listed there
 * and one meter's history. Each meter row shows a start reading, a current reading and their
 * difference: the water meter's 100.0 and 121.0 give 21.00. The text helper reads one TextView
 * from one item fetched through BillsSteps.item.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calvodor.testing.BillsSteps.item;

/** The house's water and electricity meters, and one meter's use between readings. */
@RunWith(RobolectricTestRunner.class)
public class EleDeviceDetailActivityTest {

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void metersAndHistory() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        main.findViewById(R.id.ll_device).performClick();
        IntelligenceDevActivity devices = Host.openNext(IntelligenceDevActivity.class);
        devices.findViewById(R.id.more_layout).performClick();

        EleDeviceDetailActivity meters = Host.openNext(EleDeviceDetailActivity.class);
        RecyclerView list = (RecyclerView) meters.findViewById(R.id.ry_device_detail);
        // Only the meter list is waited for. The history list below is checked as soon as its
        // screen opens.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2, 10);
        assertEquals("智能水表-0(吨)", text(list, 0, R.id.tv_name));
        assertEquals("100.0", text(list, 0, R.id.tv_start));
        assertEquals("121.0", text(list, 0, R.id.tv_current));
        assertEquals("21.00", text(list, 0, R.id.tv_total));
        assertEquals("智能电表-1(度)", text(list, 1, R.id.tv_name));
        assertEquals("180.00", text(list, 1, R.id.tv_total));

        item(list, 0).findViewById(R.id.tv_his).performClick();
        EleDeviceHisActivity history = Host.openNext(EleDeviceHisActivity.class);
        RecyclerView logs = (RecyclerView) history.findViewById(R.id.ry_device_detail);
        // A header row, then the newest reading's use first.
        assertEquals(3, logs.getAdapter().getItemCount());
        assertEquals("2026-12-01 00:00:00", text(logs, 1, R.id.tv_time));
        // Each use is shown with the meter's unit, 吨 for the water meter. Position 2 is the older
        // reading's use.
        assertEquals("8.5吨", text(logs, 1, R.id.tv_num));
        assertEquals("12.5吨", text(logs, 2, R.id.tv_num));
    }
}
