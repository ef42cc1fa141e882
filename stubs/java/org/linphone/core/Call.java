/* Stand-in for the liblinphone SDK's Call (outside code, not served): one call and its state;
 * the Core moves it through its states. */
package org.linphone.core;

public class Call {
    /**
     * Fewer states than liblinphone's Call.State, which also has pausing, paused, resuming and
     * referred states among others.
     */
    public enum State {
        Idle, IncomingReceived, IncomingEarlyMedia, OutgoingInit, OutgoingProgress, OutgoingRinging,
        Connected, StreamsRunning, Updating, UpdatedByRemote, Error, End, Released
    }

    final boolean outgoing;
    /** The call's id on the SIP stand-in. */
    String id;
    private final Address remote;
    private final CallParams remoteParams;
    CallParams currentParams;
    State state = State.Idle;
    private boolean speakerMuted;

    Call(boolean outgoing, Address remote, CallParams remoteParams, CallParams currentParams) {
        this.outgoing = outgoing;
        this.remote = remote;
        this.remoteParams = remoteParams;
        this.currentParams = currentParams;
    }

    public State getState() { return state; }

    public Address getRemoteAddress() { return remote; }

    public CallParams getRemoteParams() { return remoteParams; }

    public CallParams getCurrentParams() { return currentParams; }

    public boolean getSpeakerMuted() { return speakerMuted; }

    public void setSpeakerMuted(boolean muted) { speakerMuted = muted; }

    boolean isEnding() { return state == State.End || state == State.Error || state == State.Released; }
}
