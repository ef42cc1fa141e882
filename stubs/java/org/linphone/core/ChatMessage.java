/* Stand-in for the liblinphone SDK's ChatMessage (outside code, not served): a text SIP MESSAGE. */
package org.linphone.core;

public class ChatMessage {
    /**
     * Fewer states than liblinphone, which also has DeliveredToUser, Displayed and file-transfer
     * states.
     */
    public enum State { Idle, InProgress, Delivered, NotDelivered }

    private final ChatRoom room;
    private final String text;
    State state = State.Idle;
    ChatMessageListener listener;

    ChatMessage(ChatRoom room, String text) {
        this.room = room;
        this.text = text;
    }

    public String getText() { return text; }

    public String getTextContent() { return text; }

    public State getState() { return state; }

    public ChatRoom getChatRoom() { return room; }

    public void setListener(ChatMessageListener l) { listener = l; }
}
