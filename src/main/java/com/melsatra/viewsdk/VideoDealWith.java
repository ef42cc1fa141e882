/*
 * Decouples receiving frames from drawing them. The SDK thread calls updateImageVideo, which
 * queues a private copy of each frame together with the current view size. One render thread,
 * started by startRun and ended by stopRun, takes the frames in order, decodes each into a bitmap,
 * records its pixels and size under the object's lock, and draws it. getPicture and the two size
 * getters take the same lock, so a reader always sees a picture together with its own size.
 */
package com.melsatra.viewsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.melsatra.jnisdk.InfoMediaData;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows a device's video on a SurfaceView: frames are queued by the SDK callback thread, and a
 * render thread decodes each one (still-image frames, e.g. Motion-JPEG, through BitmapFactory) and
 * draws it. The last picture is kept for snapshots and its size for recording.
 */
public class VideoDealWith {
    public final LinkedBlockingQueue<InfoMediaData> mInfoMediaDataList = new LinkedBlockingQueue<>();

    private final SurfaceHolder mHolder;
    /** True scales each picture to the view; false draws it at its own size. */
    private final boolean mIsRefactoringBitmap;
    /**
     * Read by the render loop and written under the lock in startRun and stopRun; volatile so that
     * the loop sees the stop.
     */
    private volatile boolean mRunning;
    private Thread mThread;
    /**
     * Written by the SDK thread and read by the render thread, hence volatile; only used when
     * scaling.
     */
    private volatile int mViewWidth, mViewHeight;
    private int mWidth, mHeight;
    private int[] mPixels;

    public VideoDealWith(SurfaceHolder holder, boolean isRefactoringBitmap) {
        mHolder = holder;
        mIsRefactoringBitmap = isRefactoringBitmap;
    }

    public synchronized void startRun() {
        // A second start while running is ignored, so there is never more than one render thread.
        if (mRunning) return;
        mRunning = true;
        mThread = new Thread(this::render, "VideoDealWith");
        mThread.start();
    }

    public synchronized void stopRun() {
        mRunning = false;
        // The interrupt wakes the thread if it is blocked in take(), which then returns; without
        // it the thread would wait until the next frame arrived. Frames still queued stay in the
        // queue.
        if (mThread != null) mThread.interrupt();
        mThread = null;
    }

    /** Queues a copy of the frame, since the SDK reuses its buffer. */
    public void updateImageVideo(InfoMediaData data, String deviceName, int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        InfoMediaData copy = new InfoMediaData();
        copy.nRawLen = data.nRawLen;
        copy.nSubSeq = data.nSubSeq;
        // Copies exactly nRawLen bytes, so the render thread decodes only that part of the buffer.
        copy.pRawData = Arrays.copyOf(data.pRawData, data.nRawLen);
        mInfoMediaDataList.offer(copy);
    }

    /** ARGB pixels of the last picture, or null before the first one. */
    public synchronized int[] getPicture() {
        // A copy is returned, so the caller can change it without affecting the stored picture.
        // For a 640x480 picture this is 307200 ints.
        return mPixels == null ? null : mPixels.clone();
    }

    public synchronized int getAVIWidth() {
        return mWidth;
    }

    public synchronized int getAVIHeight() {
        return mHeight;
    }

    private void render() {
        while (mRunning) {
            InfoMediaData frame;
            try {
                frame = mInfoMediaDataList.take();
            } catch (InterruptedException e) {
                return;
            }
            Bitmap bmp = BitmapFactory.decodeByteArray(frame.pRawData, 0, frame.nRawLen);
            // Data that BitmapFactory cannot decode returns null; that frame is dropped and the
            // previous picture is kept.
            if (bmp == null) continue;
            int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            // Size and pixels are replaced together under the lock, so getAVIWidth, getAVIHeight
            // and getPicture always describe the same picture.
            synchronized (this) {
                mWidth = bmp.getWidth();
                mHeight = bmp.getHeight();
                mPixels = pixels;
            }
            // lockCanvas gives null while the surface is not ready; the frame is then not drawn,
            // but it is still recorded above for snapshots.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                if (mIsRefactoringBitmap) {
                    // Scales the whole bitmap into the view size last passed in; for example, a
                    // 320x240 frame in a 1080x810 view is stretched three times in each direction.
                    canvas.drawBitmap(bmp, null, new Rect(0, 0, mViewWidth, mViewHeight), null);
                } else {
                    canvas.drawBitmap(bmp, 0, 0, null);
                }
                mHolder.unlockCanvasAndPost(canvas);
            }
            // Recycled only after the canvas is posted, because the bitmap must stay valid while
            // it is drawn; the pixels were already copied out.
            bmp.recycle();
        }
    }
}
