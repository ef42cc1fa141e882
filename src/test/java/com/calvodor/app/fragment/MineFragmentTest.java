/*
 * Drives the Mine tab of the main screen for two accounts and checks what each role is given.
 * mineTab logs in through Host, taps the tab and lets the looper run for two seconds, so both
 * tests begin on a drawn tab. The staff test then waits in turn for the manager entry, the profile
 * saved to shared preferences and the carousel adapter, and then follows two menu entries to their
 * screens. The resident test checks that both staff entries stay hidden and that the carousel has
 * one page fewer.
 */
package com.calvodor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.AD_Fragment;
import com.calvodor.app.Property.fragment.NotificationFlagment;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.UbicellActivity;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.mine.Mine;
import com.calvodor.testing.Host;
import com.calvodor.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab's menu by role, the profile fetch, the notices page and the ad carousel. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Both tests reach the tab this way, and the settle gives the fragment time to attach and
     * start its fetches before any view is looked up.
     */
    private static NewMainActivity mineTab(String account, String password) {
        NewMainActivity main = Host.loginAs(account, password);
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle(2000);
        return main;
    }

    @Test
    public void managerMenuProfileNoticesAndAds() {
        NewMainActivity main = mineTab("13800000003", "111111");
        Host.waitFor(() -> main.findViewById(R.id.mine_property_manager).getVisibility() == View.VISIBLE, 10);
        assertEquals(View.GONE, main.findViewById(R.id.mine_work_order_manager).getVisibility());

        // The fetched profile is stored in preferences as a serialized object under this key, so
        // the test polls until it is non-null to know the fetch has ended.
        Host.waitFor(() -> SharedPreferencesUtil.readBinary(main, "personal_key") != null, 10);
        PersonalBean profile = (PersonalBean) SharedPreferencesUtil.readBinary(main, "personal_key");
        assertEquals("王芳", profile.getNickname());
        assertEquals("13800000003", profile.getPhone());

        // An owner's pager: the notices page, then one page per ad of the estate.
        ViewPager pager = (ViewPager) ((MineFragment) main.mContent).getView().findViewById(R.id.property_pager);
        // Three pages are the notices page plus two ads, one page more than the resident test
        // expects for the same estate.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10);
        android.support.v4.app.FragmentStatePagerAdapter pages = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof NotificationFlagment);
        assertTrue(pages.getItem(1) instanceof AD_Fragment);

        // Each click starts one activity, and nextActivity takes them off in order, so each assert
        // has to follow its own click.
        main.findViewById(R.id.mine_setting).performClick();
        assertEquals(Mine.class.getName(), Host.nextActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_fzjy).performClick();
        assertEquals(UbicellActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
    }

    @Test
    public void residentSeesNeitherStaffEntry() {
        NewMainActivity main = mineTab("13800000002", "654321");
        assertEquals(View.GONE, main.findViewById(R.id.mine_property_manager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_work_order_manager).getVisibility());
        ViewPager pager = (ViewPager) ((MineFragment) main.mContent).getView().findViewById(R.id.property_pager);
        // Not an owner: no notices page, only the estate's two ads.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10);
    }
}
