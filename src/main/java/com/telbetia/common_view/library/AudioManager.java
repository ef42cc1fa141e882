/*
 * Records microphone audio as AMR narrowband into one file in the constructor's directory.
 * prepareAudio() creates the directory, configures and starts a MediaRecorder, and tells the
 * listener only once recording has begun. release() stops and frees the recorder but keeps the
 * file, and cancel() does the same and then deletes the file. The recorder and the current path
 * are the state these methods share, so call prepareAudio() first and end with release() or
 * cancel().
 */
package com.telbetia.common_view.library;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one voice message (AMR) into dir/fileName.
 */
public class AudioManager {
    private final String mDir;
    private final String mFileName;
    /**
     * Set by every prepareAudio(), even when recording then fails; only cancel() clears it.
     */
    private String mCurrentFilePath;
    private MediaRecorder mRecorder;
    private AudioStateListener mListener;

    public AudioManager(String dir, String fileName) {
        mDir = dir;
        mFileName = fileName;
    }

    /** Told when the recording has started. */
    public interface AudioStateListener {
        void wellPrepared();
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /** Starts recording; on failure nothing is recorded. */
    public void prepareAudio() {
        try {
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mCurrentFilePath = new File(dir, mFileName).getAbsolutePath();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. A step out of order throws IllegalStateException, which the catch turns into
            // release().
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mCurrentFilePath);
            mRecorder.prepare();
            mRecorder.start();
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /** Stops recording and keeps the file. */
    public void release() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped right after start: nothing was recorded
                e.printStackTrace();
            }
            // Runs even when stop() threw, so the native recorder is always freed; a second call
            // finds null and does nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Stops recording and deletes the file. */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
