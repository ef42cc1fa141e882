/*
 * Robolectric tests for posts inside an interest tribe, each starting from the tribe list reached
 * through the Mine tab. One test publishes a post, moves it to another estate through the modify
 * screen, and then finds it in that estate's view of the tribe. The other test publishes, edits
 * and deletes a post, likes and comments on an existing post, deletes a comment, checks the call
 * Intent, and clears messages. Both tests keep the tribe list and the my-posts screen open, so
 * later steps act on lists that earlier steps changed. Popup menus, dialogs and the comment popup
 * are driven through CommunitySteps, which uses the latest Robolectric shadow of each.
 */
package com.calvodor.app.activity.interesttribe.activity;

import static com.calvodor.testing.CommunitySteps.row;
import static com.calvodor.testing.CommunitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvodor.R;
import com.calvodor.app.activity.InterestTribeActivity;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.testing.CommunitySteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tribe posts: publish, edit, delete, like, comment, delete a comment, call the poster; messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class InterestTribePostsDetailActivityTest {

    @Test
    public void anEditedPostGoesToTheChosenEstate() {
        InterestTribeActivity tribes = CommunitySteps.fromMine("13800000001", "123456",
                R.id.mine_interest, InterestTribeActivity.class);
        RecyclerView list = tribes.findViewById(R.id.list_view);
        CommunitySteps.join(list, "羽毛球");
        row(list, "羽毛球").findViewById(R.id.ly_item).performClick();
        Host.openNext(InterestTribeDetailActivity.class).findViewById(R.id.iv_release).performClick();
        InterestTribeReleaseActivity release = Host.openNext(InterestTribeReleaseActivity.class);
        ((EditText) release.findViewById(R.id.tv_title)).setText("周三约球");
        ((EditText) release.findViewById(R.id.tv_content)).setText("二号场，晚上七点。");
        release.findViewById(R.id.btn_release).performClick();
        // Releasing finishes the release screen; the post is then looked up from the tribe list's
        // header.
        Host.waitFor(release::isFinishing, 10);

        // head_righmsg on the tribe list opens the list of this account's own posts.
        tribes.findViewById(R.id.head_righmsg).performClick();
        InterestTribeMyPostsActivity mine = Host.openNext(InterestTribeMyPostsActivity.class);
        // Tapping the row's ly_choose_item opens a popup menu, and CommunitySteps.menu fires its
        // modify entry through the menu's click listener.
        row(mine.findViewById(R.id.rv_my_posts), "二号场").findViewById(R.id.ly_choose_item).performClick();
        CommunitySteps.menu(R.id.modify);
        InterestTribePostsModifyActivity modify = Host.openNext(InterestTribePostsModifyActivity.class);
        // Picks 翠湖苑 on the range screen and delivers that screen's result to the modify screen
        // before the post is released again.
        CommunitySteps.range(modify, "翠湖苑");
        modify.findViewById(R.id.btn_release).performClick();
        Host.waitFor(modify::isFinishing, 10);

        // The tribe's posts as 翠湖苑 sees them hold it now.
        tribes.findViewById(R.id.head_title).performClick();
        // Turns the bottom picker that the title tap opened to entry 1 and confirms it. The tribe
        // list and the detail reopened after this step are expected to show 翠湖苑's posts, which is
        // where the post was moved.
        CommunitySteps.choose(1);
        row(list, "羽毛球").findViewById(R.id.ly_item).performClick();
        row(Host.openNext(InterestTribeDetailActivity.class).findViewById(R.id.ry_posts_list), "二号场");
    }

    @Test
    public void postsAndMessages() {
        InterestTribeActivity tribes = CommunitySteps.fromMine("13800000003", "111111",
                R.id.mine_interest, InterestTribeActivity.class);
        row(tribes.findViewById(R.id.list_view), "摄影爱好者").findViewById(R.id.ly_item).performClick();
        InterestTribeDetailActivity tribe = Host.openNext(InterestTribeDetailActivity.class);
        RecyclerView posts = tribe.findViewById(R.id.ry_posts_list);
        // Waits until the tribe's existing post 周末外拍 shows before releasing a new one.
        row(posts, "周末外拍");
        tribe.findViewById(R.id.iv_release).performClick();
        InterestTribeReleaseActivity release = Host.openNext(InterestTribeReleaseActivity.class);
        ((EditText) release.findViewById(R.id.tv_title)).setText("器材交流");
        ((EditText) release.findViewById(R.id.tv_content)).setText("出一支闲置的长焦镜头。");
        release.findViewById(R.id.btn_release).performClick();
        Host.waitFor(release::isFinishing, 10);
        // The new post must appear in the detail screen's list that stayed open, without the
        // screen being opened again.
        row(posts, "长焦镜头");

        tribes.findViewById(R.id.head_righmsg).performClick();
        InterestTribeMyPostsActivity mine = Host.openNext(InterestTribeMyPostsActivity.class);
        RecyclerView my = mine.findViewById(R.id.rv_my_posts);
        row(my, "长焦镜头").findViewById(R.id.ly_choose_item).performClick();
        CommunitySteps.menu(R.id.modify);
        InterestTribePostsModifyActivity modify = Host.openNext(InterestTribePostsModifyActivity.class);
        ((EditText) modify.findViewById(R.id.tv_content)).setText("出一支闲置的长焦镜头，九成新。");
        modify.findViewById(R.id.btn_release).performClick();
        Host.waitFor(modify::isFinishing, 10);
        // The edited text 九成新 finds the row, so the my-posts list must have refreshed after the
        // modify screen closed.
        row(my, "九成新").findViewById(R.id.ly_choose_item).performClick();
        CommunitySteps.menu(R.id.del);
        // The del entry of the same menu removes the post, and the test waits until no row shows
        // 九成新.
        CommunitySteps.gone(my, "九成新");

        // My own post in full: I may comment on it and call its poster.
        row(my, "周末外拍").findViewById(R.id.ly_item).performClick();
        InterestTribePostsDetailActivity post = Host.openNext(InterestTribePostsDetailActivity.class);
        View page = post.getWindow().getDecorView();
        post.findViewById(R.id.iv_make_like).performClick();
        // A single tap on the like icon must bring the shown like count to 2.
        Host.waitFor(() -> "2".equals(text(page, R.id.tv_make_like_count)), 10);
        post.findViewById(R.id.iv_goto_discuss).performClick();
        // The discuss icon opens a popup; say() writes into the latest popup window's edit_msg and
        // taps its send button.
        CommunitySteps.say("七点见");
        RecyclerView comments = post.findViewById(R.id.ry_comment_item);
        row(comments, "七点见");
        // A long press on the existing comment 我参加 asks whether to delete it, and confirm() taps
        // accept after 300 ms of looper time.
        row(comments, "我参加").findViewById(R.id.ly_layout).performLongClick();
        CommunitySteps.confirm();
        CommunitySteps.gone(comments, "我参加");
        post.findViewById(R.id.iv_call_icon).performClick();
        Intent call = Host.nextActivity();
        assertEquals(KeyBoardActivity.class.getName(), call.getComponent().getClassName());
        // The call icon starts KeyBoardActivity instead of dialling directly, and passes the
        // poster's number JY10003 in the callNum extra.
        assertEquals("JY10003", call.getStringExtra("callNum"));

        // head_righimg on the my-posts screen opens the tribe messages.
        mine.findViewById(R.id.head_righimg).performClick();
        InterestTribeMsgActivity messages = Host.openNext(InterestTribeMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        // The like message shows 李四 as the member who liked the post.
        assertTrue(Host.texts(row(list, "赞了你!")).contains("李四"));
        row(list, "好照片").findViewById(R.id.ly_layout).performLongClick();
        CommunitySteps.confirm();
        // Deleting the comment message 好照片 leaves the like message in place, as the next line
        // checks.
        CommunitySteps.gone(list, "好照片");
        row(list, "赞了你!");
        messages.findViewById(R.id.head_rightext).performClick();
        // head_rightext clears the messages, so the remaining like message goes too.
        CommunitySteps.gone(list, "赞了你!");
    }
}
