/*
 * Walks the housing board as a logged-in member. The member likes and comments on a listing from
 * its row, reads and then deletes the comment on the detail screen, publishes a post, and edits
 * and deletes that post from their own posts. The add and modify screens are opened by hand from
 * the intents they were started with. LifeSteps.returnResult then hands their results back to the
 * screen that started them. Two helpers pick a popup-menu item by firing the latest menu's
 * listener and read a TextView's text from a row.
 */
package com.calvodor.app.activity.lifeonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Housing rent and sale: like, comment, detail, call, publish, my posts, edit with photos, delete. */
@RunWith(RobolectricTestRunner.class)
public class HousingMainActivityTest {

    /**
     * No real popup is shown, so the item is chosen by calling the click listener of the most
     * recently shown PopupMenu with the item of that id; a menu must have been opened just before.
     */
    private static void menu(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * The view with that id must be a TextView, otherwise the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void likeCommentPublishEditDelete() {
        // 李四 likes and comments on 王芳's flat for rent.
        HousingMainActivity board = LifeSteps.tile(LifeSteps.home("13800000002", "654321"), 2, HousingMainActivity.class);
        RecyclerView posts = board.findViewById(R.id.ry_housing_main);
        View row = LifeSteps.row(posts, 1, 0);
        assertTrue(Host.texts(row).contains("2栋三房出租"));
        row.findViewById(R.id.iv_make_like).performClick();
        // The row is fetched again on every poll instead of reusing row, so the count is still
        // read if the list rebinds its views.
        Host.waitFor(() -> "1".equals(text(LifeSteps.row(posts, 1, 0), R.id.tv_make_like_count)), 10);
        LifeSteps.row(posts, 1, 0).findViewById(R.id.iv_comment).performClick();
        ((EditText) LifeSteps.popup().getContentView().findViewById(R.id.edit_msg)).setText("周末能看房吗？");
        LifeSteps.popup().getContentView().findViewById(R.id.send_msg).performClick();
        // The comment count is polled the same way, by reading a fresh row each time.
        Host.waitFor(() -> "1".equals(text(LifeSteps.row(posts, 1, 0), R.id.iv_comment_count)), 10);

        // The detail shows his comment; he calls the owner, then takes the comment back.
        LifeSteps.row(posts, 1, 0).findViewById(R.id.ly_item).performClick();
        HousingDetailActivity detail = Host.openNext(HousingDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.ry_comment_item);
        assertTrue(Host.texts(LifeSteps.row(comments, 1, 0)).contains("周末能看房吗？"));
        detail.findViewById(R.id.iv_call_icon).performClick();
        // The call button on the detail carries the owner's number in the "callNum" extra.
        assertEquals("JY10003", Host.nextActivity().getStringExtra("callNum"));
        LifeSteps.row(comments, 1, 0).findViewById(R.id.ly_layout).performLongClick();
        LifeSteps.confirm();
        Host.waitFor(() -> comments.getAdapter().getItemCount() == 0, 10);

        // He publishes a wanted-to-rent post with a photo; one without a text is refused.
        board.findViewById(R.id.iv_add_release).performClick();
        // The starting intent is kept so that returnResult can pair the add screen's result with
        // it.
        Intent adding = Host.nextActivity();
        HousingAddActivity add = Host.open(adding);
        ((EditText) add.findViewById(R.id.tv_title)).setText("求租两房");
        add.findViewById(R.id.btn_release).performClick();
        // A title alone is refused with the content toast; the content field is filled only after
        // this check.
        assertEquals("请进行具体表述!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_content)).setText("预算3000以内，近地铁。");
        LifeSteps.releaseWithAPhoto(add);
        LifeSteps.returnResult(board, adding, add);
        // The board now holds the original listing and the new post, and the new post is read at
        // position 0.
        Host.waitFor(() -> posts.getAdapter().getItemCount() == 2, 10);
        assertTrue(Host.texts(LifeSteps.row(posts, 2, 0)).contains("求租"));

        // His posts: the edit's two new photos replace the first; then he deletes the post.
        board.findViewById(R.id.head_righimg).performClick();
        HousingHisActivity mine = Host.openNext(HousingHisActivity.class);
        RecyclerView myList = mine.findViewById(R.id.ry_housing_main);
        // The iv_choose button opens the popup menu that menu() then picks from.
        LifeSteps.row(myList, 1, 0).findViewById(R.id.iv_choose).performClick();
        menu(R.id.modify);
        Intent editing = Host.nextActivity();
        HousingModifyActivity modify = Host.open(editing);
        ((EditText) modify.findViewById(R.id.tv_title)).setText("求租两房（可合租）");
        LifeSteps.row(modify.findViewById(R.id.gv_add_picture), 1, 0).findViewById(R.id.item_image).performClick();
        LifeSteps.pickPhotos(modify, 2);
        Host.settle(1000);
        modify.findViewById(R.id.btn_release).performClick();
        Host.waitFor(modify::isFinishing, 10);
        LifeSteps.returnResult(mine, editing, modify);
        Host.waitFor(() -> Host.texts(LifeSteps.row(myList, 1, 0)).contains("可合租"), 10);
        // The two newly picked photos replaced the single original photo, so the nested list holds
        // 2 and not 3.
        assertEquals(2, ((RecyclerView) LifeSteps.row(myList, 1, 0).findViewById(R.id.ry_image_item)).getAdapter().getItemCount());
        LifeSteps.row(myList, 1, 0).findViewById(R.id.iv_choose).performClick();
        menu(R.id.del);
        Host.waitFor(() -> myList.getAdapter().getItemCount() == 0, 10);
        // Deleting from the member's own posts also removes the post from the board, which drops
        // back to the one original listing.
        Host.waitFor(() -> posts.getAdapter().getItemCount() == 1, 10);
    }
}
