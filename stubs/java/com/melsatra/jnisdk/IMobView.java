/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java. The platform holds two door stations for each account that logs in; one
 * is online and sends test-pattern video and silent audio; an alarm reaches the app only through
 * IMobUser.raiseAlarm, which only a test calls.
 */
package com.melsatra.jnisdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melsatra.dongsdk.DeviceInfo;

import java.io.ByteArrayOutputStream;

/** A live view of one device: an online device connects and sends a JPEG frame and a GSM frame every 200 ms. */
public class IMobView {
    /** onViewError: the device is unknown or offline. */
    public static final int ERR_OFFLINE = 1;

    private final IMobUser mUser;
    private volatile MobClientSink.IMobViewSink mSink;
    private volatile Thread mStream;
    volatile DeviceInfo mDevice;
    /** Talk-back audio bytes the device has heard. */
    public volatile long mAudioReceived;

    public IMobView(IMobUser user, MobClientSink.IMobViewSink sink) {
        mUser = user;
        mSink = sink;
    }

    public void setSink(MobClientSink.IMobViewSink sink) {
        mSink = sink;
    }

    public void destroy() {
        stopStream();
        mSink = null;
    }

    void stopStream() {
        Thread t = mStream;
        mStream = null;
        if (t != null) t.interrupt();
    }

    public int viewCamera(int deviceId, int viewType) {
        MobClientSink.IMobViewSink sink = mSink;
        if (sink == null) return IMobUser.NOT_SENT;
        DeviceInfo d = mUser.find(deviceId);
        if (d == null || !d.isOnline) {
            sink.onViewError(this, ERR_OFFLINE);
            return 0;
        }
        mDevice = d;
        sink.onConnect(this, 0, new InfoDevConnectSucc());
        sink.onAuthenticate(this, 0);
        stopStream();
        final byte[] jpeg = frame(d.dwDeviceID);
        Thread t = new Thread(() -> stream(jpeg), "IMobView-" + deviceId);
        mStream = t;
        t.setDaemon(true);
        t.start();
        return 0;
    }

    private void stream(byte[] jpeg) {
        int seq = 0;
        while (mStream == Thread.currentThread()) {
            MobClientSink.IMobViewSink sink = mSink;
            if (sink == null) return;
            InfoMediaData video = new InfoMediaData();
            video.pRawData = jpeg;
            video.nRawLen = jpeg.length;
            video.nSubSeq = seq++ % 10;
            sink.onVideoData(this, video);
            InfoMediaData audio = new InfoMediaData();
            audio.pRawData = new byte[33];
            audio.nRawLen = 33;
            sink.onAudioData(this, audio);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A 160x120 picture in a colour of the device. */
    private static byte[] frame(int deviceId) {
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(40, (deviceId * 37) % 200, 120));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public int sendAudioData(byte[] data, int len) {
        if (mDevice == null) return IMobUser.NOT_SENT;
        mAudioReceived += len;
        return 0;
    }
}
