/*
 * Follows a resident's complaint from the property-services hub. Grid item 3 opens the complaint
 * form, whose call button starts the keypad screen with the office's number. A title, a detail and
 * one photo are submitted, the form finishes, and the hub's feed reloads with the new item first.
 * The history then lists the complaint above an older, answered one, whose detail carries the
 * office's reply.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A complaint with a photo, calling the office, the history and one item with its reply. */
@RunWith(RobolectricTestRunner.class)
public class PsComplaintAdviceActivityTest {

    @Test
    public void sendAdviceThenReadTheHistoryAndTheOfficesReply() {
        TenementServeActivity hub = PropertySteps.services("13800000001", "123456");
        android.widget.GridView grid = (android.widget.GridView) hub.findViewById(R.id.gridView);
        // performItemClick takes a view, a position and an id; the adapter's own view for position
        // 3 is passed, with 3 used for both position and id.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        PsComplaintAdviceActivity advice = Host.openNext(PsComplaintAdviceActivity.class);
        // The form gets time to load before its call button is tapped, because the number that the
        // call carries is checked next.
        Host.settle(1500);

        advice.findViewById(R.id.tv_call).performClick();
        Intent call = Host.nextActivity();
        assertEquals(KeyBoardActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("80001", call.getStringExtra("callNum"));

        ((EditText) advice.findViewById(R.id.et_title)).setText("垃圾清运不及时");
        ((EditText) advice.findViewById(R.id.et_detail)).setText("1栋门口垃圾两天没清");
        PropertySteps.pick(advice, (RecyclerView) advice.findViewById(R.id.grid_view), PropertySteps.picture("rubbish.png"));
        advice.findViewById(R.id.btn_submit).performClick();
        // The test waits for the form to finish before it looks at the hub's feed.
        Host.waitFor(advice::isFinishing, 15);
        // The hub behind reloads on "update_mine_page": the new advice heads its feed.
        RecyclerView feed = (RecyclerView) hub.findViewById(R.id.wyfw_lv);
        Host.waitFor(() -> Host.texts(PropertySteps.row(feed, 0)).contains("垃圾清运不及时"), 10);

        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Host.openNext(PsComplaintAdviceActivity.class).findViewById(R.id.head_rightext).performClick();
        PsAdviceHistoryActivity history = Host.openNext(PsAdviceHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listview);
        Host.waitFor(() -> list.getAdapter().getCount() == 2, 10);
        // The rows' texts come joined by newlines. Row 0 is the new complaint and row 1 is the
        // older, replied one.
        String[] rows = PropertySteps.rows(list.getAdapter(), list).split("\n");
        assertTrue(rows[0], rows[0].contains("垃圾清运不及时") && rows[0].contains("提交成功") && rows[0].contains("物业管理处"));
        assertTrue(rows[1], rows[1].contains("路灯不亮") && rows[1].contains("已回复"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.ly_Advice).performClick();
        PsAdviceDetailActivity detail = Host.openNext(PsAdviceDetailActivity.class);
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("南门路灯坏了") && screen.contains("已安排更换"));
    }
}
