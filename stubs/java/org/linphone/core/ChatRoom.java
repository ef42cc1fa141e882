/* Stand-in for the liblinphone SDK's ChatRoom (outside code, not served): the conversation with one
 * peer; sending hands the message to the Core, which reports its states. */
package org.linphone.core;

public class ChatRoom {
    private final Core core;
    private final Address peer;
    int unread;

    ChatRoom(Core core, Address peer) {
        this.core = core;
        this.peer = peer;
    }

    public Address getPeerAddress() { return peer; }

    public ChatMessage createMessage(String text) { return new ChatMessage(this, text); }

    public void sendChatMessage(ChatMessage message) { core.send(message); }

    public void markAsRead() { unread = 0; }
}
