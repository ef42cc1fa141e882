/*
 * Robolectric tests of the small-item delivery flow, opened from the life home's tile at index 1.
 * One test checks that a goods row bound again to other data drops the first goods' tick, and that
 * the detail text is built from the ticks in order. The other test applies with two goods, a
 * chosen address and a photo, accepts the agreement, and then follows the order through the home's
 * last-order list, its detail screen, modify and delete. The results of the address and apply
 * screens are handed back with LifeSteps.returnResult, through the Intent kept when each screen
 * was started.
 */
package com.calvodor.app.activity.lifeonline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.LifeOnlineActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Small-item delivery: apply (goods, address, photo, agreement), the home's last order, detail, modify, delete. */
@RunWith(RobolectricTestRunner.class)
public class ExpressMainActivityTest {

    /**
     * Fires the latest popup menu's item through the listener registered on it, as a tap on that
     * entry would.
     */
    private static void menu(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void aRecycledGoodsRowShowsItsOwnTick() {
        LifeOnlineActivity home = LifeSteps.home("13800000001", "123456");
        ExpressMainActivity orders = LifeSteps.tile(home, 1, ExpressMainActivity.class);
        orders.findViewById(R.id.head_rightext).performClick();
        ExpressApplyActivity apply = Host.openNext(ExpressApplyActivity.class);
        RecyclerView goods = apply.findViewById(R.id.ry_services_list);
        LifeSteps.row(goods, 3, 0).findViewById(R.id.tv_item).performClick();
        // The ticked row's view is bound again to the second goods, as a scrolled list does.
        RecyclerView.ViewHolder holder = goods.findViewHolderForAdapterPosition(0);
        goods.getAdapter().onBindViewHolder(holder, 1);
        // The reused view must not keep the first goods' tick, because the tick follows the data
        // that is bound and not the view.
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.cb_check_item)).isChecked());
        holder.itemView.findViewById(R.id.tv_item).performClick();
        // Ticking the second goods after the first builds the detail text as each ticked name
        // followed by a semicolon, in tick order: 矿泉水; then 大米;.
        assertEquals("矿泉水;大米;", ((TextView) apply.findViewById(R.id.ed_detail)).getText().toString());
    }

    @Test
    public void applyDetailModifyDelete() {
        LifeOnlineActivity home = LifeSteps.home("13800000001", "123456");
        ExpressMainActivity orders = LifeSteps.tile(home, 1, ExpressMainActivity.class);
        orders.findViewById(R.id.head_rightext).performClick();
        Intent applying = Host.nextActivity();
        ExpressApplyActivity apply = Host.open(applying);
        TextView address = apply.findViewById(R.id.tv_unit_name);
        // The address field starts empty and is filled later with the account's house 阳光花园1栋101,
        // so the test polls for it.
        Host.waitFor(() -> "阳光花园1栋101".equals(address.getText().toString()), 10);
        RecyclerView goods = apply.findViewById(R.id.ry_services_list);
        LifeSteps.row(goods, 3, 0).findViewById(R.id.tv_item).performClick();
        LifeSteps.row(goods, 3, 2).findViewById(R.id.tv_item).performClick();
        // With goods 0 and 2 ticked, the minimum order label reads 最低起送价￥15.
        assertEquals("最低起送价￥15", ((TextView) apply.findViewById(R.id.tv_apply_low_money)).getText().toString());

        // The other house as the address.
        apply.findViewById(R.id.iv_choose_unit).performClick();
        Intent choosing = Host.nextActivity();
        ExpressChooseAddressActivity choose = Host.open(choosing);
        // Row index 1 of the two houses is the other one, 翠湖苑3栋502, as the check below confirms.
        LifeSteps.row(choose.findViewById(R.id.ry_express_address), 2, 1).findViewById(R.id.ly_item).performClick();
        choose.findViewById(R.id.head_back).performClick();
        // Going back finishes the address screen, and its result is then delivered to the apply
        // screen through the Intent that opened it.
        LifeSteps.returnResult(apply, choosing, choose);
        assertEquals("翠湖苑3栋502", address.getText().toString());

        LifeSteps.row(apply.findViewById(R.id.gv_add_picture), 1, 0).findViewById(R.id.item_image).performClick();
        // The photo grid's single cell opens the picker, and LifeSteps.pickPhotos supplies one
        // photo.
        LifeSteps.pickPhotos(apply, 1);
        apply.findViewById(R.id.btn_save).performClick();
        // Saving before the agreement is accepted only shows this toast. Tapping tv_read_deal
        // accepts the agreement, so the second save finishes the screen.
        assertEquals("请先同意速送协议!", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.tv_read_deal).performClick();
        apply.findViewById(R.id.btn_save).performClick();
        Host.waitFor(apply::isFinishing, 10);
        LifeSteps.returnResult(orders, applying, apply);

        // Both goods ordered, pending; the detail dials the shop.
        RecyclerView list = orders.findViewById(R.id.ry_express_main);
        // The item count is checked first so that row is never asked for a row of an empty list.
        // The order must carry 矿泉水;食用油;, the goods ticked at indexes 0 and 2.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0
                && Host.texts(LifeSteps.row(list, list.getAdapter().getItemCount(), 0)).contains("矿泉水;食用油;"), 10);
        // Kept so the delete below can be checked as exactly one order fewer.
        int count = list.getAdapter().getItemCount();
        // The life home of 翠湖苑, the community it goes to, shows it as the last order.
        home.findViewById(R.id.head_title).performClick();
        // Picker entry 1 switches the life home to 翠湖苑, whose order list must then show 邻里速递
        // first.
        LifeSteps.pick(1);
        Host.waitFor(() -> Host.texts(LifeSteps.row(home.findViewById(R.id.ry_order_list), 1, 0)).contains("邻里速递"), 10);
        // A new order starts with the status 申请中.
        assertTrue(Host.texts(LifeSteps.row(list, count, 0)).contains("申请中"));
        LifeSteps.row(list, count, 0).findViewById(R.id.ly_item).performClick();
        ExpressDetailActivity detail = Host.openNext(ExpressDetailActivity.class);
        assertTrue(Host.screen(detail).contains("翠湖苑3栋502"));
        detail.findViewById(R.id.iv_make_phone).performClick();
        // The detail's phone button starts an Intent that carries the shop's number JY20004 in its
        // callNum extra.
        assertEquals("JY20004", Host.nextActivity().getStringExtra("callNum"));

        // Modify withdraws the pending order and opens the form again; delete removes it.
        LifeSteps.row(list, count, 0).findViewById(R.id.item_status).performClick();
        menu(R.id.modify);
        Host.waitFor(() -> Host.texts(LifeSteps.row(list, count, 0)).contains("已取消"), 10);
        // Modify leaves the row reading 已取消 and starts ExpressApplyActivity again.
        assertEquals(ExpressApplyActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
        LifeSteps.row(list, count, 0).findViewById(R.id.item_status).performClick();
        menu(R.id.del);
        // Delete lowers the item count from count to count - 1.
        Host.waitFor(() -> list.getAdapter().getItemCount() == count - 1, 10);
    }
}
