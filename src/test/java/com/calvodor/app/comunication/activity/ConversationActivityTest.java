/*
 * Runs a full chat between the logged-in resident and a contact opened from the recent-calls
 * screen. The contact is played by a raw socket login for her app and by a SIP Phone on her
 * number. The test checks what the chat sends and what it stores locally through DbHelper, and how
 * her replies are stored. It also covers the pass-card round trip through ActivityPasscard, a
 * voice call and the blacklist. Finally it closes the chat, delivers a text and a card while no
 * chat is open, and reopens the chat to find them listed with the earlier messages and calls.
 */
package com.calvodor.app.comunication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.HistoryActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.household.fragment.FragmentPasscardAuthorize;
import com.calvodor.pack.message.LoginRequest;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;
import com.calvodor.testing.PropertySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.List;

/**
 * Chat with a contact from the call history (and the chat rows in the local database): history, text and pass cards both
 * ways, shown with the calls, also when they came while the chat was closed; a call, the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /**
     * Reads the latest PopupWindow from Robolectric's shadow application and finds the view with
     * that id in its content, so a popup must have been opened just before.
     */
    private static View menu(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void chatSendAPassCallAndBlock() throws Exception {
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        // 王芳's app logged in with her home number, the name it puts on her texts.
        try (Socket app = new Socket("server.example", 5121)) {
            // A packed LoginRequest is written straight to the server socket.
            app.getOutputStream().write(new LoginRequest(1, "JY10003", "111111", "wang-phone", "2", "").pack());
            // Reading one int waits for the server's reply, so the login has been handled before
            // the socket closes.
            new DataInputStream(app.getInputStream()).readInt();
        }
        try (Phone wang = new Phone("10003", "111111")) {
            // The missed call gives the recent-calls screen a row for her, which chatWithWang then
            // taps.
            CallsSteps.missedCall(wang, "10020");

            main.findViewById(R.id.ll_lately).performClick();
            HistoryActivity history = Host.openNext(HistoryActivity.class);
            ListView rows = (ListView) history.findViewById(R.id.lv_history);
            ActivityController<ConversationActivity> screen = chatWithWang(rows);
            ConversationActivity chat = screen.get();
            ListView list = (ListView) chat.findViewById(R.id.list);
            Host.waitFor(() -> list.getAdapter().getCount() > 0, 10);
            // Oldest first: the missed call is the last row.
            assertTrue(Host.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("视频呼入"));

            // Text goes out as "SENDER#$text", the sender named by the phone it logged in with, and is
            // stored as delivered.
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
            chat.findViewById(R.id.btn_send).performClick();
            // The fields of the received MESSAGE are the target at index 1 and the body at index
            // 2.
            String[] out = wang.next("MESSAGE");
            assertEquals("10020", out[1]);
            assertEquals("13800000020#$你好", out[2]);
            // The stored row is polled until its status becomes 1, since it is first written
            // before that.
            Host.waitFor(() -> stored(chat, "你好").getStatus() == 1, 10);
            assertTrue(PropertySteps.rows(list.getAdapter(), list).contains("你好"));

            // 王芳 answers: stored as received, shown, the chat's row in the list names it, nothing unread.
            // The history screen below reloads on every message and rebuilds the chats' rows from what the
            // server lists, so this looks task by task.
            wang.line("MESSAGE", "13800000020", "JY10003#$在吗");
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long end = System.currentTimeMillis() + 10000;
            // Instead of Host.waitFor, this checks the database after every single main-looper
            // task and sleeps 5 ms only when the looper is idle, failing after 10000 ms.
            while (stored(chat, "在吗") == null) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                if (looper.isIdle()) {
                    Thread.sleep(5);
                } else {
                    looper.runOneTask();
                }
            }
            // An isOut of 0 marks the stored message as incoming.
            assertEquals(0, stored(chat, "在吗").getIsOut());
            // The chat's list entry is keyed by her home number "JY10003" and keeps the latest
            // text as its last message.
            assertEquals("在吗", DbHelper.getInstance().getMsgList(chat, "JY10003").getLastMsg());
            assertEquals(0, DbHelper.getInstance().getMsgList(chat, "JY10003").getUnread());
            assertTrue(PropertySteps.rows(list.getAdapter(), list).contains("在吗"));

            // A pass card: the pass screen opens for the chat with 王芳 filled in, issues the pass and
            // hands the card back to the chat, which sends it to her.
            chat.findViewById(R.id.iv_setting_group).performClick();
            menu(R.id.btn_passcard).performClick();
            Intent pass = Host.nextActivity();
            assertEquals(ActivityPasscard.class.getName(), pass.getComponent().getClassName());
            // The ISCHATING extra is what marks the pass screen as opened from a chat.
            assertTrue(pass.getBooleanExtra(ConversationActivity.ISCHATING, false));
            ActivityPasscard passes = Host.open(pass);
            View grant = HouseholdSteps.page(passes, FragmentPasscardAuthorize.class).getView();
            assertEquals("JY10003", ((EditText) grant.findViewById(R.id.edt_name)).getText().toString());
            ((TextView) grant.findViewById(R.id.tv_enddate)).setText("2099-01-01");
            grant.findViewById(R.id.btn_go).performClick();
            Host.waitFor(passes::isFinishing, 10);
            // The pass screen's result code and intent are handed to the chat by hand, which makes
            // the chat send the card.
            shadowOf(chat).receiveResult(pass, shadowOf(passes).getResultCode(), shadowOf(passes).getResultIntent());
            String card = wang.next("MESSAGE")[2];
            // When the first MESSAGE is not the CMD 104 card, the test reads one more.
            if (!card.contains("\"CMD\":104")) {
                card = wang.next("MESSAGE")[2]; // the door controller's CMD 110 came first
            }
            assertTrue(card, card.contains("\"CMD\":104") && card.contains("翠湖苑"));
            assertTrue(PropertySteps.rows(list.getAdapter(), list).contains("翠湖苑"));

            // A voice call.
            chat.findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_content1).performClick();
            String[] invite = wang.next("INVITE");
            assertEquals("0", invite[3]);
            // The BYE carries the call id from field 1 of the INVITE, which ends the call from her
            // side.
            wang.line("BYE", invite[1]);

            // The blacklist: 王芳's next call is refused.
            chat.findViewById(R.id.iv_setting_group).performClick();
            menu(R.id.btn_black).performClick();
            Host.waitFor(() -> ShadowToast.showedToast("已拉黑"), 10);
            String id = wang.call("10020", false);
            // The app answers her call with a BYE carrying the same call id, which is how the
            // refusal shows.
            assertEquals(id, wang.next("BYE")[1]);
            // The chat activity is driven to destroyed, so the next messages arrive while no chat
            // screen exists.
            screen.pause().stop().destroy();

            // With the chat closed, 王芳 writes and sends a pass card; opened again, the chat lists both
            // with what went before and the calls.
            wang.line("MESSAGE", "13800000020", "JY10003#$还在吗");
            // The card is sent as "sender#$" followed by the JSON body, the same form as a text.
            wang.line("MESSAGE", "13800000020", "JY10003#${\"CMD\":104,\"xqName\":\"阳光花园\",\"senter\":\"王芳\","
                    + "\"yeah_month\":\"2026-12-14\",\"startTime\":\"08:00\",\"endTime\":\"20:00\",\"remark\":\"来玩\"}");
            Host.waitFor(() -> stored(chat, "还在吗") != null
                    && DbHelper.getInstance().getAllMsgHistory(chat, "JY10003").stream().anyMatch(m -> m.getItemType() == -2), 10);
            // The chat is reopened from the same recent-calls list, so it rebuilds its rows from
            // what was stored.
            ConversationActivity again = chatWithWang(rows).get();
            ListView shown = (ListView) again.findViewById(R.id.list);
            Host.waitFor(() -> PropertySteps.rows(shown.getAdapter(), shown).contains("还在吗"), 10);
            String all = PropertySteps.rows(shown.getAdapter(), shown);
            // "音频呼出" comes from the voice call made earlier, so calls are listed together with the
            // messages.
            assertTrue(all, all.contains("你好") && all.contains("在吗") && all.contains("翠湖苑")
                    && all.contains("阳光花园") && all.contains("来玩") && all.contains("音频呼出"));
        }
    }

    /** Taps 王芳's row of the recent calls, once they list it. */
    private static ActivityController<ConversationActivity> chatWithWang(ListView rows) {
        // The recent calls fill in after the screen opens, so the row with her name is awaited
        // first.
        Host.waitFor(() -> PropertySteps.rows(rows.getAdapter(), rows).contains("王芳"), 10);
        // The line index is used as the adapter position, which relies on rows() giving one line
        // per row; every matching row is clicked.
        String[] texts = PropertySteps.rows(rows.getAdapter(), rows).split("\n");
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].contains("王芳")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return CallsSteps.awaitScreen(ConversationActivity.class);
    }

    /**
     * Searches all stored history for "JY10003" in order and returns the first row whose content
     * equals the text exactly, or null when there is none, which lets callers poll for it.
     */
    private static MsgHistory stored(ConversationActivity chat, String text) {
        List<MsgHistory> all = DbHelper.getInstance().getAllMsgHistory(chat, "JY10003");
        for (MsgHistory m : all) {
            if (text.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }
}
