/*
 * Keeps one shared AudioRecord capturing 8 kHz mono 16-bit PCM and feeds GSM-encoded frames to
 * registered callbacks. Adding a callback starts capture, opening the codec and a GsmThread;
 * removing one stops it once the set is empty. The thread reads 320-byte blocks, encodes each into
 * the 33-byte buffer through AudioCodec and hands that same buffer to every callback, looping
 * until isRecording drops, the thread is replaced or no callbacks remain. On API 16 and above the
 * constructor tries source 7 first, falls back to the default source, and records the session ID.
 */
package com.melsatra.viewsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.fenvoVel.util.LogUtils;
import com.vigocam.lib.AudioCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class AudioRecorder {

    /**
     * Called on the recording thread with the shared encode buffer, which the next frame
     * overwrites, so implementations must copy the bytes if they keep them.
     */
    public interface GsmCoderCallback {
        //new线程中回掉
        void audioRecord(final byte[] gsmEncodeData);
    }

    /**
     * private construct to ensure singleton
     */
    private AudioRecorder() {
        // The buffer size is the larger of AUDIO_DATA_SIZE (320 bytes, 160 samples or 20 ms at
        // 8000 Hz 16-bit) and the platform minimum; a 640-byte minimum is used as is, while a
        // smaller one is replaced by 320.
        int recordBufSize = AudioRecord
                .getMinBufferSize(8000,//采样频率
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,//单声道
                        AudioFormat.ENCODING_PCM_16BIT//音频数据的格式PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
                );
        // API 16+ use VOICE_COMMUNICATION first
        if (getAndroidSDKVersion() > 15){
            if(AUDIO_DATA_SIZE > recordBufSize){
                mAudioRecord = new AudioRecord(
                        7,//VOICE_COMMUNICATION
                        8000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        AUDIO_DATA_SIZE
                );
                // If source 7 fails to initialise, the object is replaced by one on the default
                // source with the same buffer size.
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED){
                    mAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.DEFAULT, // 指定音源
                            8000, // 8kHz采样率
                            AudioFormat.CHANNEL_CONFIGURATION_MONO, // 单声道
                            AudioFormat.ENCODING_PCM_16BIT, // 16位采样
                            AUDIO_DATA_SIZE // 录制缓冲区大小
                    );
                }
            }else{
                mAudioRecord = new AudioRecord(
                        7,
                        8000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        recordBufSize
                );
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED){
                    mAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.DEFAULT,
                            8000,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            recordBufSize
                    );
                }
            }
            // The session ID is only taken on this branch; below API 16 getSessionID keeps
            // returning 0.
            mSessionID = mAudioRecord.getAudioSessionId();
        }else{
            if(AUDIO_DATA_SIZE > recordBufSize){
                mAudioRecord = new AudioRecord (
                        MediaRecorder.AudioSource.DEFAULT,
                        8000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        AUDIO_DATA_SIZE
                );
            }else{
                mAudioRecord = new AudioRecord (
                        MediaRecorder.AudioSource.DEFAULT,
                        8000,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        recordBufSize
                );
            }
        }
    }
    public int getSessionID(){
        return mSessionID;
    }

    public int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {

        }
        return version;
    }

    /**
     * @return AudioRecorder singleton instance
     */
    public static AudioRecorder getInstance() {
        // Builds the single instance lazily under the class lock, checking again inside so two
        // first callers create only one.
        if (mInstance == null) {
            synchronized (AudioRecorder.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecorder();
                }
            }
        }
        return mInstance;
    }

    /**
     * get audio record state, then we can know whether we get record success
     * @return true if we got record success
     */
    public boolean audioState() {
        // Tells callers whether the constructor's fallback chain gave a usable recorder;
        // startRecord and stopRecord do nothing when it did not.
        return mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    /**
     * add GSM encode callback
     * @param callback
     */
    public void addCallback(GsmCoderCallback callback) {
        // The set ignores a callback already present; startRecord is still called but only logs
        // when recording is already running.
        mGsmCoderCallbackList.add(callback);
        // start our record if it is not running yet
        startRecord();
    }

    /**
     * delete GSM encode callback
     * @param callback
     */
    public void deleteCallback(GsmCoderCallback callback) {
        // stopRecord acts only when this was the last callback, so capture continues while others
        // remain.
        mGsmCoderCallbackList.remove(callback);
        // if there is no record callback, we should stop our record
        stopRecord();
    }

    // start record thread
    private void startRecord() {
        // isRecording keeps a second thread from starting; an uninitialised recorder never starts
        // and only logs.
        if (!isRecording && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            isRecording = true;
            // The codec is opened and recording started before the thread, so the first read and
            // encode find both ready.
            mAudioCoder.open();
            mAudioRecord.startRecording();
            mGsmThread = new GsmThread();
            mGsmThread.start();
        } else {
            LogUtils.e("AudioRecorder.clazz--->>>startRecord AudioRecord.STATE_INITIALIZED we can not startRecording!!!!!!!!!!!");
        }
    }

    // stop record thread
    private void stopRecord() {
        if (mGsmCoderCallbackList.isEmpty() && isRecording && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            isRecording = false;
            mAudioCoder.close();
            mAudioRecord.stop();
            // Clearing mGsmThread makes the loop's identity check fail on its next pass, so the
            // old thread exits even if the interrupt does not end its read.
            mGsmThread.interrupt();
            mGsmThread = null;
        }
    }

    // record and encode thread
        private class GsmThread extends Thread {
            @Override
            public void run() {
                try {
                    // Each pass reads 320 bytes and encodes 320/2/160 = 1 frame of 160 samples.
                    while (isRecording && mGsmThread == this && !mGsmCoderCallbackList.isEmpty()) {
                        // read audio data
                        mAudioRecord.read(mAudioData, 0, AUDIO_DATA_SIZE);
                        // encode audio data
                        mAudioCoder.gsmEncode(mAudioData, mEncodeData, AUDIO_DATA_SIZE/2/160);
                        // Logs buffer sizes once per 50 frames, about once a second at 20 ms per
                        // frame.
                        if (mCount == 50) {
                            mCount = 0;
                            LogUtils.e("AudioRecorder.clazz--->>>startRecord raw audio data length is " + mAudioData.length + ", encode audio data length is " + mEncodeData.length);
                        }
                        mCount++;
                        // CopyOnWriteArraySet lets other threads add or remove callbacks while
                        // this loop iterates, without ConcurrentModificationException.
                        for (GsmCoderCallback gsmCallback : mGsmCoderCallbackList) {
                            gsmCallback.audioRecord(mEncodeData);
                        }
                    }
                } catch (Throwable t) {
                    // Only the current thread clears isRecording, so an older thread ending late
                    // does not stop a newer one.
                    if (mGsmThread == this) {
                        isRecording = false;
                    }
                    t.printStackTrace();
                }finally{
                    if (mGsmThread == this) {
                        isRecording = false;
                    }
                    try {
                        mFirst = true;
                        // the streams are not opened if the loop never ran or opening failed
                        if (mRawFos != null) {
                            mRawFos.flush();
                        }
                        if (mEncodeFos != null) {
                            mEncodeFos.flush();
                        }
                        if (mRawFos != null) {
                            mRawFos.close();
                        }
                        if (mEncodeFos != null) {
                            mEncodeFos.close();
                        }

                    } catch (IOException e) {
                            e.printStackTrace();
                    }
                }
            }
        }

    /**
     * AUDIO_DATA_SIZE is the PCM bytes per read; ENCODE_DATA_SIZE sizes the buffer gsmEncode fills
     * for one frame.
     */
    private static int AUDIO_DATA_SIZE = 320;
    private static int ENCODE_DATA_SIZE = 33;
    private static AudioRecorder mInstance;
    private byte[] mAudioData;
    private byte[] mEncodeData;
    public AudioRecord mAudioRecord;
    private FileOutputStream mRawFos;
    private FileOutputStream mEncodeFos;
    private int mSessionID = 0;

    private GsmThread mGsmThread;
    private boolean isRecording;
    private AudioCodec mAudioCoder;
    private CopyOnWriteArraySet<GsmCoderCallback> mGsmCoderCallbackList;
    private boolean mFirst = true;
    private int mCount = 0;
    {
        // Instance initialisers run before the constructor body, so the buffers, codec and
        // callback set exist before any recording starts.
        mAudioCoder = new AudioCodec();
        mGsmCoderCallbackList = new CopyOnWriteArraySet<GsmCoderCallback>();
        mAudioData = new byte[AUDIO_DATA_SIZE];
        mEncodeData = new byte[ENCODE_DATA_SIZE];
    }

}
