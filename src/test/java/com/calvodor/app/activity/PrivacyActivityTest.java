/*
 * Checks the privacy screen reached from Mine. Its two switches load from the server, one of them
 * is toggled, and a freshly opened PrivacyActivity shows the same states, which proves the change
 * was stored and not only drawn. The shows helper compares the resource id that the drawable's
 * shadow records as its source.
 */
package com.calvodor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.calvodor.R;
import com.calvodor.app.mine.Mine;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy switches (CMD 170 to read, 168 to set), stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Returns false while the image has no drawable yet, so a wait on it keeps failing until the
     * settings arrive.
     */
    private static boolean shows(PrivacyActivity privacy, int id, int mipmap) {
        ImageView image = (ImageView) privacy.findViewById(id);
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == mipmap;
    }

    @Test
    public void switchesAreStoredAndShownAgain() {
        Mine mine = ProfileSteps.mine(ProfileSteps.newAccount("13900000154", "abc154"));
        mine.findViewById(R.id.mine_privacy).performClick();
        PrivacyActivity privacy = Host.openNext(PrivacyActivity.class);
        Host.waitFor(() -> shows(privacy, R.id.iv_registerphotocall, R.mipmap.seting_on), 10);
        privacy.findViewById(R.id.ll_registerphotocall).performClick();
        // Only the photo-call switch flips; the other switch must stay on.
        Host.waitFor(() -> shows(privacy, R.id.iv_registerphotocall, R.mipmap.seting_off)
                && shows(privacy, R.id.iv_registerjyhcall, R.mipmap.seting_on), 10);

        mine.findViewById(R.id.mine_privacy).performClick();
        PrivacyActivity again = Host.openNext(PrivacyActivity.class);
        Host.waitFor(() -> shows(again, R.id.iv_registerphotocall, R.mipmap.seting_off)
                && shows(again, R.id.iv_registerjyhcall, R.mipmap.seting_on), 10);
    }
}
