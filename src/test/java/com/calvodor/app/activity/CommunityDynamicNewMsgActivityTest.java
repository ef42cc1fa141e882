/*
 * Opens the messages screen from the feed's head_righmsg button and checks the likes and comments
 * listed there: each row shows who left it or which post it was on. A long press on a row, once
 * confirmed, deletes that message alone, and head_rightext clears the rest, leaving an empty list.
 */
package com.calvodor.app.activity;

import static com.calvodor.testing.CommunitySteps.row;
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

/** The likes and comments others left on my posts: list, delete one, clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class CommunityDynamicNewMsgActivityTest {

    @Test
    public void listDeleteOneAndClear() {
        CommunityDynamicActivity feed = CommunitySteps.fromMine("13800000002", "654321",
                R.id.mine_community_activity, CommunityDynamicActivity.class);
        feed.findViewById(R.id.head_righmsg).performClick();
        CommunityDynamicNewMsgActivity messages = Host.openNext(CommunityDynamicNewMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        assertTrue(Host.texts(row(list, "真漂亮！")).contains("王芳"));
        assertTrue(Host.texts(row(list, "算我一个")).contains("周末有人一起打羽毛球吗？"));

        // The other message is still found after this delete, which shows that only the pressed
        // row was removed.
        row(list, "算我一个").findViewById(R.id.ly_item).performLongClick();
        CommunitySteps.confirm();
        CommunitySteps.gone(list, "算我一个");
        row(list, "真漂亮！");

        messages.findViewById(R.id.head_rightext).performClick();
        CommunitySteps.gone(list, "真漂亮！");
        assertEquals(0, list.getChildCount());
    }
}
