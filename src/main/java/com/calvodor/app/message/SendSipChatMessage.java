/*
 * A lazily created singleton sends a text to a given SIP address through the linphone core.
 * sendMessage resolves the chat room through getCore, keeps it in the chatRoom field, then creates
 * and sends the message with the manager as its listener. The Context passed on the first
 * getInstance call is kept for every later one.
 */
package com.calvodor.app.message;

import android.content.Context;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;

public class SendSipChatMessage {

    private static SendSipChatMessage instance;
    private Context mContext;
    private ChatRoom chatRoom;

    private SendSipChatMessage(Context context) {
        mContext = context;
    }

    public static SendSipChatMessage getInstance(Context context) {

        if (instance == null) {
            instance = new SendSipChatMessage(context);
        }
        return instance;
    }

    public void sendMessage(String message, String sipNumber) {
        sendTextMessage(message, sipNumber);
    }

    private void sendTextMessage(String messageToSend, String mFriendSipId) {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // getCore must run first, because it sets chatRoom. With no network it leaves the previous
        // room in place, the check below then blocks sending, and the user sees getCore's short
        // toast plus the long one when the main activity exists.
        getCore(lc, mFriendSipId);

        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        // Sending is skipped for a null or empty message, a missing room or an unreachable
        // network.
        if (chatRoom != null && messageToSend != null && messageToSend.length() > 0 && isNetworkReachable) {

            ChatMessage message = chatRoom.createMessage(messageToSend);
            chatRoom.sendChatMessage(message);

            message.setListener(UbiLinphoneManager.getInstance());
        } else if (!isNetworkReachable && NewMainActivity.isInstanciated()) {
            NewMainActivity.instance().displayCustomToast(mContext.getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);

        }
    }

    public void getCore(Core lc, String mFriendSipId) {
        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        if (!isNetworkReachable) {
            Toast.makeText(mContext, "无网络!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            chatRoom = lc.getChatRoomFromUri(mFriendSipId);
            if (chatRoom != null) {
                chatRoom.markAsRead();
            }

        }
    }
}
