/*
 * Tests the manager's advice list, opened as tile 2 of the dashboard, and the detail of one
 * advice. A reply can be sent from a row or from the detail, through the same text popup. Each
 * reply shows at once and again on a freshly opened list, which proves it was stored. An empty
 * reply is refused: the popup stays open and nothing is saved.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.StaffSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manager's advice list with an inline reply, one advice's detail with its photo, reply and call. */
@RunWith(RobolectricTestRunner.class)
public class PsManagerAdviceActivityTest {

    /**
     * Both tests read the list by this id, on the first advice screen and on any reopened one.
     */
    private static RecyclerView list(PsManagerAdviceActivity advice) {
        return (RecyclerView) advice.findViewById(R.id.ry_second_manager);
    }

    @Test
    public void replyInTheListAndInTheDetail() {
        PsHouseKeeperActivity keeper = StaffSteps.keeper();
        PsManagerAdviceActivity advice = StaffSteps.tile(keeper, 2, PsManagerAdviceActivity.class);
        RecyclerView list = list(advice);
        View parking = StaffSteps.row(list, "停车位被占");
        assertTrue(Host.texts(parking).contains("未回复"));
        parking.findViewById(R.id.tv_do_reply).performClick();
        StaffSteps.send("已安排保安巡查");
        // The row is looked up again after the send, because the list redraws with the reply
        // behind its label.
        Host.waitFor(() -> Host.texts(StaffSteps.row(list, "停车位被占")).contains("回复:已安排保安巡查"), 10);

        StaffSteps.row(list, "草坪缺水").findViewById(R.id.ly_item).performClick();
        PsManagerAdviceDetailActivity detail = Host.openNext(PsManagerAdviceDetailActivity.class);
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("中心草坪发黄") && screen.contains("待回复") && screen.contains("物业管理处"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        detail.findViewById(R.id.tv_do_reply).performClick();
        StaffSteps.send("明天开始浇水");
        // The reply button being hidden marks the advice as answered; only after that is the reply
        // text checked.
        Host.waitFor(() -> detail.findViewById(R.id.tv_do_reply).getVisibility() == View.GONE, 10);
        assertTrue(Host.screen(detail).contains("明天开始浇水"));
        detail.findViewById(R.id.iv_call_ps).performClick();
        Intent call = Host.nextActivity();
        assertEquals(KeyBoardActivity.class.getName(), call.getComponent().getClassName());

        // Both replies are stored: the list, opened again, shows them.
        RecyclerView again = list(StaffSteps.tile(keeper, 2, PsManagerAdviceActivity.class));
        Host.waitFor(() -> Host.texts(StaffSteps.row(again, "草坪缺水")).contains("回复:明天开始浇水"), 10);
        assertTrue(Host.texts(StaffSteps.row(again, "停车位被占")).contains("已回复"));
    }

    @Test
    public void emptyReplyIsNotSent() {
        PsHouseKeeperActivity keeper = StaffSteps.keeper();
        RecyclerView list = list(StaffSteps.tile(keeper, 2, PsManagerAdviceActivity.class));
        StaffSteps.row(list, "快递柜故障").findViewById(R.id.tv_do_reply).performClick();
        // An empty string is the edge case here: the send must neither close the popup nor store a
        // reply.
        StaffSteps.send("");
        Host.settle(1000);
        // The popup stays open for the text, and nothing is stored.
        assertTrue(StaffSteps.popup().isShowing());
        // A new list screen is opened so that the check reads stored data, not the first screen's
        // rows.
        RecyclerView again = list(StaffSteps.tile(keeper, 2, PsManagerAdviceActivity.class));
        String row = Host.texts(StaffSteps.row(again, "快递柜故障"));
        assertTrue(row, row.contains("未回复"));
        assertFalse(row.contains("回复:"));
    }
}
