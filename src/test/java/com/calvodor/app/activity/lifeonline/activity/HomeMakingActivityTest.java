/*
 * Drives the life-online merchant screens under Robolectric as a logged-in member. Each test opens
 * a home tile by its index, reads list rows through LifeSteps.row and follows taps into the next
 * screen with Host.openNext. Host.waitFor polls for text that arrives asynchronously. The first
 * test follows one home-service shop from its list row to its detail, where it posts a rated
 * review with photos, checks the call number and deletes the review. The second checks that four
 * other tiles list their own shops and that the courier review's photo grid is capped.
 */
package com.calvodor.app.activity.lifeonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calvodor.R;
import com.calvodor.app.activity.LifeOnlineActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The merchants of five kinds: list, detail, review with photos, delete it, call. */
@RunWith(RobolectricTestRunner.class)
public class HomeMakingActivityTest {

    @Test
    public void reviewWithPhotosDeleteAndCall() {
        // Tile index 4 opens the home-service merchant list; the shop under test is at position 1
        // of that list.
        HomeMakingActivity list = LifeSteps.tile(LifeSteps.home("13800000002", "654321"), 4, HomeMakingActivity.class);
        View row = LifeSteps.row(list.findViewById(R.id.ry_home_making), 2, 1);
        assertTrue(Host.texts(row).contains("好帮手保姆"));
        // The call icon starts a screen whose "callNum" extra carries the shop's number;
        // Host.nextActivity only reads that started intent and does not open it.
        row.findViewById(R.id.iv_call_icon).performClick();
        assertEquals("JY20002", Host.nextActivity().getStringExtra("callNum"));
        row.findViewById(R.id.ly_item).performClick();
        HomeMakingDetailActivity shop = Host.openNext(HomeMakingDetailActivity.class);
        // The detail fills in after it opens, so the address text is polled rather than read at
        // once.
        Host.waitFor(() -> Host.screen(shop).contains("阳光花园东侧"), 10);

        // A review without stars is held back; with five stars and two photos it is posted under his name.
        shop.findViewById(R.id.iv_goto_discuss).performClick();
        View box = LifeSteps.popup().getContentView();
        ((EditText) box.findViewById(R.id.edit_msg)).setText("阿姨很细心");
        // The text is set but the rating is still zero, so sending only shows the rating toast and
        // posts nothing.
        box.findViewById(R.id.send_msg).performClick();
        assertEquals("请先评分!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) box.findViewById(R.id.rb_discuss_point)).setRating(5);
        // Tapping the first cell of the popup's photo grid starts the picker, and pickPhotos hands
        // two photos back to the shop screen.
        LifeSteps.row(box.findViewById(R.id.grid_view), 1, 0).findViewById(R.id.item_image).performClick();
        LifeSteps.pickPhotos(shop, 2);
        box.findViewById(R.id.send_msg).performClick();
        RecyclerView reviews = shop.findViewById(R.id.ry_home_making_detail);
        View mine = LifeSteps.row(reviews, 1, 0);
        assertTrue(Host.texts(mine).contains("李四"));
        assertTrue(Host.texts(mine).contains("阿姨很细心"));
        // The review's nested image list has one entry per picked photo, so two here.
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        shop.findViewById(R.id.iv_call_icon).performClick();
        assertEquals("JY20002", Host.nextActivity().getStringExtra("callNum"));
        // A long press on the review asks for confirmation, and the removal is polled because the
        // list empties only some time after the confirm.
        mine.findViewById(R.id.ly_layout).performLongClick();
        LifeSteps.confirm();
        Host.waitFor(() -> reviews.getAdapter().getItemCount() == 0, 10);
    }

    /** The other four kinds differ in the genre they list; the courier's review keeps at most five photos. */
    @Test
    public void otherKindsListTheirOwnShops() {
        LifeOnlineActivity home = LifeSteps.home("13800000002", "654321");
        // Tiles 0, 5, 7 and 6 open different activities that all use the ry_express_main list id,
        // so only the shop names tell the lists apart.
        TradingAreaActivity trading = LifeSteps.tile(home, 0, TradingAreaActivity.class);
        assertTrue(Host.texts(LifeSteps.row(trading.findViewById(R.id.ry_express_main), 2, 1)).contains("湘味小馆"));
        WashAreaActivity wash = LifeSteps.tile(home, 5, WashAreaActivity.class);
        assertTrue(Host.texts(LifeSteps.row(wash.findViewById(R.id.ry_express_main), 1, 0)).contains("净衣坊"));
        MoveActivity move = LifeSteps.tile(home, 7, MoveActivity.class);
        assertTrue(Host.texts(LifeSteps.row(move.findViewById(R.id.ry_express_main), 1, 0)).contains("安心搬家"));
        ExpressageActivity courier = LifeSteps.tile(home, 6, ExpressageActivity.class);
        View row = LifeSteps.row(courier.findViewById(R.id.ry_express_main), 1, 0);
        assertTrue(Host.texts(row).contains("邻里速递"));

        row.findViewById(R.id.ly_item).performClick();
        ExpressageDetailActivity shop = Host.openNext(ExpressageDetailActivity.class);
        Host.waitFor(() -> Host.screen(shop).contains("阳光花园东门"), 10);
        shop.findViewById(R.id.iv_goto_discuss).performClick();
        RecyclerView photos = LifeSteps.popup().getContentView().findViewById(R.id.grid_view);
        LifeSteps.row(photos, 1, 0).findViewById(R.id.item_image).performClick();
        LifeSteps.pickPhotos(shop, 4);
        LifeSteps.row(photos, 5, 4).findViewById(R.id.item_image).performClick();
        LifeSteps.pickPhotos(shop, 3);
        assertEquals(5 + 1, photos.getAdapter().getItemCount());
    }
}
