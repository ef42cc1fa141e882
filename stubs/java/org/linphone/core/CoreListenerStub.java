/* Stand-in for the liblinphone SDK's CoreListenerStub (outside code, not served): a CoreListener that ignores every event. */
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {}

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {}

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {}

    @Override
    public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {}

    @Override
    public void onIsComposingReceived(Core core, ChatRoom room) {}
}
