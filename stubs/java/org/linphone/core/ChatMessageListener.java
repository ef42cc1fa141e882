/* Stand-in for the liblinphone SDK's ChatMessageListener (outside code, not served): events of a sent message. */
package org.linphone.core;

public interface ChatMessageListener {
    void onMsgStateChanged(ChatMessage message, ChatMessage.State state);

    void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total);

    void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer);

    Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size);

    void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state);
}
