/*
 * A lazily created singleton sends SIP text messages through the linphone core. By default it
 * sends to the fixed address Constants.AccsTempSipNumber, and sendTextMessageHW sends to a
 * caller-chosen one. Each send first calls getCore, which stores the chat room in the shared
 * chatRoom field and marks it read, then creates the message, sends it and sets the manager as its
 * listener. The Context from the first getInstance call is kept for all later uses.
 */
package com.calvodor.app.message;

import android.content.Context;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.NewMainActivity;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;

public class SendSipMessage {

    private static SendSipMessage instance;
    private Context mContext;
    private ChatRoom chatRoom;

    private SendSipMessage(Context context) {
        mContext = context;
    }

    public static SendSipMessage getInstance(Context context) {

        if (instance == null) {
            instance = new SendSipMessage(context);
        }
        return instance;
    }

    public void sendMessage(String message) {
        sendTextMessage(message);
    }

    private void sendTextMessage(String messageToSend) {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // Passing null makes getCore fall back to Constants.AccsTempSipNumber, so this path always
        // targets that address.
        getCore(lc, null);

        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        // A null or empty message, a missing room or no network each skip sending. Only the
        // no-network case adds the long toast, and only when the main activity exists.
        if (chatRoom != null && messageToSend != null && messageToSend.length() > 0 && isNetworkReachable) {

            ChatMessage message = chatRoom.createMessage(messageToSend);
            chatRoom.sendChatMessage(message);

            message.setListener(UbiLinphoneManager.getInstance());
        } else if (!isNetworkReachable && NewMainActivity.isInstanciated()) {
            NewMainActivity.instance().displayCustomToast(mContext.getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);

        }
    }

    public void getCore(Core lc, String sipNumber) {
        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        // When the network is unreachable, chatRoom is left as it was and only a short toast is
        // shown.
        if (!isNetworkReachable) {
            Toast.makeText(mContext, "无网络!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A null or empty sipNumber falls back to Constants.AccsTempSipNumber; any other value
            // is passed as the URI unchanged.
            if (sipNumber == null || sipNumber.isEmpty()) {
                chatRoom = lc.getChatRoomFromUri(Constants.AccsTempSipNumber);
            } else {
                chatRoom = lc.getChatRoomFromUri(sipNumber);
            }
            if (chatRoom != null) {
                chatRoom.markAsRead();
            }
        }
    }


    public void sendTextMessageHW(String hwSipNumber, String sipMsg) {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        getCore(lc, hwSipNumber);

        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        // Here sipMsg has no null or length check before it is sent; only a missing room or no
        // network stops the send.
        if (chatRoom != null && isNetworkReachable) {

            ChatMessage message = chatRoom.createMessage(sipMsg);
            chatRoom.sendChatMessage(message);

            message.setListener(UbiLinphoneManager.getInstance());
        } else if (!isNetworkReachable && NewMainActivity.isInstanciated()) {
            NewMainActivity.instance().displayCustomToast(mContext.getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);

        }
    }

}
