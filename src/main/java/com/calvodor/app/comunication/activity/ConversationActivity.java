/*
 * Runs the chat screen for one friend named by the intent extras, which onCreate reads before
 * building the views because the first history request uses them. getListData fetches the call
 * history from the server, and its reply starts DbloadTask, which merges those calls with stored
 * texts and pass cards by timestamp. Outgoing text goes through the linphone chat room; each saved
 * row and its ChatMessage share one row id, so onMsgStateChanged can write the delivery status
 * back. Messages from the open friend arrive through a core listener, and an RxBus event reloads
 * the history.
 */
package com.calvodor.app.comunication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivazo.tt.utils.NetworkUtil;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.ConversationDetail;
import com.calvodor.app.adapter.MessageAdapter;
import com.calvodor.app.adapter.NewMessageAdapter;
import com.calvodor.app.comunication.bean.ChatPassCardBean;
import com.calvodor.app.comunication.fragment.RecvMessageInfo;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.db.model.MsgList;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.message.MessageListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForConversationDetail;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.app.view.MyPopupWindow;
import com.calvodor.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.linphone.UbiLinphoneManager;
import org.linphone.UbiMainService;
import org.linphone.core.Buffer;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ParticipantImdnState;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Chat screen with one friend: lists the calls of the HTTP history with the stored texts and pass
 * cards, sends text over the linphone chat room, and tracks the delivery state of messages sent
 * from this screen.
 */
public class ConversationActivity extends BaseActivity implements ChatMessageListener, RxImpl {

	/**
	 * Null when the core is gone or rejects sipCode; sendTextMessage sends nothing while it is
	 * null.
	 */
	private ChatRoom chatRoom;
	private EditText mEditText;
	private ListView mListView;
	private MessageAdapter mMessageAdapter;
	private CoreListenerStub mListener;
	private Button mSendButton;
	private TextView nameTV;

	private String nickname;//昵称
	private String sipCode;//呼叫和聊天用的账号
	private String userName;//用户名
	private String theguy_id;//对方 用户名

	private ImageView callLL;
	/**
	 * Static, so every instance shares it; onCreate sets it from the friendSipId extra, the
	 * incoming-message listener matches senders against it, and onDestroy resets it to an empty
	 * string.
	 */
	public static String mFriendSipId;
	/**
	 * Set by isGC(): 1 when the stored chat list entry is a group, 0 otherwise or when no entry
	 * exists; with 1 the voice option places a video call.
	 */
	private int isGC;
	/**
	 * Both arrays are keyed by the saved row's id: this one holds the sent ChatMessage and
	 * mMHSparseIntArray the matching MsgHistory, so a state change on the message can find and
	 * update its row.
	 */
	private SparseArray<ChatMessage> mSparseIntArray = new SparseArray<ChatMessage>();
	private SparseArray<MsgHistory> mMHSparseIntArray = new SparseArray<MsgHistory>();

	/**
	 * Calls from the last successful http_230 reply; DbloadTask reads it when it finishes, so a
	 * later reply replaces what the next load shows.
	 */
	private List<ConversationDetail.ConversationDetailParams> msgList = new ArrayList<>();
	public final static String FRIEND_SIPID = "mFriendSipId";
	public final static String ISCHATING = "isChating";
	/**
	 * Request code for the pass card picker; onActivityResult acts only on a result of
	 * CHATING_PASSCARD_RESULT_CODE_S.
	 */
	public static final int CHATING_PASSCARD_REQUEST_CODE = 200;
	public static final int CHATING_PASSCARD_RESULT_CODE_S = 200;
	public static final int CHATING_PASSCARD_RESULT_CODE_F = 404;
	private String sendPassInfo = null;
	private ChatPassCardBean sendPassBean = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		if(getIntent() != null) {
			mFriendSipId = getIntent().getStringExtra("friendSipId");
			userName = getIntent().getStringExtra("userName");

			// The SIP address falls back to the friend id when the userName extra is missing or
			// empty, e.g. userName "" and friendSipId "x" give sipCode "x".
			sipCode = userName;
			if(userName == null || "".equals(userName))
				sipCode = mFriendSipId;
			// Besides returning the group flag, isGC sets the global
			// UbiMainService.isGroupCallOutGoing, so opening this screen changes that flag.
			isGC = isGC(this, mFriendSipId);

			// The title name and the peer id for the history request both fall back to userName
			// when their extras are missing or empty.
			nickname = getIntent().getStringExtra("nickname");
			if (nickname == null || nickname.equals(""))
				nickname = userName;
			theguy_id = getIntent().getStringExtra("theguy_id");
			if (theguy_id == null || theguy_id.equals(""))
				theguy_id = userName;
		}

		// Registers this activity with the manager; onDestroy removes it again.
		UbiLinphoneManager.addListener(this);

		// Order matters: initViews starts the history request with theguy_id and
		// initLinPhotoListener needs sipCode, and both are read above.
		initViews();
        initLinPhotoListener();
        
        initRx();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {

		nameTV = (TextView)findViewById(R.id.name);
		nameTV.setText(nickname);

		mListView = (ListView)findViewById(R.id.list);
		// An empty adapter is set at once so the list works before the server reply; DbloadTask
		// later swaps in a new adapter.
		mMessageAdapter = new MessageAdapter(this, new ArrayList<MsgHistory>());
		mListView.setAdapter(mMessageAdapter);

		getListData();

		callLL = (ImageView)findViewById(R.id.iv_setting);
		callLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCall();
			}
		});
		findViewById(R.id.iv_setting_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu results: 1 opens the pass card picker, whose result comes back to
				// onActivityResult; 3 sends http_182 with userName; any other value does nothing.
				MyPopupWindow rightMenuWindow = new MyPopupWindow(ConversationActivity.this, null, R.layout.bottomdialog, false, new OnResultListener() {
					@Override
					public void onCall(int res, Object mes) {
						if (res == 1){
							Intent intent = new Intent(ConversationActivity.this, ActivityPasscard.class);
							intent.putExtra(ISCHATING,true);
							intent.putExtra(FRIEND_SIPID, mFriendSipId);
							startActivityForResult(intent,CHATING_PASSCARD_REQUEST_CODE);
						}
						else if (res == 3)
						{
							UbiHttpPosts.getInstance().http_182(ConversationActivity.this, userName);
						}
					}
				});
				// Anchored at the top right, 70 dp below the top, converted to pixels for this
				// screen's density.
				rightMenuWindow.showAtLocation((View) findViewById(R.id.iv_setting_group),
						Gravity.RIGHT | Gravity.TOP, 0, Tools.dip2px(ConversationActivity.this, 70));
			}
		});

		mEditText = (EditText)findViewById(R.id.et_sendmessage);
		mSendButton = (Button)findViewById(R.id.btn_send);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current text; the field is cleared only when the message is actually
				// sent.
				sendTextMessage(mEditText.getText().toString());
			}
		});

		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Replaces msgList with the server reply only when res is 0, then lists it with the stored
	 * texts; on any other result the list on screen stays as it was.
	 */
	private void getListData() {
		// The own user name comes from the static NewMainActivity.loginBean, which must already be
		// set when this runs.
		UbiHttpPosts.getInstance().http_230(NewMainActivity.loginBean.getUsername(), theguy_id, new OnResultListener() {
			@Override
			public void onCall(int res, Object mes) {
				if (res == 0) {
					ConversationDetail conversationDetail = (ConversationDetail) mes;
					msgList = conversationDetail.getParams();

					// Integer.MAX_VALUE as the id bound takes the newest page, since every stored
					// id is below it.
					new DbloadTask().execute(Integer.MAX_VALUE);
				}
			}
		});
	}

	/** A call of the CMD 230 answer as a chat row: calls out as sent rows, calls in as received ones. */
	private MsgHistory callRow(ConversationDetail.ConversationDetailParams call) {
		// Indexed by the call type; type 0 or any type outside 1..6 gets an empty label.
		String[] labels = {"", "音频呼出", "视频呼出", "音频呼入", "视频呼入", "对讲呼入", "对讲呼出"};
		int type = call.getType();
		// A call counts as outgoing for the audio, video and group call types of
		// NewMessageAdapter; every other type, including unknown ones, becomes a received row.
		boolean out = type == NewMessageAdapter.TYPE_AUDIO_CALL || type == NewMessageAdapter.TYPE_VIDEO_CALL
				|| type == NewMessageAdapter.TYPE_GROUP_CALL;
		MsgHistory row = new MsgHistory();
		row.setItemType(out ? MessageAdapter.MESSAGE_TYPE_SENT_AUDIO_CALL : MessageAdapter.MESSAGE_TYPE_RECV_AUDIO_CALL);
		row.setIsOut(out ? 1 : 0);
		row.setContent(type > 0 && type < labels.length ? labels[type] : "");
		row.setFriendSipId(nickname);
		try {
			// Parsed in the device's default time zone into epoch milliseconds, the value
			// DbloadTask sorts by; if calldate does not match the pattern, the timestamp setter is
			// skipped.
			row.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(call.getCalldate()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return row;
	}

	private void initLinPhotoListener() {
		// Null once the manager is destroyed.
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null && !TextUtils.isEmpty(sipCode)) {
			chatRoom = lc.getChatRoomFromUri(sipCode);
			// An address the core rejects leaves chatRoom null, so nothing is marked as read.
			if (chatRoom != null) {
				chatRoom.markAsRead();
			}
		} else {
			// finish() only schedules the close; the code below still runs and registers the
			// listener if a core exists.
			finish();
		}

		mListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(
                    Core core, ChatRoom cr, ChatMessage message) {
                //接收到消息，来自当前好友时处理
                RecvMessageInfo rmi = new RecvMessageInfo(message.getText());
                // Messages from anyone but the open friend are ignored here.
                String fromSipId = rmi.getName();
                if (mFriendSipId != null && mFriendSipId.equals(fromSipId)){
                    saveMsgAndRefresh(rmi);
                }
            }
        };

		if (lc != null) {
			lc.addListener(mListener);
		}
	}

	/**
	 * Stores an incoming message of the open friend (with a "MM月dd日 HH:mm" date stamp, read at
	 * once) and refreshes the list.
	 */
	private void saveMsgAndRefresh(RecvMessageInfo rmi) {
        String myse = rmi.getMessage();

        MsgHistory mh = MessageListener.savePrivateIncomingTextMsgHistory(this, mFriendSipId, myse);
        mMessageAdapter.add(mh);
        mMessageAdapter.refresh();
        // Scrolls to the new last row of whichever adapter is current.
        mListView.setSelection(mMessageAdapter.getCount() - 1);
	}

	private void showCall() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);
		
		TextView tv_register = (TextView)window.findViewById(R.id.tv_content1);
		tv_register.setVisibility(View.VISIBLE);
		tv_register.setText("语音呼叫");
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// A pending incoming call is answered first; a new call is placed only when
					// there was none to accept.
					if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
						if (sipCode != null) {
							// For a group chat the voice option also places a video call.
							if(isGC == 1) {
								UbiLinphoneManager.getInstance().newOutgoingVideoCall(sipCode);
							} else {
								UbiLinphoneManager.getInstance().newOutgoingCall(sipCode);
							}
							mMessageAdapter.notifyDataSetInvalidated();
							mListView.setSelection(0);
						} else {
							Toast.makeText(ConversationActivity.this, "拨打账号无效！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					// Any failure while calling ends the current call; the dialog is closed in
					// every path.
					UbiLinphoneManager.getInstance().terminateCall();
				}
				dlg.cancel();
			}
		});
		
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_content2);
		layout.setVisibility(View.VISIBLE);
		TextView tvSwitch = (TextView)window.findViewById(R.id.tv_content2);
		tvSwitch.setText("视频呼叫");
		tvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
						if (sipCode != null) {
							UbiLinphoneManager.getInstance().newOutgoingVideoCall(sipCode);
							mMessageAdapter.notifyDataSetInvalidated();
							mListView.setSelection(0);
						} else {
							Toast.makeText(ConversationActivity.this, "拨打账号无效！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					UbiLinphoneManager.getInstance().terminateCall();
					// Only the video option also shows the wrong-address warning.
					onWrongDestinationAddress();
				}
				dlg.cancel();
			}
		});
	}

	/**
	 * Looks the name up in the ACCOUNTSTOSIP preferences; returns null when no entry exists.
	 */
	private String nameToSip(String name) {
		SharedPreferences messageHistory = getSharedPreferences("ACCOUNTSTOSIP", MODE_PRIVATE);
		String sip = messageHistory.getString(name, null);
		return sip;
	}

	protected void onWrongDestinationAddress() {
		// The warning string is formatted with the friend id.
		Toast.makeText(this, String.format(getResources().getString(R.string.warning_wrong_destination_address), mFriendSipId),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onParticipantImdnStateChanged(ChatMessage chatMessage,
			ParticipantImdnState state) {

	}

	@Override
	public void onFileTransferRecv(ChatMessage chatMessage, Content content,
			Buffer buffer) {

	}

	@Override
	public Buffer onFileTransferSend(ChatMessage chatMessage, Content content,
			int offset, int size) {

		return null;
	}

	@Override
	public void onFileTransferProgressIndication(ChatMessage chatMessage,
			Content content, int offset, int total) {

	}

	@Override
	public void onMsgStateChanged(ChatMessage msg, ChatMessage.State state) {
		// Matching is by object identity (==), so only ChatMessage objects created by
		// sendTextMessage on this screen are found; a message not tracked here changes nothing.
		int nsize = mSparseIntArray.size();
		for (int i  = 0; i < nsize; i++) {
			ChatMessage obj = mSparseIntArray.valueAt(i);
			if (obj == msg) {
				int key = mSparseIntArray.keyAt(i);
				MsgHistory mh = mMHSparseIntArray.get(key);
				if (msg.getState() == ChatMessage.State.Delivered) {
					mh.setStatus(1);//成功 
					DbHelper.getInstance().updateMsgHistoryStatus(key, 1);
				} else if (msg.getState() == ChatMessage.State.NotDelivered) {
					if (! NetworkUtil.isNetWorkAvalible(ConversationActivity.this)){
						mh.setStatus(2);//因网络失败
						DbHelper.getInstance().updateMsgHistoryStatus(key, 2);
					}else{
						mh.setStatus(1);//网络可用时按成功处理
						DbHelper.getInstance().updateMsgHistoryStatus(key, 1);
					}
					
				} else {
					mh.setStatus(0);//正在发送
					DbHelper.getInstance().updateMsgHistoryStatus(key, 0);
				}
				mMessageAdapter.notifyDataSetInvalidated();
				mListView.setSelection(0);
			}
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// The core listener can be removed only while the core exists; mListener was added under
		// the same condition.
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.removeListener(mListener);
		}
		mFriendSipId = "";
		UbiLinphoneManager.removeListener(this);
	}

	private void sendTextMessage(String message) {

		SharedPreferences loginInfo = getSharedPreferences("Login", MODE_PRIVATE);
		// Wire format is the login name, upper-cased and trimmed, then "#$", then the text: name "
		// ab " and text "hi" give "AB#$hi".
		String fromUpper = loginInfo.getString("name", null).toUpperCase(Locale.US).trim();
		final String sourceName = fromUpper;
		message = sourceName + "#$" + message;
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// A missing core counts as unreachable.
		boolean networkReachable = lc == null ? false : lc.isNetworkReachable();

		String url = message;
		// url is the typed text again (everything after the first "#$"); the history row stores
		// this, while the chat room gets the prefixed string.
		int index = url.indexOf("#$");
		if (index >= 0) {
			url = url.substring(index + "#$".length());
		}

		// Empty text, no chat room or no network sends nothing; only the no-network case shows a
		// toast, and only when NewMainActivity is instantiated.
		if (chatRoom != null && url != null && url.length() > 0 && networkReachable) {
			ChatMessage msg = chatRoom.createMessage(message);
			chatRoom.sendChatMessage(msg);

			if(NewMainActivity.isInstanciated()) {
				NewMainActivity.instance().onMessageSent(mFriendSipId, message);
			}

			// State callbacks of this message go to the manager instance, with which this activity
			// registered itself in onCreate.
			msg.setListener(UbiLinphoneManager.getInstance());

			MsgHistory mh = MessageListener.savePrivateOutTextMsgHistory(this,
					mFriendSipId, url);

			mMessageAdapter.add(mh);
			mMessageAdapter.refresh();
			mListView.setSelection(mMessageAdapter.getCount() - 1);
			// Both arrays use the saved row id so onMsgStateChanged can map the message back to
			// its row.
			mSparseIntArray.put(mh.getId(), msg);
			mMHSparseIntArray.put(mh.getId(), mh);

			mEditText.setText("");
		} else if (!networkReachable) {
			if(NewMainActivity.isInstanciated()) {
                NewMainActivity.instance().displayCustomToast(
						getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);
            }
		}
	}

	/**
	 * Loads one page of local history (the rows before id params[0]) and lists its texts and pass
	 * cards with the calls of msgList, oldest first; with no stored rows it shows a toast.
	 */
	class DbloadTask extends AsyncTask<Integer, Integer, List<MsgHistory>> {
		@Override
		protected List<MsgHistory> doInBackground(Integer... params) {
			// Runs off the main thread; the id bound is the value passed to execute().
			List<MsgHistory> mhs  = DbHelper.getInstance().pagingMsgHistory(ConversationActivity.this, mFriendSipId,
					params[0]);
			return mhs;
		}


		@Override
		protected void onPostExecute(List<MsgHistory> result) {
			List<MsgHistory> rows = new ArrayList<>();
			// Call rows go in first, and the stable sort below keeps them ahead of stored rows
			// with the same timestamp.
			for (ConversationDetail.ConversationDetailParams call : msgList) {
				rows.add(callRow(call));
			}
			if (result != null) {
				for (MsgHistory mh : result) {
					// The stored call rows (the call history's cache) are listed from msgList.
					int type = mh.getItemType();
					if (mh.getContent() != null && (type == MessageAdapter.MESSAGE_TYPE_SENT_TEXT || type == MessageAdapter.MESSAGE_TYPE_RECV_TEXT
							|| type == MessageAdapter.MESSAGE_TYPE_SENT_PASSCARD || type == MessageAdapter.MESSAGE_TYPE_RECV_PASSCARD)) {
						rows.add(mh);
					}
				}
			}
			// Long.compare orders oldest first without the overflow an int cast of the difference
			// could cause.
			Collections.sort(rows, new Comparator<MsgHistory>() {
				@Override
				public int compare(MsgHistory a, MsgHistory b) {
					return Long.compare(a.getTimestamp(), b.getTimestamp());
				}
			});
			// A new adapter replaces the previous one and its rows; saveMsgAndRefresh and
			// sendTextMessage then add to this one through the field.
			mMessageAdapter = new MessageAdapter(ConversationActivity.this, rows);
			mListView.setAdapter(mMessageAdapter);
			// Scrolls to the newest row; with no rows the position is -1.
			mListView.setSelection(rows.size() - 1);

			// The toast depends only on stored rows, so it shows even when calls from the server
			// are listed.
			if (result != null && result.size() > 0) {
				mMessageAdapter.notifyDataSetInvalidated();
			}else {
				Toast.makeText(ConversationActivity.this, "没有数据了！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private int isGC(Activity context, String toSrc){
		// With no stored chat list entry it returns 0 and leaves
		// UbiMainService.isGroupCallOutGoing as it was.
		MsgList msgList = DbHelper.getInstance().getMsgList(context, toSrc);
		int isGC = 0;
		if (msgList != null) {
			isGC = msgList.getIsGC();
            if (isGC == 1) { // 群聊
            	UbiMainService.isGroupCallOutGoing = true;
			} else {
				UbiMainService.isGroupCallOutGoing = false;
			}
        }
		return isGC;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CHATING_PASSCARD_REQUEST_CODE
				&& resultCode == CHATING_PASSCARD_RESULT_CODE_S) {
			// The pass card JSON is sent as an ordinary text message, so it gets the same name
			// prefix; it is then parsed into ChatPassCardBean only to log its start time.
			sendPassInfo = data.getStringExtra("passcard_info");
			sendTextMessage(sendPassInfo);
			sendPassBean = new Gson().fromJson(sendPassInfo, ChatPassCardBean.class);
			Log.i("sendPassBean", ""+sendPassBean.getStartTime());
		}
	}

	@Override
	public void initRx() {
		// Each RxForConversationDetail event re-runs the server request and reload, delivered on
		// the main thread; errors are dropped.
		Subscription subscription = RxBus.getInstance().tObservable(RxForConversationDetail.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RxForConversationDetail>() {
					@Override
					public void call(RxForConversationDetail conversationDetail) {
						getListData();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});
		// Stored under the event class so unSubRx can cancel it by the same key.
		RxBus.getInstance().addSubscription(RxForConversationDetail.class, subscription);
	}

	@Override
	public void unSubRx() {
		RxBus.getInstance().unSubscribe(RxForConversationDetail.class);
	}
}
