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
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;
import com.calvodor.testing.HouseholdSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiIncomingCallActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job C5: chat with a contact from the call history: history, text both ways, a pass card, a call, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private static View menu(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void chatSendAPassCallAndBlock() throws InterruptedException {
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        try (Phone wang = new Phone("10003", "111111")) {
            String id = wang.call("10020", false);
            ActivityController<UbiIncomingCallActivity> ringing = CallsSteps.awaitScreen(UbiIncomingCallActivity.class);
            wang.line("BYE", id);
            Host.waitFor(() -> ringing.get().isFinishing(), 10);
            ringing.pause().stop().destroy();

            main.findViewById(R.id.ll_lately).performClick();
            HistoryActivity history = Host.openNext(HistoryActivity.class);
            ListView rows = (ListView) history.findViewById(R.id.lv_history);
            Host.waitFor(() -> rows.getAdapter().getCount() == 1, 10);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            ActivityController<ConversationActivity> screen = CallsSteps.awaitScreen(ConversationActivity.class);
            ConversationActivity chat = screen.get();
            ListView list = (ListView) chat.findViewById(R.id.list);
            Host.waitFor(() -> list.getAdapter().getCount() > 0, 10);
            assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("音频呼入"));

            // Text goes out as "SENDER#$text" and is stored as delivered.
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
            chat.findViewById(R.id.btn_send).performClick();
            String[] out = wang.next("MESSAGE");
            assertEquals("10020", out[1]);
            assertTrue(out[2], out[2].endsWith("#$你好"));
            Host.waitFor(() -> stored(chat, "你好").getStatus() == 1, 10);

            // 王芳 answers: stored as received, the chat's row in the list names it, nothing unread. The
            // history screen below reloads on every message and then keeps only what the server lists,
            // so this looks task by task.
            wang.line("MESSAGE", "10020", "10003#$在吗");
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long end = System.currentTimeMillis() + 10000;
            while (stored(chat, "在吗") == null) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                if (looper.isIdle()) {
                    Thread.sleep(5);
                } else {
                    looper.runOneTask();
                }
            }
            assertEquals(0, stored(chat, "在吗").getIsOut());
            assertEquals("在吗", DbHelper.getInstance().getMsgList(chat, "10003").getLastMsg());
            assertEquals(0, DbHelper.getInstance().getMsgList(chat, "10003").getUnread());

            // A pass card: the pass screen opens for the chat with 王芳 filled in, issues the pass and
            // hands the card back to the chat, which sends it to her.
            chat.findViewById(R.id.iv_setting_group).performClick();
            menu(R.id.btn_passcard).performClick();
            Intent pass = Host.nextActivity();
            assertEquals(ActivityPasscard.class.getName(), pass.getComponent().getClassName());
            assertTrue(pass.getBooleanExtra(ConversationActivity.ISCHATING, false));
            ActivityPasscard passes = Host.open(pass);
            View grant = HouseholdSteps.page(passes, FragmentPasscardAuthorize.class).getView();
            assertEquals("10003", ((EditText) grant.findViewById(R.id.edt_name)).getText().toString());
            ((TextView) grant.findViewById(R.id.tv_enddate)).setText("2099-01-01");
            grant.findViewById(R.id.btn_go).performClick();
            Host.waitFor(passes::isFinishing, 10);
            shadowOf(chat).receiveResult(pass, shadowOf(passes).getResultCode(), shadowOf(passes).getResultIntent());
            String card = wang.next("MESSAGE")[2];
            if (!card.contains("\"CMD\":104")) {
                card = wang.next("MESSAGE")[2]; // the door controller's CMD 110 came first
            }
            assertTrue(card, card.contains("\"CMD\":104") && card.contains("翠湖苑"));

            // A voice call.
            chat.findViewById(R.id.iv_setting).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_content1).performClick();
            String[] invite = wang.next("INVITE");
            assertEquals("0", invite[3]);
            wang.line("BYE", invite[1]);

            // The blacklist: 王芳's next call is refused.
            chat.findViewById(R.id.iv_setting_group).performClick();
            menu(R.id.btn_black).performClick();
            Host.waitFor(() -> ShadowToast.showedToast("已拉黑"), 10);
            id = wang.call("10020", false);
            assertEquals(id, wang.next("BYE")[1]);
            screen.pause().stop().destroy();
        }
    }

    private static MsgHistory stored(ConversationActivity chat, String text) {
        List<MsgHistory> all = DbHelper.getInstance().getAllMsgHistory(chat, "10003");
        for (MsgHistory m : all) {
            if (text.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }
}
