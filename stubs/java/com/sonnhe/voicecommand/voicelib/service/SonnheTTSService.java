/* Stand-in for the Sonnhe voice SDK's SonnheTTSService (outside code, not served): the real one
 * fetches speech for a text from Sonnhe's cloud and plays it. This one plays nothing: a request
 * completes at once, and the text is kept in SPOKEN. */
package com.sonnhe.voicecommand.voicelib.service;

import android.content.Context;

public class SonnheTTSService {

    public interface RequestCallback {
        void playComplete();

        void setDataError();

        void requestError(String message);
    }

    /** Every text asked to be spoken, in order. */
    public static final java.util.List<String> SPOKEN = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final RequestCallback callback;

    public SonnheTTSService(RequestCallback callback, Context context) {
        this.callback = callback;
    }

    public void requestTTS(String text) {
        SPOKEN.add(text);
        callback.playComplete();
    }

    public void stopPlay() {
    }
}
