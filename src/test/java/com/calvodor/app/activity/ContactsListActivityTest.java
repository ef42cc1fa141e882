/*
 * Covers the Home tab's contacts. A member adds two cards, opens one, calls a phone on it, renames
 * it and deletes it. A second test shows that the estate office entry cannot be deleted. Screens
 * the app starts for a result are opened from their recorded intent, and forResult hands their
 * result back, so each caller receives what it would in use. group() builds a group's header and
 * child views straight from the adapter and joins their text, so assertions read a whole group as
 * one string.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calvodor.R;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.CallsSteps.Phone;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts of the Home tab: browse by group, add (a scanned card fills the rows), edit, call a member, delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    /** Opens the screen the app started for a result, lets the test act on it, and hands its result back. */
    private interface Act<T extends Activity> {
        /**
         * Receives the opened screen before its result is read, so every input and button press on
         * that screen belongs here.
         */
        void on(T screen);
    }

    /**
     * Takes the newest started intent and fails unless it targets type. When extra is not null, it
     * adds one string extra so the opened screen sees that value as its input. It then opens the
     * screen, lets act drive it, and feeds the screen's result code and intent to caller. The
     * scanner step uses the extra to supply the scanned content as codedContent.
     */
    private static <T extends Activity> void forResult(Activity caller, Class<T> type, String extra, String value, Act<T> act) {
        Intent started = Host.nextActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        if (extra != null) {
            started.putExtra(extra, value);
        }
        T screen = Host.open(started);
        act.on(screen);
        // The result is read only after act returns, so whatever act left set last is what caller
        // receives.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Joins the group header's text with each child's text in order. For example, group 好友 holding
     * 王芳 gives a string that starts with 好友 and contains 王芳. Views are built fresh from the
     * adapter, so a collapsed group is read too.
     */
    private static String group(ExpandableListView list, int group) {
        StringBuilder sb = new StringBuilder(Host.texts(list.getExpandableListAdapter().getGroupView(group, true, null, list)));
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            sb.append(Host.texts(list.getExpandableListAdapter().getChildView(group, i, false, null, list)));
        }
        return sb.toString();
    }

    /**
     * Opens the contacts screen from the Home tab and waits until the list has an adapter before
     * handing it back.
     */
    private static ExpandableListView contacts(NewMainActivity main) {
        main.findViewById(R.id.ll_address).performClick();
        ContactsListActivity screen = Host.openNext(ContactsListActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.eListView);
        Host.waitFor(() -> list.getExpandableListAdapter() != null, 10);
        return list;
    }

    @Test
    public void addEditCallAndDeleteACard() {
        // The login goes through CallsSteps, as this test later places a call answered by a Phone.
        NewMainActivity main = CallsSteps.loginAs("13800000020", "555555");
        main.findViewById(R.id.ll_address).performClick();
        ContactsListActivity screen = Host.openNext(ContactsListActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.eListView);

        // Add two cards: one typed, put under 好邻居, then one from a scanned card (a phone and a house),
        // under the group the cleared form shows again (好友).
        screen.findViewById(R.id.head_righ).performClick();
        // The first card gets a typed phone, JY10001, and the group at position 1 of the chooser.
        // It is saved while the form stays open for the next card.
        forResult(screen, AddContactsActivity.class, null, null, add -> {
            Host.settle(1000);
            add.findViewById(R.id.add_phone).performClick();
            ((EditText) ((android.view.ViewGroup) add.findViewById(R.id.phone_list)).getChildAt(0)
                    .findViewById(R.id.item_phone)).setText("JY10001");
            add.findViewById(R.id.choose_group).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.listview)).performItemClick(null, 1, 1);
            add.findViewById(R.id.head_righ).performClick();
            Host.waitFor(() -> ShadowToast.showedToast("添加成功！"), 10);
            // After a save, the form shows group 好友 again, and the second card is saved under it.
            assertEquals("好友", ((android.widget.TextView) add.findViewById(R.id.tv_setname)).getText().toString());
            add.findViewById(R.id.ll_scan).performClick();
            // The scanner screen is not driven. The codedContent extra is what it returns: one
            // phone and one house, which fill the card's rows.
            forResult(add, com.yzq.zxinglibrary.android.CaptureActivity.class, "codedContent",
                    "{\"phone\":\"13800000003\",\"beans\":[{\"xqid\":1,\"xqname\":\"阳光花园\",\"ubicellgroupid\":\"102\"}]}", scan -> { });
            ((EditText) add.findViewById(R.id.et_remark)).setText("王芳");
            // This save shows the same toast text as the first one, so the toast count is taken
            // first and the wait is for a new toast rather than for the text.
            int toasts = ShadowToast.shownToastCount();
            add.findViewById(R.id.head_righ).performClick();
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10);
            assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
            add.findViewById(R.id.head_back).performClick();
        });
        // Two groups result: 好友 holding only 王芳, and 好邻居 holding the typed card, which lists as
        // 张三.
        Host.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10);
        assertTrue(group(list, 0), group(list, 0).startsWith("好友") && group(list, 0).contains("王芳") && !group(list, 0).contains("张三"));
        assertTrue(group(list, 1), group(list, 1).startsWith("好邻居") && group(list, 1).contains("张三"));

        // View 王芳's card and call her phone's account.
        list.expandGroup(0);
        // Item clicks on an ExpandableListView take flat positions, so group 0, child 0 (王芳) is
        // packed and converted first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ContactsDetailsActivity card = Host.openNext(ContactsDetailsActivity.class);
        Host.waitFor(() -> "王芳".equals(((android.widget.TextView) card.findViewById(R.id.head_title)).getText().toString()), 10);
        ListView folk = (ListView) card.findViewById(R.id.folk_listview);
        // One phone and one house, both taken from the scanned card.
        assertEquals(1, folk.getAdapter().getCount());
        assertEquals(1, ((ListView) card.findViewById(R.id.home_listview)).getAdapter().getCount());
        // The Phone, account 10003, is closed when the block ends. tv_content1 in the call dialog
        // places the call. next waits for an INVITE and returns its parts; part 3 must be "0", and
        // the call is ended with a BYE that quotes part 1.
        try (Phone wang = new Phone("10003", "111111")) {
            folk.getAdapter().getView(0, null, folk).findViewById(R.id.item_call).performClick();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            dialog.findViewById(R.id.tv_content1).performClick();
            String[] invite = wang.next("INVITE");
            assertEquals("0", invite[3]);
            wang.line("BYE", invite[1]);
        }

        // Edit it into a neighbour named 王老师.
        card.findViewById(R.id.head_righ).performClick();
        // Editing reopens the add screen filled with the card, so the current name is checked
        // before it is replaced.
        forResult(card, AddContactsActivity.class, null, null, edit -> {
            assertEquals("王芳", ((EditText) edit.findViewById(R.id.et_remark)).getText().toString());
            ((EditText) edit.findViewById(R.id.et_remark)).setText("王老师");
            edit.findViewById(R.id.head_righ).performClick();
            Host.waitFor(edit::isFinishing, 10);
        });
        Host.waitFor(() -> "王老师".equals(((android.widget.TextView) card.findViewById(R.id.head_title)).getText().toString()), 10);
        // The back key ends the details screen, and its result is handed to the contacts screen by
        // hand, after which the list is awaited to show the new name.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        Host.waitFor(() -> group(list, 0).contains("王老师"), 10);

        // Delete it.
        long packed = ExpandableListView.getPackedPositionForChild(0, 0);
        list.expandGroup(0);
        // The list's long-click listener is called directly with the flat position of group 0,
        // child 0, and the dialog it opens is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(packed), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ShadowToast.showedToast("删除成功！"), 10);
        // Afterwards group 0 no longer holds 王老师 but still holds the 张三 card.
        Host.waitFor(() -> !group(list, 0).contains("王老师") && group(list, 0).contains("张三"), 10);
    }

    @Test
    public void theEstateOfficeCannotBeDeleted() {
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        ExpandableListView list = contacts(main);
        // For this member the first group is 物业, and its first entry is 物业管理处. Confirming its
        // deletion gives a refusal toast instead.
        assertTrue(group(list, 0), group(list, 0).startsWith("物业") && group(list, 0).contains("物业管理处"));
        list.expandGroup(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null,
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ShadowToast.showedToast("物业无法删除！"), 5);
    }
}
