/*
 * Walks one member through the community feed in a single test, since each step builds on the
 * last. The member likes and comments on a post in 阳光花园, opens its detail, switches to 翠湖苑, then
 * deletes a comment on a post of their own and that post. Rows are found by their text with
 * CommunitySteps.row, and counts are read from fixed views in the row. The tall h1500dp screen
 * lets the RecyclerView lay out more rows at once.
 */
package com.calvodor.app.activity;

import static com.calvodor.testing.CommunitySteps.row;
import static com.calvodor.testing.CommunitySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.calvodor.R;
import com.calvodor.testing.CommunitySteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The community feed: list, like, comment, a post's detail, switch community, my posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class CommunityDynamicActivityTest {

    @Test
    public void feedLikeCommentDetailSwitchAndMyPosts() {
        CommunityDynamicActivity feed = CommunitySteps.fromMine("13800000001", "123456",
                R.id.mine_community_activity, CommunityDynamicActivity.class);
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // 阳光花园's posts; another member's post has no menu of mine.
        assertEquals("0", text(row(list, "周六上午物业组织义诊"), R.id.textView14));
        assertTrue(Host.texts(row(list, "小区花园的月季开了")).contains("李四"));

        // imageView19 is the like control and imageView20 opens the comment input. Each count is
        // awaited rather than asserted, since it changes after the click returns.
        row(list, "义诊").findViewById(R.id.imageView19).performClick();
        Host.waitFor(() -> "1".equals(text(row(list, "义诊"), R.id.textView14)), 10);
        row(list, "义诊").findViewById(R.id.imageView20).performClick();
        CommunitySteps.say("我报名");
        Host.waitFor(() -> "1".equals(text(row(list, "义诊"), R.id.textView15)), 10);

        row(list, "义诊").findViewById(R.id.cl_item).performClick();
        CommunityDynamicDetailActivity detail = Host.openNext(CommunityDynamicDetailActivity.class);
        // Finding the comment row serves as the check that the new comment is listed in the
        // detail. The detail's like count matches the feed's.
        row(detail.findViewById(R.id.ry_comment_item), "我报名");
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_make_like_count));

        // 翠湖苑: its own posts, mine among them.
        feed.findViewById(R.id.head_title).performClick();
        // Choice 1 in the community chooser is 翠湖苑. Its feed must replace 阳光花园's posts, not add to
        // them, hence the check that the 义诊 post is gone.
        CommunitySteps.choose(1);
        row(list, "翠湖苑东门的路灯坏了");
        CommunitySteps.gone(list, "义诊");

        feed.findViewById(R.id.head_righimg).performClick();
        CommunityDynamicMineActivity mine = Host.openNext(CommunityDynamicMineActivity.class);
        RecyclerView mineList = mine.findViewById(R.id.recycler_view);
        row(mineList, "闲置婴儿车").findViewById(R.id.cl_item).performClick();
        CommunityDynamicDetailActivity myPost = Host.openNext(CommunityDynamicDetailActivity.class);
        RecyclerView comments = myPost.findViewById(R.id.ry_comment_item);
        // t_delete_item sits on comments under the member's own post, and the delete only happens
        // once the dialog is confirmed.
        row(comments, "我需要，谢谢！").findViewById(R.id.t_delete_item).performClick();
        CommunitySteps.confirm();
        CommunitySteps.gone(comments, "我需要，谢谢！");

        // imageView12 opens the post's menu, whose del entry removes the post from the member's
        // own list.
        row(mineList, "闲置婴儿车").findViewById(R.id.imageView12).performClick();
        CommunitySteps.menu(R.id.del);
        CommunitySteps.gone(mineList, "闲置婴儿车");
        // The feed heard "update_mine_page" and reloaded.
        CommunitySteps.gone(list, "闲置婴儿车");
    }
}
