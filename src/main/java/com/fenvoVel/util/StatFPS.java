/*
 * Estimates frames per second from repeated addFrame calls: frames are counted in one-second
 * buckets, the five newest closed buckets are kept, and the rate is their total divided by the
 * seconds they cover. reset clears all state, so the next addFrame restarts the clock.
 */
package com.fenvoVel.util;

import java.util.ArrayList;

public class StatFPS {

    private final int STAT_DURATION = 5;
    private final int STAT_INTERVAL = 1;

    private int mFPS = 0;

    private int mFrames = 0;
    private long mTimeMillis = 0;

    private boolean mReset = true;
    private ArrayList<Integer> mFrameList = new ArrayList<Integer>();

    public StatFPS() {
    }

    public int getFPS() {
        return mFPS;
    }

    public void reset() {
        mFPS = 0;

        mFrames = 0;
        mTimeMillis = 0;

        mReset = true;
        mFrameList.clear();
    }

    public int addFrame() {

        if (mReset) {
            mReset = false;

            mTimeMillis = System.currentTimeMillis();
        }

        long nowTimeMillis = System.currentTimeMillis();
        if (nowTimeMillis - mTimeMillis >= STAT_INTERVAL * 1000) {
            mTimeMillis = nowTimeMillis;

            if (mFrameList.size() >= STAT_DURATION) {
                mFrameList.remove(0);
            }

            mFrameList.add(mFrames);
            mFrames = 0;
        }

        // Counted after any bucket closes, so the frame that closed a bucket opens the next one.
        mFrames++;

        int total_frames = 0;
        for (int frames : mFrameList){
            total_frames += frames;
        }

        int total_seconds = mFrameList.size() * STAT_INTERVAL;
        // Until the first bucket closes the list is empty, the divisor becomes 1 and the result is
        // 0.
        total_seconds = total_seconds == 0 ? 1 : total_seconds;

        // Example: buckets 58, 60 and 62 give 180 / 3 = 60; integer division drops any remainder.
        mFPS = total_frames / total_seconds;

        return mFPS;
    }
}
