/*
 * Drives the recent-calls screen through one long scenario: a test phone leaves a missed call, and
 * the test then uses the row's long-press menu, a row click, delete, block, multi-select delete
 * and the network banner, in that order. The private helpers share one pattern: open the screen
 * from the Home tab's ll_lately entry, wait for the adapter, then act on row 0. Each step relies
 * on the server state the step before it left, so the steps cannot be reordered freely. For
 * example, blocking first needs a fresh missed call because the delete step emptied the list.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.db.DbHelper;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiInCallActivity;
import org.linphone.UbiLinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Recent calls from the Home tab: list, call back, open, add, block, delete, multi-select, banner. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Long-presses the first row and picks an item of the menu (语音呼叫, 视频呼叫, 添至联系人, 拉黑, 删除). */
    private static void menu(ListView list, int item) {
        // Calls the long-click listener directly, with a view built for row 0 by the adapter, so
        // no laid-out child is needed. The menu that opens is then read back as the application's
        // latest popup window.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // Position and id are both the menu index: 0 calls back by voice, 2 adds to contacts, 3
        // blocks and 4 deletes, as the test uses them.
        items.performItemClick(null, item, item);
    }

    private static String firstRow(ListView list) {
        // Builds a fresh view for row 0 on each call, so its text reflects the adapter's current
        // data and not a recycled view.
        return Host.texts(list.getAdapter().getView(0, null, list));
    }

    /** The caller rings this account and hangs up before an answer; the recent calls then list it. */
    private static HistoryActivity missedCallFrom(Phone caller, NewMainActivity main) {
        CallsSteps.missedCall(caller, "10005");
        main.findViewById(R.id.ll_lately).performClick();
        HistoryActivity history = Host.openNext(HistoryActivity.class);
        // The wait accepts exactly one row. A second missedCallFrom works only because the earlier
        // delete emptied the list; otherwise the count would not be 1 and the wait would fail.
        Host.waitFor(() -> rows(history) == 1, 10);
        return history;
    }

    private static HistoryActivity reopen(NewMainActivity main) {
        main.findViewById(R.id.ll_lately).performClick();
        HistoryActivity history = Host.openNext(HistoryActivity.class);
        // Unlike missedCallFrom, this waits for no row count; the fixed settle gives the list time
        // to load, so callers can assert that it is empty.
        Host.settle(1500);
        return history;
    }

    private static int rows(HistoryActivity history) {
        return ((ListView) history.findViewById(R.id.lv_history)).getAdapter().getCount();
    }

    @Test
    public void listCallBackOpenAddBlockDeleteAndTheBanner() {
        NewMainActivity main = CallsSteps.loginAs("13800000005", "333333");
        try (Phone zhang = new Phone("10001", "123456")) {
            // 张三 calls and hangs up before an answer.
            HistoryActivity history = missedCallFrom(zhang, main);
            ListView list = (ListView) history.findViewById(R.id.lv_history);
            assertTrue(firstRow(list), firstRow(list).contains("张三  (13800000001)") && firstRow(list).contains("[视频呼入]"));

            // Call back by voice.
            menu(list, 0);
            // Field 3 of the INVITE the phone receives must be 0 for a voice call-back;
            // KeyBoardActivityTest expects 1 for a video call.
            assertEquals("0", zhang.next("INVITE")[3]);
            ActivityController<UbiInCallActivity> call = CallsSteps.awaitScreen(UbiInCallActivity.class);
            call.get().findViewById(R.id.incall_hang_up).performClick();
            zhang.next("BYE");
            // Runs the in-call activity down through its lifecycle so it is torn down before the
            // history list is read again.
            call.pause().stop().destroy();
            // Calling back replaces the missed entry instead of adding one: the list stays at one
            // row, and that row's tag changes to outgoing voice.
            Host.waitFor(() -> list.getAdapter().getCount() == 1 && firstRow(list).contains("[语音呼出]"), 10);

            // Open the conversation; add the caller to the contacts.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals(ConversationActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
            menu(list, 2);
            Intent add = Host.nextActivity();
            assertEquals(AddContactsActivity.class.getName(), add.getComponent().getClassName());
            // Index 1 of the AddContactData array must carry the caller's phone number.
            assertEquals("13800000001", add.getStringArrayExtra("AddContactData")[1]);

            // Delete the row, here and on the server.
            history.finish();
            main.findViewById(R.id.ll_lately).performClick();
            HistoryActivity again = Host.openNext(HistoryActivity.class);
            ListView rows = (ListView) again.findViewById(R.id.lv_history);
            Host.waitFor(() -> rows.getAdapter().getCount() == 1, 10);
            menu(rows, 4);
            Host.settle(1000);
            again.finish();
            // A reopened list that is empty shows the delete reached the server, not just the
            // local adapter.
            assertEquals(0, rows(reopen(main)));

            // Block: the caller's next call is refused.
            HistoryActivity blocking = missedCallFrom(zhang, main);
            ListView blocked = (ListView) blocking.findViewById(R.id.lv_history);
            menu(blocked, 3);
            Host.waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()), 10);
            // call returns the call id. A BYE carrying that same id in field 1 shows the blocked
            // caller's call was refused.
            String id = zhang.call("10005", false);
            assertEquals(id, zhang.next("BYE")[1]);

            // Multi-select: select all and delete them, here and on the server.
            assertEquals(1, DbHelper.getInstance().getAllMsgList(blocking).size());
            blocking.findViewById(R.id.head_rightext).performClick();
            blocking.findViewById(R.id.ll_selectall).performClick();
            blocking.findViewById(R.id.btn_delete).performClick();
            assertEquals(0, DbHelper.getInstance().getAllMsgList(blocking).size());
            assertEquals(0, blocked.getAdapter().getCount());
            Host.settle(1000);
            blocking.finish();
            HistoryActivity emptied = reopen(main);
            assertEquals(0, rows(emptied));

            // Without the network the account is not registered: the banner shows until it is again.
            UbiLinphoneManager.getLc().setNetworkReachable(false);
            Host.waitFor(() -> emptied.findViewById(R.id.net_error_rl).getVisibility() == View.VISIBLE, 10);
            UbiLinphoneManager.getLc().setNetworkReachable(true);
            Host.waitFor(() -> emptied.findViewById(R.id.net_error_rl).getVisibility() == View.GONE, 10);
        }
    }
}
