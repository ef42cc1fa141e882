/*
 * Opens the repairs list from service tile 0 and its request form from the header. The first test
 * picks the second house, adds two photos and text, and submits. The repairs list must then show
 * the request, and a second form for that house must call the office number through the keypad
 * screen. The second test leaves the summary empty and expects a refusal with the form still
 * usable. form always waits for the repair types to load, because the spinner is empty until then.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A repair request with photos, type, summary, time and house; calling the office. */
@RunWith(RobolectricTestRunner.class)
public class PsRepairApplyActivityTest {

    /**
     * Clicking grid position 0, with position and id both 0, opens the repairs list, taken as the
     * next started activity.
     */
    private static RepairActivity repairs(String account, String password) {
        TenementServeActivity hub = PropertySteps.services(account, password);
        android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return Host.openNext(RepairActivity.class);
    }

    private static PsRepairApplyActivity form(RepairActivity repairs) {
        // The header's right text opens the request form.
        repairs.findViewById(R.id.head_rightext).performClick();
        PsRepairApplyActivity form = Host.openNext(PsRepairApplyActivity.class);
        Spinner types = (Spinner) form.findViewById(R.id.spinner_classify);
        // Polls until the spinner has at least one type; choosing a house or submitting before
        // that would act on an empty list.
        Host.waitFor(() -> types.getAdapter().getCount() > 0, 10);
        return form;
    }

    @Test
    public void requestRepairWithPhotosInTheOtherHouseThenCallTheOffice() {
        RepairActivity repairs = repairs("13800000001", "123456");
        PsRepairApplyActivity form = form(repairs);

        form.findViewById(R.id.choose_village).performClick();
        // House index 1 is the second house; its name then shows on the form.
        PropertySteps.chooseHouse(1);
        assertEquals("翠湖苑-3栋502", ((android.widget.TextView) form.findViewById(R.id.house_name)).getText().toString());
        Spinner types = (Spinner) form.findViewById(R.id.spinner_classify);
        // The types reload for the chosen house, and this house has exactly one.
        Host.waitFor(() -> types.getAdapter().getCount() == 1, 10);
        PropertySteps.pick(form, (RecyclerView) form.findViewById(R.id.grid_view),
                PropertySteps.picture("sink.png"), PropertySteps.picture("pipe.png"));
        ((EditText) form.findViewById(R.id.et_describe)).setText("下水道堵塞");
        ((EditText) form.findViewById(R.id.et_detail)).setText("厨房下水道完全不通");
        form.findViewById(R.id.btn_submit).performClick();
        // A stored request closes the form; this wait allows 15 rather than 10.
        Host.waitFor(form::isFinishing, 15);

        // The list behind reloads on "update_mine_page" and shows the stored request.
        ListView list = ((MyPullToRefreshLV) repairs.findViewById(R.id.repair_lv)).getRefreshableView();
        Host.waitFor(() -> PropertySteps.rows(list.getAdapter(), list).contains("下水道堵塞"), 10);
        String row = PropertySteps.rows(list.getAdapter(), list).split("\n")[1];
        assertTrue(row, row.contains("翠湖苑物业") && row.contains("正在申请"));

        // A second form, again for house 1, to check the office number that house gives.
        PsRepairApplyActivity again = form(repairs);
        again.findViewById(R.id.choose_village).performClick();
        PropertySteps.chooseHouse(1);
        // Waits 1500 for the house's office details to load before the call button is tapped.
        Host.settle(1500);
        again.findViewById(R.id.tv_call_ps).performClick();
        // Calling starts the keypad screen with the number in its callNum extra, rather than
        // dialling directly.
        Intent call = Host.nextActivity();
        assertEquals(KeyBoardActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("80002", call.getStringExtra("callNum"));
    }

    @Test
    public void emptySummaryIsRefused() {
        // Only the detail is filled; the empty summary is what gets refused.
        PsRepairApplyActivity form = form(repairs("13800000003", "111111"));
        ((EditText) form.findViewById(R.id.et_detail)).setText("门锁坏了");
        form.findViewById(R.id.btn_submit).performClick();
        PropertySteps.toast("请填写报修概述！！！");
        assertFalse(form.isFinishing());
        // The submit button is still enabled after the refusal, so the user can correct the form
        // and retry.
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
    }
}
