/* Stand-in for the Sonnhe voice SDK's AudioRecordService (outside code, not served): the real one
 * records the microphone and sends it to Sonnhe's cloud for recognition. This one has no
 * microphone and no cloud: starting reports success, and no recognition result ever comes. */
package com.sonnhe.voicecommand.voicelib.service;

import android.content.Context;

import com.sonnhe.voicecommand.voicelib.model.VoiceResult;

public class AudioRecordService {

    public interface RecordCallback {
        void startRecordSuccess();

        void startRecordError();

        void savePcmFileError();

        void vadEnd();

        void sendDataError();

        void responseAsr(VoiceResult result);

        void responseNlp(String nlpText);

        void responseNlpJson(String json);

        void responseCmd(String cmd, String text);

        void responseError(int code, String message);
    }

    private final RecordCallback callback;
    private String openId;
    private String url;
    private boolean recording;

    public AudioRecordService(RecordCallback callback, Context context) {
        this.callback = callback;
    }

    public void setRequestOpenId(String openId) {
        this.openId = openId;
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }

    public void startRecord() {
        recording = true;
        callback.startRecordSuccess();
    }

    public void stopRecord() {
        recording = false;
    }
}
