/*
 * Checks the Home tab after login. The door pager's pages depend on the account: one account gets
 * a QR page first and then a door page, while another gets only the door page. Each shortcut is
 * checked to start its screen. opens() clicks a view on the main activity and compares the class
 * of the next started intent with the expected screen, so each check uses up one started intent.
 */
package com.calvodor.app.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.calvodor.R;
import com.calvodor.app.activity.ContactsListActivity;
import com.calvodor.app.activity.HistoryActivity;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Home tab's door pager by role and its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static void opens(NewMainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        assertEquals(screen.getName(), Host.nextActivity().getComponent().getClassName());
    }

    @Test
    public void ownerPagesAndShortcuts() {
        NewMainActivity main = Host.loginAs("13800000001", "123456");
        ViewPager pager = (ViewPager) main.findViewById(R.id.property_pager);
        HomeFragment home = (HomeFragment) main.mContent;
        // An owner with the QR pass gets the QR page and the door page.
        assertEquals(2, pager.getAdapter().getCount());
        // The pager's adapter builds the fragment for position 0, and only its class is compared.
        assertEquals(QRCodeOpenDoorFragment.class, ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getClass());
        opens(main, R.id.ll_pass, ActivityPasscard.class);
        opens(main, R.id.ll_lately, HistoryActivity.class);
        opens(main, R.id.ll_address, ContactsListActivity.class);
        opens(main, R.id.ll_device, IntelligenceDevActivity.class);
        opens(main, R.id.head_righ, KeyBoardActivity.class);
    }

    @Test
    public void memberGetsTheDoorPageOnly() {
        NewMainActivity main = Host.loginAs("13800000002", "654321");
        ViewPager pager = (ViewPager) main.findViewById(R.id.property_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // This account's single page is the plain door page, with no QR page.
        assertEquals(OpenDoorFragment.class, ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getClass());
    }
}
