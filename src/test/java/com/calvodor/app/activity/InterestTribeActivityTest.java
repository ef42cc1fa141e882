/*
 * A Robolectric test that takes one member through the interest tribe screens in order: join an
 * existing tribe, create a tribe with an avatar, open its info page, hide it from the profile,
 * rename it, and dissolve it. Each step works on the tribe list that stays open on the first
 * screen, so every change is checked by finding a row there or by waiting for one to go. Screens
 * open through Host.openNext, or from a kept Intent whose result CommunitySteps.answer hands back
 * to the caller.
 */
package com.calvodor.app.activity;

import static com.calvodor.testing.CommunitySteps.row;
import static com.calvodor.testing.CommunitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeCreateActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeDetailActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeInfoActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeInfoModifyActivity;
import com.calvodor.testing.CommunitySteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Interest tribes: list, join, create with an avatar, detail, profile visibility, edit, dissolve. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class InterestTribeActivityTest {

    @Test
    public void joinCreateEditAndDissolve() {
        InterestTribeActivity tribes = CommunitySteps.fromMine("13800000001", "123456",
                R.id.mine_interest, InterestTribeActivity.class);
        RecyclerView list = tribes.findViewById(R.id.list_view);
        CommunitySteps.join(list, "羽毛球");
        // Once this account has joined, the tribe's row must show 2 as its member count.
        assertEquals("2", text(row(list, "羽毛球"), R.id.item_number));

        tribes.findViewById(R.id.iv_create_release).performClick();
        InterestTribeCreateActivity create = Host.openNext(InterestTribeCreateActivity.class);
        // The avatar tap opens a picker, and the pick below returns a resource Uri instead of a
        // file in the cache directory.
        create.findViewById(R.id.iv_choose_head).performClick();
        // A picture the phone holds as a resource, which the avatar view can show here.
        CommunitySteps.pick(create, new java.util.ArrayList<>(java.util.Collections.singletonList(
                android.net.Uri.parse("android.resource://com.calvodor/" + R.mipmap.jy_wuye_futu))));
        Host.settle(2000);
        ((EditText) create.findViewById(R.id.ed_title_name)).setText("风筝社");
        ((EditText) create.findViewById(R.id.ed_describe)).setText("春天一起放风筝。");
        create.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the create screen, and the new tribe's row then appears in the list
        // that is still open.
        Host.waitFor(create::isFinishing, 10);
        // The owner's mark on the new tribe.
        assertEquals(View.VISIBLE, row(list, "风筝社").findViewById(R.id.checkBox).getVisibility());

        row(list, "风筝社").findViewById(R.id.ly_item).performClick();
        Host.openNext(InterestTribeDetailActivity.class).findViewById(R.id.iv_head_img).performClick();
        InterestTribeInfoActivity info = Host.openNext(InterestTribeInfoActivity.class);
        // Reads the text from the window's decor view and polls until the bottom button reads
        // 解散部落, the button this test taps at the end to dissolve the tribe.
        Host.waitFor(() -> "解散部落".equals(text(info.getWindow().getDecorView(), R.id.btn_exit_club)), 10);
        row(info.findViewById(R.id.ry_member), "张三");
        // The avatar's full-screen preview keeps the window flags its theme gives.
        info.findViewById(R.id.cv_club_headImg).performClick();
        int flags = ShadowDialog.getLatestDialog().getWindow().getAttributes().flags;
        // Masking with the flag compares only that one bit, so other window flags may be set or
        // clear without failing the check.
        assertEquals(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, flags & WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        // Closes the preview so the visibility checkbox behind it can be tapped next.
        ShadowDialog.getLatestDialog().dismiss();
        CheckBox shown = info.findViewById(R.id.cb_is_public);
        shown.performClick();
        CommunitySteps.confirm();
        // Tapping the checkbox asks for confirmation first. The wait for isEnabled covers the time
        // the box is not enabled while the change is sent, and afterwards the box must be
        // unchecked.
        Host.waitFor(shown::isEnabled, 10);
        assertFalse(shown.isChecked());

        info.findViewById(R.id.iv_1).performClick();
        // The edit Intent is kept so the edit screen's result can be delivered to the info page
        // once that screen finishes.
        Intent editing = Host.nextActivity();
        InterestTribeInfoModifyActivity modify = Host.open(editing);
        ((EditText) modify.findViewById(R.id.ed_title_name)).setText("风筝俱乐部");
        modify.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(modify::isFinishing, 10);
        CommunitySteps.answer(info, editing, modify);
        // After the edit result reaches the info page, its range label reads 选定范围.
        assertEquals("选定范围", text(info.getWindow().getDecorView(), R.id.tv_rang));
        // The new name shows up in the tribe list that stayed open on the first screen.
        row(list, "风筝俱乐部");

        info.findViewById(R.id.btn_exit_club).performClick();
        CommunitySteps.confirm();
        Host.waitFor(info::isFinishing, 10);
        // Confirming the dissolve finishes the info page and removes the tribe's row from the
        // list.
        CommunitySteps.gone(list, "风筝俱乐部");
    }
}
