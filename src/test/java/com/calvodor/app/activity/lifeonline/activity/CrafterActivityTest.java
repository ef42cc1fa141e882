/*
 * Runs one resident through the craftsman board. A post without a title is refused, then a help
 * request with a photo is published, liked and commented on, and its author is called from the
 * detail. Her two notifications are deleted one at a time and then cleared, a comment on her older
 * post is deleted, and her new post is edited and then deleted from My posts. Each change is
 * awaited on the open list's adapter or row text, since the board and My posts stay open under the
 * screens that change them.
 */
package com.calvodor.app.activity.lifeonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.Host;
import com.calvodor.testing.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The craftsman board: publish, like, comment, notifications, detail, my posts, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CrafterActivityTest {

    private static CrafterActivity board(String account, String password) {
        // Logs in, opens the life home and starts the board from its tile at index 3.
        return LifeSteps.tile(LifeSteps.home(account, password), 3, CrafterActivity.class);
    }

    /**
     * Fires the latest popup menu's listener directly with the item of the given id, instead of
     * tapping the menu.
     */
    private static void menu(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void publishLikeCommentNotifyEditDelete() {
        // 王芳 publishes a help request with a photo; a post without a title is refused.
        CrafterActivity board = board("13800000003", "111111");
        board.findViewById(R.id.iv_add_release).performClick();
        CrafterAddActivity add = Host.openNext(CrafterAddActivity.class);
        add.findViewById(R.id.btn_release).performClick();
        assertEquals("请填写标题!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_title)).setText("求修自行车");
        ((EditText) add.findViewById(R.id.tv_content)).setText("后轮漏气，谁会补胎？");
        LifeSteps.releaseWithAPhoto(add);
        RecyclerView posts = board.findViewById(R.id.recycler_view);
        Host.waitFor(() -> Host.texts(LifeSteps.row(posts, 2, 0)).contains("求修自行车"), 10);
        // The post keeps its type, shown as 求助 in the row.
        assertTrue(Host.texts(LifeSteps.row(posts, 2, 0)).contains("求助"));

        // She likes and comments on her new post, and calls its author from the detail.
        View row = LifeSteps.row(posts, 2, 0);
        row.findViewById(R.id.iv_make_like).performClick();
        Host.waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()), 10);
        // The comment is typed into a popup rather than a new screen, so it is reached through the
        // latest popup window.
        row.findViewById(R.id.iv_comment).performClick();
        ((EditText) LifeSteps.popup().getContentView().findViewById(R.id.edit_msg)).setText("今天下午在家");
        LifeSteps.popup().getContentView().findViewById(R.id.send_msg).performClick();
        // The row's comment counter reading 1 shows the comment was stored.
        Host.waitFor(() -> "1".equals(((TextView) LifeSteps.row(posts, 2, 0)
                .findViewById(R.id.iv_comment_count)).getText().toString()), 10);
        LifeSteps.row(posts, 2, 0).findViewById(R.id.ly_item).performClick();
        CrafterDetailActivity detail = Host.openNext(CrafterDetailActivity.class);
        detail.findViewById(R.id.iv_call_icon).performClick();
        assertEquals("JY10003", Host.nextActivity().getStringExtra("callNum"));

        // 李四's like and comment on her older post are her notifications: delete one, clear the rest.
        board.findViewById(R.id.head_righmsg).performClick();
        CrafterNewMsgActivity notes = Host.openNext(CrafterNewMsgActivity.class);
        RecyclerView noteList = notes.findViewById(R.id.recycler_view);
        View note = LifeSteps.row(noteList, 2, 0);
        assertTrue(Host.texts(note).contains("空调能修吗？"));
        note.findViewById(R.id.ly_layout).performLongClick();
        LifeSteps.confirm();
        // Deleting one of the two notifications leaves 1; clearing the rest leaves 0.
        Host.waitFor(() -> noteList.getAdapter().getItemCount() == 1, 10);
        notes.findViewById(R.id.head_rightext).performClick();
        Host.waitFor(() -> noteList.getAdapter().getItemCount() == 0, 10);

        // She deletes 李四's comment on that post from its detail.
        LifeSteps.row(posts, 2, 1).findViewById(R.id.ly_item).performClick();
        CrafterDetailActivity older = Host.openNext(CrafterDetailActivity.class);
        RecyclerView comments = older.findViewById(R.id.ry_comment_item);
        LifeSteps.row(comments, 1, 0).findViewById(R.id.ly_layout).performLongClick();
        LifeSteps.confirm();
        Host.waitFor(() -> comments.getAdapter().getItemCount() == 0, 10);

        // Her posts: edit the title (the post stays a 求助), then delete the post.
        board.findViewById(R.id.head_righimg).performClick();
        CrafterMineActivity myPosts = Host.openNext(CrafterMineActivity.class);
        RecyclerView myList = myPosts.findViewById(R.id.recycler_view);
        LifeSteps.row(myList, 2, 0).findViewById(R.id.ly_choose_item).performClick();
        menu(R.id.modify);
        CrafterModifyActivity modify = Host.openNext(CrafterModifyActivity.class);
        ((EditText) modify.findViewById(R.id.tv_title)).setText("求修自行车（已找到工具）");
        modify.findViewById(R.id.btn_release).performClick();
        Host.waitFor(modify::isFinishing, 10);
        Host.waitFor(() -> Host.texts(LifeSteps.row(myList, 2, 0)).contains("已找到工具"), 10);
        // Editing the title keeps the type, so 求助 still shows.
        assertTrue(Host.texts(LifeSteps.row(myList, 2, 0)).contains("求助"));
        LifeSteps.row(myList, 2, 0).findViewById(R.id.ly_choose_item).performClick();
        menu(R.id.del);
        // The delete leaves one of her posts.
        Host.waitFor(() -> myList.getAdapter().getItemCount() == 1, 10);
    }
}
