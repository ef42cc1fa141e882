/* Stand-in for the Sonnhe voice SDK's VoiceResult (outside code, not served): the recognised text
 * of an utterance. The AudioRecordService stand-in never recognises anything, so none is made. */
package com.sonnhe.voicecommand.voicelib.model;

public class VoiceResult {
    private final String dataText;

    public VoiceResult(String dataText) {
        this.dataText = dataText;
    }

    public String getDataText() {
        return dataText;
    }
}
