/*
 * Exercises the dial keypad opened from the Home tab's head_righ button. The first test covers
 * typed search, a voice call, the info key, choosing a community through two nested result
 * screens, a house group call and the administrator's video call. The second test checks that an
 * empty number is not dialled. keypad starts each test from CallsSteps.loginAs and opens a new
 * KeyBoardActivity. Every call ends with a BYE read from the test phone before the next call
 * begins, so calls never overlap.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.UbiInCallActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The dial keypad, from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardActivityTest {

    private static KeyBoardActivity keypad() {
        NewMainActivity main = CallsSteps.loginAs("13800000001", "123456");
        main.findViewById(R.id.head_righ).performClick();
        return Host.openNext(KeyBoardActivity.class);
    }

    @Test
    public void searchDialChooseACommunityAndCallItsAdministrator() {
        KeyBoardActivity keys = keypad();
        // The guide shows on the first visit; a tap hides it.
        assertEquals(View.VISIBLE, keys.findViewById(R.id.iv_guaid).getVisibility());
        keys.findViewById(R.id.iv_guaid).performClick();
        assertEquals(View.GONE, keys.findViewById(R.id.iv_guaid).getVisibility());

        try (Phone lisi = new Phone("10002", "654321"); Phone manager = new Phone("10003", "111111")) {
            // As one types, the accounts that match show under the keypad (CMD 204).
            CallsSteps.tap(keys.findViewById(R.id.keyj), keys.findViewById(R.id.keyy), keys.findViewById(R.id.key1),
                    keys.findViewById(R.id.key0), keys.findViewById(R.id.key0), keys.findViewById(R.id.key0),
                    keys.findViewById(R.id.key2));
            ListView hits = (ListView) keys.findViewById(R.id.listView);
            Host.waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1, 10);
            assertEquals("JY10002", ((TextView) hits.getAdapter().getView(0, null, hits)).getText().toString());

            // Voice: the SIP stand-in carries the call to 李四's phone, which answers.
            keys.findViewById(R.id.vidce_talkback).performClick();
            String[] invite = lisi.next("INVITE");
            // Field 2 of the INVITE is the calling account, 10001, and field 3 is 0 for voice.
            assertEquals("10001", invite[2]);
            assertEquals("0", invite[3]);
            ActivityController<UbiInCallActivity> call = CallsSteps.awaitScreen(UbiInCallActivity.class);
            // Accepting with the INVITE's id from field 1 answers this call; the status text then
            // reads as a voice call in progress.
            lisi.line("ACCEPT", invite[1]);
            Host.waitFor(() -> "语音通话中".equals(((TextView) call.get().findViewById(R.id.incall_status)).getText().toString()), 10);
            call.get().findViewById(R.id.incall_hang_up).performClick();
            lisi.next("BYE");
            call.pause().stop().destroy();

            // 信息 is still to come.
            keys.findViewById(R.id.keysendmeg).performClick();
            Intent info = Host.nextActivity();
            assertEquals(PleaseExpectingActivity.class.getName(), info.getComponent().getClassName());
            assertEquals("信息", info.getStringExtra("title"));

            // Choose a community from the list (CMD 154); its search screen opens from there.
            keys.findViewById(R.id.selecthome).performClick();
            Intent choose = Host.nextActivity();
            // Host.open starts the activity from the captured intent, so receiveResult below can
            // pair that request with its reply.
            ChooseVillageActivity villages = Host.open(choose);
            ListView list = (ListView) villages.findViewById(R.id.listview);
            Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10);
            villages.findViewById(R.id.rl_search).performClick();
            Intent find = Host.nextActivity();
            SearchVillageActivity search = Host.open(find);
            ((EditText) search.findViewById(R.id.et_search)).setText("阳光");
            // The search hint echoes the query inside curly quotes.
            assertEquals("“阳光”", ((TextView) search.findViewById(R.id.search_hint)).getText().toString());
            ListView found = (ListView) search.findViewById(R.id.listview);
            assertEquals(1, found.getAdapter().getCount());
            found.performItemClick(null, 0, 0);
            assertTrue(search.isFinishing());
            // Results are handed back by hand, each with the intent that started its screen:
            // search's result goes to villages, then villages' result goes to the keypad.
            shadowOf(villages).receiveResult(find, Activity.RESULT_OK,
                    shadowOf(search).getResultIntent());
            // Receiving the search result finishes the village list, which then holds its own
            // result for the keypad.
            assertTrue(villages.isFinishing());
            shadowOf(keys).receiveResult(choose, Activity.RESULT_OK, shadowOf(villages).getResultIntent());
            assertEquals("阳光花园", ((TextView) keys.findViewById(R.id.tv_name)).getText().toString());

            // A house number there is the house's group call (CMD 190): its members' phones ring.
            ((EditText) keys.findViewById(R.id.show_phone_num_edit)).setText("101");
            keys.findViewById(R.id.vidce_talkback).performClick();
            String[] house = lisi.next("INVITE");
            lisi.line("ACCEPT", house[1]);
            UbiInCallActivity houseCall = Host.openNext(UbiInCallActivity.class);
            Host.waitFor(() -> "语音通话中".equals(((TextView) houseCall.findViewById(R.id.incall_status)).getText().toString()), 10);
            houseCall.findViewById(R.id.incall_hang_up).performClick();
            lisi.next("BYE");

            // The administrator's video call reaches the property manager's phone.
            keys.findViewById(R.id.iv_xq_glc).performClick();
            String[] admin = manager.next("INVITE");
            // Field 3 is 1 here, a video call, where the voice calls above carried 0.
            assertEquals("1", admin[3]);
            Host.openNext(UbiInCallActivity.class).findViewById(R.id.incall_hang_up).performClick();
            manager.next("BYE");
        }
        // Back leaves the keypad with the chosen community as it was.
        keys.findViewById(R.id.head_back).performClick();
        assertTrue(keys.isFinishing());
        assertEquals("阳光花园", ((TextView) keys.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anEmptyNumberIsNotDialled() {
        KeyBoardActivity keys = keypad();
        // One digit followed by delete leaves the number empty; dialling must then show the toast
        // and start nothing.
        CallsSteps.tap(keys.findViewById(R.id.key1));
        keys.findViewById(R.id.del).performClick();
        keys.findViewById(R.id.vidce_talkback).performClick();
        assertEquals("拨打账号不能为空，请输入账号！", ShadowToast.getTextOfLatestToast());
        // The settle lets pending work run before the test asserts that no activity was started.
        Host.settle(300);
        assertEquals(null, Host.nextActivity());
    }
}
