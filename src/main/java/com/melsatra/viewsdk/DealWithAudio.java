/*
 * Turns on the platform echo canceller for an audio session and turns it off again on release.
 */
package com.melsatra.viewsdk;

import android.media.audiofx.AcousticEchoCanceler;

/**
 * Echo cancelling on the microphone's audio session, so the door station does not hear itself.
 */
public class DealWithAudio {
    private AcousticEchoCanceler mCanceler;

    public void startTheEchoCancellation(int sessionId) {
        if (!AcousticEchoCanceler.isAvailable()) return;
        // create can return null even when the effect is available; in that case nothing is
        // enabled and release does nothing.
        mCanceler = AcousticEchoCanceler.create(sessionId);
        if (mCanceler != null) mCanceler.setEnabled(true);
    }

    public void release() {
        if (mCanceler != null) {
            // Disabled before release; the field is cleared so that a second release does nothing.
            mCanceler.setEnabled(false);
            mCanceler.release();
            mCanceler = null;
        }
    }
}
