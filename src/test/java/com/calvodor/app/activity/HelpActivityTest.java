/*
 * Opens the help pictures from the second entry of the login screen's more menu and checks that
 * five are listed.
 */
package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvodor.R;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help pictures, from the login screen's "more" menu (the agreement: launcher test). */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpPictures() {
        LoginActivity login = (LoginActivity) Host.start();
        login.findViewById(R.id.rl_more_box).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) more.getContentView().findViewById(R.id.listview);
        // Position 1 must read 帮助 before it is clicked, so a reordered menu fails here instead of
        // opening another screen.
        assertEquals("帮助", Host.texts(items.getAdapter().getView(1, null, items)).trim());
        items.performItemClick(null, 1, 1);

        HelpActivity help = Host.openNext(HelpActivity.class);
        ListView pictures = (ListView) help.findViewById(R.id.help_listview);
        assertEquals(5, pictures.getAdapter().getCount());

    }
}
