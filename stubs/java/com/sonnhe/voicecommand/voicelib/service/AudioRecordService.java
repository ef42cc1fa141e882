/* Stand-in for the Sonnhe voice SDK's AudioRecordService (outside code, not served): the real one
 * records the microphone and sends it to Sonnhe's cloud for recognition. This one has no
 * microphone and no cloud: starting reports success; when a recording stops, the utterance that
 * only a test's call (hear) gives is answered as the cloud would: the text, then its NLP JSON. */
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

    private static String heardText;
    private static String heardNlpJson;

    /** A test's call: what the next recording hears (its text) and the cloud's NLP answer to it. */
    public static void hear(String text, String nlpJson) {
        heardText = text;
        heardNlpJson = nlpJson;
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
        if (recording && heardText != null) {
            String text = heardText;
            String json = heardNlpJson;
            heardText = null;
            heardNlpJson = null;
            callback.responseAsr(new VoiceResult(text));
            callback.responseNlpJson(json);
        }
        recording = false;
    }
}
