/* Stand-in for the Sonnhe voice SDK's VoiceResult (outside code, not served): the recognised text
 * of an utterance. The AudioRecordService stand-in makes one for what a test has it hear. */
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
