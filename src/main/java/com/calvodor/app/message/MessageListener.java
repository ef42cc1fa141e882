/*
 * Static helpers record call and text events for the local chat history: each save method writes
 * one MsgHistory row for the event, then looks up the peer's MsgList summary row through DbHelper
 * and either creates it or updates its last message, type, timestamp and unread count. The item
 * type links the two tables: 1/2 are outgoing and 3/4 incoming voice/video calls, 5/6
 * outgoing/incoming text, and -1/-2 outgoing/incoming text containing "CMD":104. Saving an
 * incoming call depends on the linphone core still holding a call in IncomingReceived state, so it
 * must run while that call is ringing. A separate listener factory stores repair-chat messages in
 * the xUtils database and broadcasts "get_im_msg".
 */
package com.calvodor.app.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.HistoryActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.comunication.bean.HistoryBean;
import com.calvodor.app.comunication.fragment.RecvMessageInfo;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.imdb.ImHistoryMsg;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.db.model.MsgList;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.mediastream.Log;
import org.xutils.ex.DbException;

public class MessageListener {
	/**
	 * Shared by every save method, so every chatDate string has a two-digit month and day followed
	 * by 24-hour hour and minute.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

	//ItemType： 3语音对讲呼入      4视频对讲呼入




	/**
	 * 保存私聊-----------呼入记录 信息--语音视频呼入
	 */
	public static MsgHistory savePrivateIncomingCallMsgHistory_(Context caller, int type) {
		// The call to record is the first one in the core's call list whose state is
		// IncomingReceived. If the manager is destroyed or no call is ringing, the method logs and
		// returns null before touching the database. Content and last message are filled only for
		// type 3 or 4; any other type leaves them unset.
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();
		Call mCall = null;
		if (UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			Call calls[] = UbiLinphoneManager.getLc().getCalls();
			for (Call call : calls) {
				if (Call.State.IncomingReceived == call.getState()) {
					mCall = call;
					break;
				}
			}
		}
		if (mCall == null) {
			Log.e("Couldn't find incoming call");
			return null;
		}

		Date date = new Date(System.currentTimeMillis());
		messageHistory.setChatDate(format.format(date));
		// mySipId is read from the application object, so the caller's application context must be
		// a UbiApplication or the cast throws.
		messageHistory.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());

		Address address = mCall.getRemoteAddress();
		String userName = address.getUsername();
		messageHistory.setUserName(userName);
		String displayName = address.getDisplayName();
		// The peer is keyed by the remote username. The display name only goes into the text, so a
		// null display name is concatenated as "null".
		String SipId = userName;
		messageHistory.setFriendSipId(SipId);
		messageHistory.setItemType(type);    //语音对讲呼入视频视频对讲呼入
		if (type == 3) {
			messageHistory.setContent(displayName + "语音对讲呼入");
		} else if (type == 4) {
			messageHistory.setContent(displayName + "视频对讲呼入");
		}
		messageHistory.setIsOut(0);

		// The history row is written first. If it or the summary lookup or update throws
		// SQLException, the method returns null, but a history row that was already written stays.
		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller, address.getUsername());
			if (tmsgList == null) {
				msgList.setLastTimestamp(System.currentTimeMillis());
				msgList.setFriendJid(address.getUsername());
				msgList.setUserName(address.getUsername());

				if (type == 3) {
					msgList.setLastMsg("  [语音对讲呼入]");
				} else if (type == 4) {
					msgList.setLastMsg("  [视频对讲呼入]");
				}
				msgList.setLastType(type);
				msgList.setSipId(address.getUsername());
				msgList.setNickname(address.getDisplayName());

				// HistoryActivity.isHangUp is a shared static flag that flips on each save here.
				// When it is false, the new row gets unread 1 and the flag becomes true. When it
				// is true, unread is not set and the flag goes back to false.
				if (!HistoryActivity.isHangUp) {
					msgList.setUnread(1);
					HistoryActivity.isHangUp = true;
				} else {
					HistoryActivity.isHangUp = false;
				}

				msgList.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} else {
				tmsgList.setLastTimestamp(System.currentTimeMillis());
				tmsgList.setFriendJid(address.getUsername());
				tmsgList.setUserName(address.getUsername());

				if (type == 3) {
					tmsgList.setLastMsg("  [语音对讲呼入]");
				} else if (type == 4) {
					tmsgList.setLastMsg("  [视频对讲呼入]");
				}
				tmsgList.setLastType(type);

				tmsgList.setNickname(address.getDisplayName());
				// The same flag works on an existing row: false adds one and sets it true, and
				// true subtracts one and resets it. For example, unread 2 with the flag false
				// becomes 3, and a second save, with the flag now true, brings it back to 2.
				if (!HistoryActivity.isHangUp) {
					tmsgList.setUnread(tmsgList.getUnread() + 1);
					HistoryActivity.isHangUp = true;
				} else {
					tmsgList.setUnread(tmsgList.getUnread() - 1);
					HistoryActivity.isHangUp = false;
				}

				tmsgList.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return messageHistory;

	}

	//保存私聊-----------呼出记录 信息----语音视频呼出
	public static MsgHistory savePrivateOutCallMsgHistory_(Activity caller, String id,int isGC,int type) {
		// Records an outgoing call to id without consulting the linphone core, with isOut 1.
		// Content and last message are filled only for type 1 or 2. isGC is copied onto the
		// summary row unchanged, and unread is never touched, so an existing row keeps its count.
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();


		Date date = new Date(System.currentTimeMillis());
		messageHistory.setChatDate(format.format(date));
		messageHistory.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());
		messageHistory.setFriendSipId(id);
		messageHistory.setItemType(type);
		if (type == 1) {
			messageHistory.setContent("语音对讲呼叫"+id);
		} else if (type == 2) {
			messageHistory.setContent("视频对讲呼叫"+id);
		}
		messageHistory.setIsOut(1);

		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,id);
			if (tmsgList == null) {
				msgList.setLastTimestamp(System.currentTimeMillis());
				msgList.setFriendJid(id);
				msgList.setUserName(id);
				msgList.setIsGC(isGC);

				if (type == 1) {
					msgList.setLastMsg("  [语音对讲呼出]");
				} else if (type == 2) {
					msgList.setLastMsg("  [视频对讲呼出]");
				}
				msgList.setLastType(type);

				msgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());

				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} else {
				tmsgList.setLastTimestamp(System.currentTimeMillis());
				tmsgList.setFriendJid(id);
				tmsgList.setUserName(id);
				tmsgList.setIsGC(isGC);

				if (type == 1) {
					tmsgList.setLastMsg("  [语音对讲呼出]");
				} else if (type == 2) {
					tmsgList.setLastMsg("  [视频对讲呼出]");
				}
				tmsgList.setLastType(type);

				tmsgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return messageHistory;

	}



	//---------本地存储--语音呼叫/视频呼叫
	public static MsgHistory saveCallMsgHistory(Activity caller, HistoryBean.CallParams messageTest) {

		// Stores a call described by HistoryBean.CallParams rather than a live call. chatDate
		// comes from the bean's calldate instead of the clock, though timestamp is still the
		// current time. Types 1 and 2 are stored as outgoing, and every other type, including
		// values outside 1 to 4, as incoming.
		int type=messageTest.getType();
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();

		messageHistory.setChatDate(messageTest.getCalldate());
		messageHistory.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());
		messageHistory.setFriendSipId(messageTest.getTheguy());
		messageHistory.setItemType(type);
		if (type == 1) {
			messageHistory.setContent("语音对讲呼叫"+messageTest.getNickname());
		} else if (type == 2) {
			messageHistory.setContent("视频对讲呼叫"+messageTest.getNickname());
		} else if (type == 3) {
			messageHistory.setContent("语音对讲呼入"+messageTest.getNickname());
		} else if (type == 4) {
			messageHistory.setContent("视频对讲呼入"+messageTest.getNickname());
		}
		if (type==1||type==2){
			messageHistory.setIsOut(1);
		}else{
			messageHistory.setIsOut(0);
		}

		// The history write and the summary write have separate catches. A failed history insert
		// is only logged, the summary is still created or updated, and the method returns the
		// history object in every case.
		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}


		MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,messageTest.getTheguy());
		if (tmsgList == null) {
			msgList.setLastTimestamp(System.currentTimeMillis());
			msgList.setFriendJid(messageTest.getTheguy());
			msgList.setUserName(messageTest.getTheguy());
			msgList.setNickname(messageTest.getNickname());
			msgList.setLastConversationTime(messageTest.getCalldate());
			msgList.setIsGC(messageTest.getHousecall());
			if (type == 1) {
				msgList.setLastMsg("  [语音对讲呼出]");
			} else if (type == 2) {
				msgList.setLastMsg("  [视频对讲呼出]");
			} else if (type == 3) {
				msgList.setLastMsg("  [语音对讲呼入]");
			} else if (type == 4) {
				msgList.setLastMsg("  [视频对讲呼入]");
			}
			msgList.setLastType(type);
			msgList.setPortraitUrl(messageTest.getUrl());

			msgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
			// Unread is 0 when the call had talk time or was outgoing. It is 1 only for types 3 or
			// 4 with talktime 0 or less. For example, type 3 with talktime 0 gives 1, and type 3
			// with talktime 12 gives 0.
			if (messageTest.getTalktime() > 0||(type!=3&&type!=4)){
				msgList.setUnread(0);
			}else{
				msgList.setUnread(1);
			}

			try {
				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			tmsgList.setLastTimestamp(System.currentTimeMillis());
			tmsgList.setFriendJid(messageTest.getTheguy());
			tmsgList.setUserName(messageTest.getTheguy());
			tmsgList.setNickname(messageTest.getNickname());
			tmsgList.setLastConversationTime(messageTest.getCalldate());
			tmsgList.setIsGC(messageTest.getHousecall());
			if (type == 1) {
				tmsgList.setLastMsg("  [语音对讲呼出]");
			} else if (type == 2) {
				tmsgList.setLastMsg("  [视频对讲呼出]");
			} else if (type == 3) {
				tmsgList.setLastMsg("  [语音对讲呼入]");
			} else if (type == 4) {
				tmsgList.setLastMsg("  [视频对讲呼入]");
			}
			tmsgList.setLastType(type);
			tmsgList.setPortraitUrl(messageTest.getUrl());

			tmsgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());

			// Same rule as the new-row branch; it replaces any earlier unread count instead of
			// adding to it.
			if (messageTest.getTalktime() > 0||(type!=3&&type!=4)){
				tmsgList.setUnread(0);
			}else{
				tmsgList.setUnread(1);
			}

			try {
				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return messageHistory;

	}


	//demo---------本地存储--收到消息
	public static MsgHistory savePrivateIncomingTextMsgHistory(Context caller, String jyh, String message) {
		// Stores a text received from jyh. A message containing the substring "CMD":104 gets type
		// -2, and its summary shows a fixed notice naming jyh instead of the raw text. Any other
		// message gets type 6, with its raw text as the last message.
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();


		Date date = new Date(System.currentTimeMillis());
		messageHistory.setChatDate(format.format(date));
		messageHistory.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());

		messageHistory.setFriendSipId(jyh);

		int type;
		if (message.contains("\"CMD\":104")){
			type=-2;
		}else{
			type=6;
		}

		messageHistory.setItemType(type);
		messageHistory.setContent(message);
		messageHistory.setIsOut(0);

		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,jyh);
			if (tmsgList == null) {
				msgList.setLastTimestamp(System.currentTimeMillis());
				msgList.setFriendJid(jyh);

				if (type==-2){
					msgList.setLastMsg("  [收到 "+jyh+" 发来的通行证]");
				}else{
					msgList.setLastMsg(message);
				}

				msgList.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
				// A summary row created for an incoming text always starts with one unread.
				msgList.setUnread(1);
				msgList.setLastType(type);

				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} else {
				tmsgList.setLastTimestamp(System.currentTimeMillis());
				tmsgList.setFriendJid(jyh);

				if (type==-2){
					tmsgList.setLastMsg("  [收到 "+jyh+" 发来的通行证]");
				}else{
					tmsgList.setLastMsg(message);
				}

				tmsgList.setMySipId(((UbiApplication) caller.getApplicationContext()).getMySipId());
				tmsgList.setLastType(type);
				// Unread is cleared when jyh equals ConversationActivity.mFriendSipId and
				// otherwise grows by one. For example, a count of 4 becomes 5 for a different peer
				// and 0 for the matching one.
				tmsgList.setUnread(TextUtils.equals(jyh, ConversationActivity.mFriendSipId)?0:tmsgList.getUnread()+1);

				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return messageHistory;

	}



	//demo---------本地存储--发送消息
	public static MsgHistory savePrivateOutTextMsgHistory(Activity caller, String id, String message) {
		// Mirrors the incoming text path for a message sent to id, with isOut 1. Text containing
		// "CMD":104 gets type -1 and a fixed summary naming id; anything else gets type 5 and the
		// raw text. Unread is left as it is.
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();


		Date date = new Date(System.currentTimeMillis());
		messageHistory.setChatDate(format.format(date));
		messageHistory.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());
		messageHistory.setFriendSipId(id);

		int type;
		if (message.contains("\"CMD\":104")){
			type=-1;
		}else{
			type=5;
		}

		messageHistory.setItemType(type);
		messageHistory.setContent(message);
		messageHistory.setIsOut(1);

		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,id);
			if (tmsgList == null) {
				msgList.setLastTimestamp(System.currentTimeMillis());
				msgList.setFriendJid(id);
				if (type==-1){
					msgList.setLastMsg("  [向 "+id+" 发送通行证]");
				}else{
					msgList.setLastMsg(message);
				}
				msgList.setLastType(type);

				msgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());

				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} else {
				tmsgList.setLastTimestamp(System.currentTimeMillis());

				tmsgList.setFriendJid(id);
				if (type==-1){
					tmsgList.setLastMsg("  [向 "+id+" 发送通行证]");
				}else{
					tmsgList.setLastMsg(message);
				}
				tmsgList.setLastType(type);

				tmsgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());

				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return messageHistory;
	}



	//保存主页面消息列表unread 数据库操作
	public static void saveMsgHistoryListUnread(Activity caller, String JID,int unread) {

		// Only an existing summary row is changed; when no row exists for JID, nothing is created
		// and the method returns quietly.
		MsgList msgList = new MsgList();
		try {
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,JID);
			if (tmsgList == null) {
				return;
			} else {
				tmsgList.setUnread(unread);
				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}
	}

	//保存主页面消息列表 数据库操作
	public static void savePrivateInMsgHistory(Activity caller, String id, String message) {
		// Writes a history row with no item type or content and isOut 1. It then stores message
		// verbatim as the summary's last message with type -1, whatever its content. A
		// SQLException is only logged.
		MsgHistory messageHistory = new MsgHistory();
		MsgList msgList = new MsgList();


		Date date = new Date(System.currentTimeMillis());
		messageHistory.setChatDate(format.format(date));
		messageHistory.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
		messageHistory.setTimestamp(System.currentTimeMillis());

		messageHistory.setFriendSipId(id);
		messageHistory.setIsOut(1);

		try {
			DbHelper.getInstance().getMsgHistoryDao().createOrUpdate(messageHistory);
			MsgList tmsgList = DbHelper.getInstance().getMsgList(caller,id);
			if (tmsgList == null) {
				msgList.setLastTimestamp(System.currentTimeMillis());
				msgList.setFriendJid(id);

				msgList.setLastMsg(message);
				msgList.setLastType(-1);

				msgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());

				DbHelper.getInstance().getMsgListDao().createOrUpdate(msgList);
			} else {
				tmsgList.setLastTimestamp(System.currentTimeMillis());

				tmsgList.setFriendJid(id);

				tmsgList.setLastMsg(message);
				tmsgList.setLastType(-1);

				tmsgList.setMySipId(((UbiApplication) caller.getApplication()).getMySipId());
				DbHelper.getInstance().getMsgListDao().update(tmsgList);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据账号获取对应的昵称
	 */
	private static String sipToName(Context mContext,String account) {
		// Looks up account in the SIPTOACCOUNTS private preferences and returns null when there is
		// no entry.
		String names = mContext.getSharedPreferences("SIPTOACCOUNTS", Context.MODE_PRIVATE).getString(account, null);
		return names;
	}

	//删除消息列表 数据库操作
	public static void deletePrivateMsgListHistory(Activity caller, MsgList msgList) {
		try {
			DbHelper.getInstance().getMsgListDao().delete(msgList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	//删除消息列表消息 数据库操作
	public static void deletePrivateMsgHistory(Activity caller, MsgHistory msgHistory) {
		try {
			DbHelper.getInstance().getMsgHistoryDao().delete(msgHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	//删除所有消息列表 数据库操作
	public static void deleteMyAllMsgListHistory(Activity caller) {
		// Loads every summary row DbHelper returns for caller and deletes them one at a time, each
		// in its own try, so one failed delete does not stop the rest. History rows are not
		// touched.
		List<MsgList> list=DbHelper.getInstance().getAllMsgList(caller);
		for(int i=0;i<list.size();i++){
			try {
				DbHelper.getInstance().getMsgListDao().delete(list.get(i));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * The core listener of a repair chat: a message whose chat room's peer is friendSipId (the order's
	 * other side, by SIP number) is stored and announced with "get_im_msg", which the chat screens show.
	 */
	public static CoreListenerStub imReplyListener(final Context caller, final String friendSipId) {
		return new CoreListenerStub() {
			@Override
			public void onMessageReceived(Core core, ChatRoom cr, ChatMessage message) {
				// Only messages whose room peer username equals friendSipId are kept; when
				// friendSipId is null, every message is ignored. The text is wrapped in
				// RecvMessageInfo, which supplies the stored item type and content.
				if (friendSipId != null && friendSipId.equals(cr.getPeerAddress().getUsername())) {
					saveIncomingImMsg(caller, friendSipId, new RecvMessageInfo(message.getText()));
				}
			}
		};
	}

	//维修聊天---------本地存储--收到消息
	private static void saveIncomingImMsg(Context caller, String friendSipId, RecvMessageInfo rmi) {
		// Writes through UbiApplication's xUtils database manager rather than DbHelper. The owner
		// id comes from NewMainActivity.loginBean, so that must be set before a message arrives.
		// The broadcast is sent only after saveOrUpdate succeeds, so a DbException stops the
		// notification.
		ImHistoryMsg messageHistory = new ImHistoryMsg();
		messageHistory.setChatDate(format.format(new Date(System.currentTimeMillis())));
		messageHistory.setMySipId(NewMainActivity.loginBean.getUsername());
		messageHistory.setTimestamp(System.currentTimeMillis());
		messageHistory.setFriendSipId(friendSipId);
		messageHistory.setItemType(rmi.getMessageType());
		messageHistory.setContent(rmi.getMessage());
		messageHistory.setIsOut(0);
		try {
			UbiApplication.getDbManager().saveOrUpdate(messageHistory);
			caller.sendBroadcast(new Intent("get_im_msg"));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
