/* Stand-in for the liblinphone SDK's CoreListener (outside code, not served): the Core's events. */
package org.linphone.core;

/**
 * Declares only five of the SDK's many Core callbacks.
 */
public interface CoreListener {
    void onGlobalStateChanged(Core core, GlobalState state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message);

    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onMessageReceived(Core core, ChatRoom room, ChatMessage message);

    void onIsComposingReceived(Core core, ChatRoom room);
}
