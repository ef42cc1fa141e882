/* Stand-in for the liblinphone SDK's CallParams (outside code, not served): media settings of a call. */
package org.linphone.core;

public class CallParams {
    private boolean video, lowBandwidth;

    CallParams(boolean video) { this.video = video; }

    public void enableVideo(boolean enabled) { video = enabled; }

    public boolean videoEnabled() { return video; }

    public void enableLowBandwidth(boolean enabled) { lowBandwidth = enabled; }

    public CallParams copy() {
        CallParams p = new CallParams(video);
        p.lowBandwidth = lowBandwidth;
        return p;
    }
}
