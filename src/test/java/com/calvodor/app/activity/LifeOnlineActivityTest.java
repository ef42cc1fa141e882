/*
 * Covers the life home screen in one pass. It checks the middle banners and their carousel, then a
 * recommended shop's call, detail and a review that is posted and then deleted. It then opens a
 * grid tile and finally switches community. The shop list read at the end is the same view used
 * earlier, so the community switch must come last.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.activity.HomeMakingActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The life home's banners, recommended shops, grid and community picker; a shop's reviews. */
@RunWith(RobolectricTestRunner.class)
public class LifeOnlineActivityTest {

    @Test
    public void bannersShopsReviewGridAndCommunity() {
        LifeOnlineActivity home = LifeSteps.home("13800000001", "123456");
        assertEquals("阳光花园", ((android.widget.TextView) home.findViewById(R.id.head_title)).getText().toString());

        // Banner of type 2 opens the browser; after the carousel moves on, type 3 opens its detail.
        ViewGroup banner = home.findViewById(R.id.lv_banner_middle);
        // Waits until the banner's second child holds two views; the banner clicks below rely on
        // that loaded state.
        Host.waitFor(() -> ((ViewGroup) banner.getChildAt(1)).getChildCount() == 2, 10);
        banner.getChildAt(0).performClick();
        Intent browser = Host.nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.ubicell.com/fair", browser.getDataString());
        // Advancing 5000 moves the carousel on, so after the move the first child holds the type 3
        // banner.
        LifeSteps.advance(5000);
        banner.getChildAt(0).performClick();
        LifeOnlineBannerDetailActivity place = Host.openNext(LifeOnlineBannerDetailActivity.class);
        assertTrue(Host.screen(place).contains("阳光花园便民早市"));

        // The recommended shops of 阳光花园; the third one's detail, a review with a photo, then delete it.
        RecyclerView shops = home.findViewById(R.id.ry_recommend_shops);
        View row = LifeSteps.row(shops, 3, 2);
        assertTrue(Host.texts(row).contains("阳光便利店"));
        row.findViewById(R.id.iv_call_icon).performClick();
        // The list row's call icon passes the number to the next activity in callNum instead of
        // dialling here.
        assertEquals("0755-86001006", Host.nextActivity().getStringExtra("callNum"));
        row.findViewById(R.id.ly_item).performClick();
        LifeOnlineMainShopsDetailActivity shop = Host.openNext(LifeOnlineMainShopsDetailActivity.class);
        Host.waitFor(() -> Host.screen(shop).contains("阳光花园商业街1号"), 10);
        shop.findViewById(R.id.iv_goto_discuss).performClick();
        PopupWindow review = LifeSteps.popup();
        View box = review.getContentView();
        ((RatingBar) box.findViewById(R.id.rb_discuss_point)).setRating(4);
        ((CheckBox) box.findViewById(R.id.cb_read_word)).setChecked(true);
        ((EditText) box.findViewById(R.id.edit_msg)).setText("东西齐全，送货快");
        // Tapping the first cell of the review's image grid opens the picker, and one photo is
        // returned to the shop activity.
        LifeSteps.row(box.findViewById(R.id.grid_view), 1, 0).findViewById(R.id.item_image).performClick();
        LifeSteps.pickPhotos(shop, 1);
        box.findViewById(R.id.send_msg).performClick();
        RecyclerView reviews = shop.findViewById(R.id.ry_home_making_detail);
        View mine = LifeSteps.row(reviews, 1, 0);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        // With cb_read_word checked, the posted row must show 匿名用户 along with the review text.
        assertTrue(Host.texts(mine).contains("匿名用户"));
        assertTrue(Host.texts(mine).contains("东西齐全，送货快"));
        shop.findViewById(R.id.iv_call_icon).performClick();
        // The detail screen's call icon passes an account string in callNum, unlike the list row,
        // which passed a landline number.
        assertEquals("JY20006", Host.nextActivity().getStringExtra("callNum"));
        // A long press on the review followed by confirm deletes it; the list must then empty.
        mine.findViewById(R.id.ly_layout).performLongClick();
        LifeSteps.confirm();
        Host.waitFor(() -> reviews.getAdapter().getItemCount() == 0, 10);

        // A grid tile opens its section for this community.
        HomeMakingActivity homeService = LifeSteps.tile(home, 4, HomeMakingActivity.class);
        // The tile passes the current community's id in xqId, here "1".
        assertEquals("1", homeService.getIntent().getStringExtra("xqId"));

        // Picking the other community reloads the shops.
        home.findViewById(R.id.head_title).performClick();
        LifeSteps.pick(1);
        // The other community has one recommended shop, so the count dropping to 1 signals the
        // reload.
        Host.waitFor(() -> shops.getAdapter().getItemCount() == 1, 10);
        assertTrue(Host.texts(LifeSteps.row(shops, 1, 0)).contains("翠湖家政"));
    }
}
