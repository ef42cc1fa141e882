/*
 * Plays one sound file at a time through a single MediaPlayer. Each playSound() first releases the
 * previous player, and the player frees itself on completion, on error or when setup fails.
 */
package com.telbetia.common_view.library;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one sound file (a voice message) at a time.
 */
public class MediaManager {
    private MediaPlayer mPlayer;

    /** Plays the file at path; the player is released once it completes or fails. */
    public void playSound(String path, final MediaPlayer.OnCompletionListener onCompletionListener) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Runs before release(), so mp is still usable inside the caller's callback.
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
                release();
            }
        });
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(path);
            // prepare() is synchronous and blocks the calling thread until the file is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
