/*
 * Robolectric tests that drive the community feed's compose screen by tapping its views, with the
 * Host and CommunitySteps helpers logging in, opening screens, waiting on the main looper and
 * passing activity results back. The first test posts text with two picked photos and an estate
 * range, checks the post in the feed, then logs in as another member and finds the same post in
 * that member's feed. The second test checks that an empty post is refused. The compose screen is
 * opened from the Intent the feed fires, and that Intent is kept so the finished screen's result
 * can be handed back to the feed.
 */
package com.calvodor.app.activity;

import static com.calvodor.testing.CommunitySteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.testing.CommunitySteps;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Publish a post with text, photos and a range; it shows in the feed, to another member of the estate too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class CommunityDynamicAddActivityTest {

    /**
     * Taps the feed's add button and returns the Intent that Host.nextActivity reports for the
     * screen the tap starts; callers keep it so the result can later be delivered against it.
     */
    private static Intent compose(CommunityDynamicActivity feed) {
        feed.findViewById(R.id.iv_add_release).performClick();
        return Host.nextActivity();
    }

    @Test
    public void publishWithPhotosAndRange() {
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        CommunityDynamicActivity feed = CommunitySteps.fromMine(main, R.id.mine_community_activity, CommunityDynamicActivity.class);
        Intent composing = compose(feed);
        CommunityDynamicAddActivity add = Host.open(composing);
        RecyclerView photos = add.findViewById(R.id.gv_add_picture);
        // The grid holds one cell before anything is picked and three once two pictures are
        // picked, so it keeps one cell beyond the pictures; that first cell is the one tapped to
        // open the picker.
        Host.waitFor(() -> photos.getChildCount() == 1, 10);
        photos.getChildAt(0).findViewById(R.id.item_image).performClick();
        CommunitySteps.pick(add, "swing.png", "slide.png");
        Host.waitFor(() -> photos.getChildCount() == 3, 10);
        Host.settle(2000);

        CommunitySteps.range(add, "阳光花园");
        assertEquals("阳光花园", ((TextView) add.findViewById(R.id.tv_release_status)).getText().toString());

        ((EditText) add.findViewById(R.id.ed_detail)).setText("小区新装了儿童滑梯和秋千。");
        add.findViewById(R.id.btn_release).performClick();
        Host.waitFor(add::isFinishing, 10);
        // Delivers the compose screen's result code and Intent to the feed through the Intent that
        // started it, before the post's row is looked for.
        CommunitySteps.answer(feed, composing, add);
        View post = row(feed.findViewById(R.id.recycler_view), "儿童滑梯");
        // The post's inner picture list must reach two children, one for each picked photo.
        Host.waitFor(() -> ((RecyclerView) post.findViewById(R.id.linearLayout2)).getChildCount() == 2, 10);

        // Another member with a house in 阳光花园 sees it there.
        feed.finish();
        CommunityDynamicActivity other = CommunitySteps.fromMine(CommunitySteps.switchUser(main, "13800000001", "123456"),
                R.id.mine_community_activity, CommunityDynamicActivity.class);
        // In the second account's feed the post's row must carry the name 李四.
        assertTrue(Host.texts(row(other.findViewById(R.id.recycler_view), "儿童滑梯")).contains("李四"));
    }

    @Test
    public void anEmptyPostIsNotSent() {
        CommunityDynamicActivity feed = CommunitySteps.fromMine("13800000002", "654321",
                R.id.mine_community_activity, CommunityDynamicActivity.class);
        CommunityDynamicAddActivity add = Host.open(compose(feed));
        add.findViewById(R.id.btn_release).performClick();
        // Releasing with no text shows this toast. After a further second of looper time the
        // screen is still open and its release button is still enabled.
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        Host.settle(1000);
        assertFalse(add.isFinishing());
        assertTrue(add.findViewById(R.id.btn_release).isEnabled());
    }
}
