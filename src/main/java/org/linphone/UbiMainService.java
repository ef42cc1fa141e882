/*
 * Runs the app's long-lived background work: it keeps a foreground notification, starts the SIP
 * core, logs in to an IM server, and turns the login reply into a SIP account. A successful login
 * response carries a SIP host and credentials, which saveCreatedAccount turns into a proxy config.
 * Registration events then drive isFailToRegister, and failures loop through reLogin every 20
 * seconds. A CoreListenerStub sends call states to the call activities, resets the static call
 * flags that activities read, and dispatches JSON chat messages by their CMD number to pass-card,
 * member and account handlers. A second path (startLogin, onRecvData, sendHeartbeat,
 * scheduleWakeUpCall) keeps a keepalive socket with its own login, SIP push handling and
 * alarm-driven checks.
 */
package org.linphone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import cn.jpush.android.api.JPushInterface;

import com.brivazo.tt.imservice.event.SocketEvent;
import com.brivazo.tt.imservice.manager.IMHeartBeatManager;
import com.brivazo.tt.imservice.manager.IMLoginManager;
import com.brivazo.tt.imservice.manager.IMReconnectManager;
import com.brivazo.tt.imservice.manager.IMSocketManager;
import com.brivazo.tt.imservice.support.IMServiceConnector;
import com.brivazo.tt.utils.MsgServerAddrsEntity;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.UbicellActivity;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.comunication.bean.AddFolkBean;
import com.calvodor.app.comunication.bean.AllFolkResponseBean;
import com.calvodor.app.comunication.bean.RequestPassBean;
import com.calvodor.app.comunication.bean.SaveInstanceBean;
import com.calvodor.app.comunication.bean.UpdateMainBean;
import com.calvodor.app.comunication.bean.VideoServiceBean;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.comunication.fragment.RecvMessageInfo;
import com.calvodor.app.dialogs.BaseSystemDialog;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.jpush.InitJPush;
import com.calvodor.app.message.MessageListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.rxutil.RXForUbiMainService;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForAddFolkMsgActivity;
import com.calvodor.app.rxutil.RxForConversationDetail;
import com.calvodor.app.rxutil.RxForGetPassCardFrag;
import com.calvodor.app.rxutil.RxForHomeFrag;
import com.calvodor.app.rxutil.RxForMyTenementActivity;
import com.calvodor.app.rxutil.RxForZJTX;
import com.calvodor.app.rxutil.RxHomeFragmentUtil;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.app.rxutil.RxPosts;
import com.calvodor.pack.Response;
import com.melsatra.push.JGPushMsgReceiver;
import com.calvodor.pack.message.LoginRequest;
import com.calvodor.pack.message.LoginResponse;
import com.calvodor.pack.message.ResponseFactory;
import com.calvodor.pack.message.SipPush;
import com.calvodor.pack.message.SipPushAck;
import com.calvodor.pack.message.SipUpdateRequest;
import com.calvodor.pack.message.SipUpdateResponse;
import com.calvodor.socket.Account;
import com.calvodor.socket.Callback;
import com.calvodor.socket.EventReceiver;
import com.calvodor.socket.KeepaliveSocketConnection;
import com.calvodor.socket.OnRegisterListener;
import com.calvodor.socket.OnStatusChanged;
import com.calvodor.socket.SendData;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.NetUtils;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.compatibility.Compatibility;
import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.DialPlan;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.LogCollectionState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.linphone.mediastream.Version;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The interfaces are how other parts reach this service: the socket connection gets it as Callback
 * in createConnection, register and status listeners call back into it, and RxImpl is met by
 * initRx and unSubRx.
 */
public final class UbiMainService extends Service implements OnStatusChanged, OnRegisterListener, RxImpl, Callback {

	/**
	 * Set in both ubiServieceCreate and ubiPushServicerOnCreate, cleared in ubiServiceDestroy;
	 * isReady, notifyWrapper and the call listener test it to tell a live service from a destroyed
	 * one.
	 */
	private static UbiMainService instance;
	/**
	 * CUSTOM_NOTIF_ID is shared by addCustomNotification and simpleNotify, so each new custom or
	 * pass notification replaces the last one. NOTIF_ID 1 is the same id the Android O branch
	 * passes to startForeground.
	 */
	private static final int MESSAGE_NOTIF_ID = 3;
	private static final int CUSTOM_NOTIF_ID = 4;
	private static final int NOTIF_ID = 1;
	private static final int INCALL_NOTIF_ID = 2;
	private AllFolkResponseBean.AllFolkParams folkParams=null;
	private RequestPassBean sendPassBean=null;
	private RequestPassBean.ParamsBean paramsBean=null;
	/**
	 * Starts true and becomes false on the first RegistrationState.Ok that has a default proxy. It
	 * is set back to true by Failed or Cleared with no proxy, by None, and by reLogin. It gates
	 * the RxBus mode-3 login and keeps the reLogin loop running.
	 */
	public static boolean isFailToRegister=true;
	private static int FailsTims=0;
	/**
	 * When true, the floating call window is not shown on a Home press.
	 */
	public static boolean isOpenDoorWhenCall=false;
	/**
	 * Set only when saveCreatedAccount gets a proxy config; until then a successful registration
	 * does not store the SIP id.
	 */
	private  boolean accountCreated=false;
	/**
	 * Makes setMySipId run once per service instance, on the first successful registration after
	 * an account was created.
	 */
	private  boolean isFirstOpenActivity=true;
	/**
	 * login() connects this connector; when the IM service comes up, the callback logs in with the
	 * stored name, password and device id. Any exception there is only logged, so a failed login
	 * here leaves recovery to the registration and socket-failure paths.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {
		public void onServiceDisconnected() {
	}
		/**
		 * 已经连接上login server
		 */
		public void onIMServiceConnected() {
			logger.d("login#onIMServiceConnected");
			// The IM service is this same service type, so the login below goes through
			// getLoginManager and the IM manager singletons held as fields.
			ubiMainService = imServiceConnector.getIMService();
			try {
				if (ubiMainService != null) {
					// 开始登录
					MsgServerAddrsEntity entity = new MsgServerAddrsEntity();
					// The login server address is fixed here; createConnection uses the same host
					// and port for the keepalive socket.
					entity.priorIP = "server.example";
					entity.port = 5121;
					// Locale.US keeps the uppercasing independent of the device language;
					// onRegistrationStateChanged stores the SIP id with the same conversion, so
					// both sides produce the same account string.
					ubiMainService.getLoginManager().login(UbiApplication.getInstance().getHistoryName().toUpperCase(Locale.US), UbiApplication.getInstance().getHistoryPwd(), UbiApplication.getDeviceId_2(), entity);
				}
			} catch (Exception e) {
				logger.w("loadIdentity failed");
			}
		}
	};


	/**
	 * Non-null only after onIMServiceConnected; ubiServiceDestroy uses it to decide whether to
	 * disconnect the connector.
	 */
	private UbiMainService ubiMainService;
	private NotificationManager mNM;
	private Notification mMsgNotif;
	private Notification mCustomNotif;
	/**
	 * Running count shown on the message notification; displayMessageNotification resets it to 1
	 * only while no message notification has been built yet.
	 */
	private int mMsgNotifCount;
	private static final int MSG_CHECK_GPS = 1;
	private static final int MSG_SEND_HEARTBEAT = 2;
	private static final int MSG_REGISTER_USER = 3;
	private static final int WAKE_UP_INTERVAL = 60 * 2;
	/**
	 * Heartbeat period in milliseconds given to each KeepaliveSocketConnection: 30 000 ms, that is
	 * one heartbeat every 30 seconds.
	 */
	private static final int SEND_HEARTBEAT_INTERVAL = 30 * 1000;
	private static final int CHECK_GPS_INTERVAL = 5 * 60 * 1000;
	private static final int MSG_DELAY_CHECK = 110;
	/**
	 * Delays in seconds for scheduleWakeUpCall; both are 3, so every start command asks for
	 * another wake-up three seconds later.
	 */
	private static final int WAKE_UP_OFFLINE_INTERVAL = 3;
	private static final int WAKE_UP_OTHEROFF_INTERVAL = 3;
	/**
	 * Icon level passed with R.drawable.status_level when the service notification is built; the
	 * notification starts at IC_LEVEL_OFFLINE.
	 */
	public static final int IC_LEVEL_OFFLINE=3;
	public static final int IC_LEVEL_ORANGE=0;
	/**
	 * Static, so it lasts across service instances in one process; ubiServieceCreate builds it
	 * only when it is still null, and saveCreatedAccount depends on it being set.
	 */
	static AccountCreator mAccountCreator;

	/**
	 * Watches the contacts URI with descendants; it is registered in ubiServieceCreate and must be
	 * unregistered in ubiServiceDestroy to match.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}

	};

	/**
	 * Argument arrays reused on every reflective call; their sizes match the signatures below, for
	 * example two slots for startForeground(int, Notification).
	 */
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private static final Class<?>[] mSetFgSign = new Class[] { boolean.class };
	private static final Class<?>[] mStartFgSign = new Class[] { int.class, Notification.class };
	private static final Class<?>[] mStopFgSign = new Class[] { boolean.class };

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when the reason is the Home key. It asks this
	 * service, through EventBus, to show the floating call window, and saves a snapshot of the
	 * call flags that the window's click handler reads back later.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 按下Home键：显示悬浮窗并保存当前通话状态
					VideoServiceBean videoServiceBean = new VideoServiceBean();
					videoServiceBean.setHome(true);
					// Delivered to onEventMainThread(VideoServiceBean) in this service; the
					// handler does not read the bean's fields, so any such post shows the window
					// if a call is active.
					EventBus.getDefault().post(videoServiceBean);
					SaveInstanceBean saveInstance = new SaveInstanceBean();
					saveInstance.setOutGoingCall(isOutGoingCall);
					saveInstance.setInCommingVideo(isInCommingVideo);
					saveInstance.setOutGoingVideo(isOutGoingVideo);
					saveInstance.setConnectCall(isConnectCall);
					saveInstance.setGroupCallOutGoing(isGroupCallOutGoing);
					saveInstance.setGroupCallAcceptV2A(isGroupCallAcceptV2A);
					saveInstance.setMiko(UbiInCallActivity.isMicMuted);
					saveInstance.setSpreaker(UbiInCallActivity.isSpeakerEnabled);
					SharedPreferencesUtil.remove(getApplicationContext(), "call_key");
					// The snapshot is stored under "call_key"; the floating window's click handler
					// reads it to choose between the in-call and incoming-call screens.
					SharedPreferencesUtil.saveBinary(getApplicationContext(), "call_key", saveInstance);
				}
			}
		}
	};

	/**
	 * Target of the main notification's content intent; setActivityToLaunchOnIncomingReceived
	 * changes it and rebuilds the PendingIntent.
	 */
	private Class<? extends Activity> incomingReceivedActivity = NewMainActivity.class;

	public static final String START_LINPHONE_LOGS = " ==== Phone information dump ====";
	/**
	 * Static guard so addSipListener adds the core listener once per process; ubiServiceDestroy
	 * clears it so the next service instance adds its own.
	 */
	private static boolean isAddListener;
	private LinphonePreferences mPrefs;
	private CoreListenerStub mListener;
	private Notification mNotif;
	private String mNotificationTitle;
	private PendingIntent mNotifContentIntent;

	public static boolean isReady() {
		return instance != null;
	}


	/**
	 * High-priority receiver for the custom push action; it is unregistered in ubiServiceDestroy,
	 * so this must run once per onCreate to keep the pair balanced.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new JGPushMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.calvodor.app.jpus.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}


	private JGPushMsgReceiver mMessageReceiver;


	/**
	 * Throws instead of returning null, so callers must check isReady first if the service may not
	 * be created or may already be destroyed.
	 */
	public static UbiMainService instance() {
		if (isReady())
			return instance;
		throw new RuntimeException("LinphoneService not instantiated yet");
	}

	/**
	 * Call state shared with the call activities and the floating window. The call listener and
	 * the Home receiver read and write these flags, and every End, Error or Released state resets
	 * all of them except isAnswerImcommingCall and isCallingNow, which are cleared separately in
	 * the same branch.
	 */
	public static boolean isAnswerImcommingCall=false;
	public static boolean isConnectCall=false;
	public static boolean isCallingNow=false;
	public static boolean isInCommingVideo=false;
	public static boolean isOutGoingVideo=false;
	public static boolean isOutGoingCall=false;
	public static boolean  isGroupCallOutGoing=false;
	public static boolean  isGroupCallAcceptV2A=false;


	/**
	 * Runs the SIP/notification setup first, because it sets instance, registers EventBus and
	 * starts the core. The push and IM setups that follow rely on that state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ubiServieceCreate();
		ubiPushServicerOnCreate();
		imServiceOnCreate();
	}

	/**
	 * On Android O and later, a foreground notification needs a channel. The service calls
	 * startForeground at once with a blank notification on channel "1" under id 1, the same id as
	 * NOTIF_ID, so the startForegroundCompat call further down replaces it with the real service
	 * notification.
	 */
	private void ubiServieceCreate() {
		instance=this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel channel = null;
				channel = new NotificationChannel("1", "UbiMainService", NotificationManager.IMPORTANCE_DEFAULT);
				manager.createNotificationChannel(channel);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
			Notification notification = builder.build();
			startForeground(1, notification);
		}
		Log.i("-----------","UbiMainService Oncreate");
		EventBus.getDefault().register(this);
		initRx();
		registerMessageReceiver();
		mNotificationTitle = getString(R.string.service_name);
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Log files would go to the app's files directory, but collection is turned off right
		// after the path is set.
		Factory.instance().setLogCollectionPath(getFilesDir().getAbsolutePath());
		Factory.instance().enableLogCollection(LogCollectionState.Disabled);
		org.linphone.mediastream.Log.i(START_LINPHONE_LOGS);
		dumpDeviceInformation();
		dumpInstalledLinphoneInformation();
		mNM = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		// Clears any in-call notification left from a previous instance of the service.
		mNM.cancel(INCALL_NOTIF_ID);
		Intent notifIntent = new Intent(this, incomingReceivedActivity);
		notifIntent.putExtra("Notification", true);
		// Request code 0 with FLAG_UPDATE_CURRENT; resetIntentLaunchedOnNotificationClick builds
		// its PendingIntent the same way, so it updates rather than duplicates this one.
		mNotifContentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeResource(getResources(), (R.mipmap.logo2));
		} catch (Exception e) {
		}
		mNotif = Compatibility.createNotification(this, mNotificationTitle, "", R.drawable.status_level, IC_LEVEL_OFFLINE, bm, mNotifContentIntent, true, notifcationsPriority);
		// Must come before addSipListener and every getLc call below, because those use the core
		// this call creates.
		UbiLinphoneManager.createAndStart(UbiMainService.this);//仍然有用，负责后面一系列事情（IC、核心启动、还启动sip）。
		mPrefs=LinphonePreferences.instance();
		addSipListener();
		Log.i("----isAddListener----","isAddListener = "+isAddListener);
		// Looks up the foreground methods by reflection on this class: setForeground below Eclair,
		// startForeground and stopForeground otherwise. A missing method leaves its field null,
		// and the compat wrappers then fall back.
		if (Version.sdkStrictlyBelow(Build.VERSION_CODES.ECLAIR)) {
			try {
				mSetForeground = getClass().getMethod("setForeground", mSetFgSign);
			} catch (NoSuchMethodException e) {
				org.linphone.mediastream.Log.e(e, "Couldn't find foreground method");
			}
		} else {
			try {
				mStartForeground = getClass().getMethod("startForeground", mStartFgSign);
				mStopForeground = getClass().getMethod("stopForeground", mStopFgSign);
			} catch (NoSuchMethodException e) {
				org.linphone.mediastream.Log.e(e, "Couldn't find startForeground or stopForeground");
			}
		}
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
		// Puts the service notification in the foreground under NOTIF_ID, replacing the blank one
		// posted on Android O.
		startForegroundCompat(NOTIF_ID, mNotif);

		// Removes any proxy config and credentials still in the core, so the only account present
		// is the one rebuilt from the next login response.
		if (UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
			ProxyConfig proxyCfg = UbiLinphoneManager.getLc().getDefaultProxyConfig();
			if (proxyCfg != null) {
				UbiLinphoneManager.getLc().removeProxyConfig(proxyCfg);
			}
			AuthInfo[] authList = UbiLinphoneManager.getLc().getAuthInfoList();
			if (authList != null) {
				for (int i = 0; i < authList.length; i++)
					UbiLinphoneManager.getLc().removeAuthInfo(authList[i]);
			}
			UbiLinphoneManager.getLc().clearAllAuthInfo();
			UbiLinphoneManager.getLc().clearProxyConfig();
		}
		// Loads the default dynamic config before creating the account creator against the XML-RPC
		// URL, so the creator starts from those defaults.
		if (mAccountCreator == null) {
			LinphonePreferences.instance().setContext(getApplicationContext());
			String url = LinphonePreferences.instance().getXmlrpcUrl();
			Core core = UbiLinphoneManager.getLc();
			core.loadConfigFromXml(LinphonePreferences.instance().getDefaultDynamicConfigFile());
			mAccountCreator = core.createAccountCreator(url);
		}

		// Comes last because a successful login leads to saveCreatedAccount, which needs
		// mAccountCreator and the listener to be in place.
		login();
	}


	/**
	 * Each start command restarts the IM managers and runs the push-side status check;
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		imServiceOnStartCommand();
		ubiPushServiceOnStartCommand();
		return START_STICKY;
	}


	/**
	 * Floating window state; isAdded is true while floatView is attached, and both the click
	 * handler and the call-end branch clear it after removing the view.
	 */
	public static boolean isAdded = false;
	private static WindowManager wm;
	private static  WindowManager.LayoutParams params;
	private static View floatView;
	/**
	 * Priority used for every notification built through Compatibility in this service.
	 */
	public static int notifcationsPriority = Notification.PRIORITY_DEFAULT;

	/**
	 * Shows a status-bar-height strip only when none is attached and a call is active. It does
	 * nothing while isOpenDoorWhenCall is set, and EventBus runs it on the main thread because of
	 * the method name.
	 */
	public void onEventMainThread(VideoServiceBean videoServiceBean){
		if (wm==null){
			wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
			if (!isAdded&&isCallingNow){
				if(isOpenDoorWhenCall){
					return;
				}
				floatView = LayoutInflater.from(UbiMainService.this).inflate(R.layout.floating_window, null);
				final Chronometer chronometer = (Chronometer) floatView.findViewById(R.id.chronometer);
				chronometer.start();
				floatView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent;
						// Reads the Home-press snapshot: an outgoing call reopens the in-call
						// screen, and an incoming call reopens the incoming screen until it has
						// been answered, then the in-call screen.
						SaveInstanceBean saveInstance = (SaveInstanceBean) SharedPreferencesUtil.readBinary(getApplicationContext(), "call_key");
						if (saveInstance.isOutGoingCall()) {
							intent = new Intent(UbiMainService.this, UbiInCallActivity.class);
						} else {
							if (!isAnswerImcommingCall) {
								intent = new Intent(UbiMainService.this, UbiIncomingCallActivity.class);
							} else {
								intent = new Intent(UbiMainService.this, UbiInCallActivity.class);
							}
						}
						intent.putExtra("float", "float");
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// service context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// Detaches the window and clears isAdded so a later Home press can attach
						// it again.
						wm.removeView(floatView);
						isAdded = false;
					}
				});
				params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				// A system-level overlay that never takes focus and lets touches outside it pass
				// through to the app below.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

					params.width = WindowManager.LayoutParams.MATCH_PARENT;
						// Full width and as tall as the status bar; if the dimension is not found,
						// getStatusBarHeight gives 0.
						params.height= getStatusBarHeight();

				params.gravity = Gravity.TOP;
				wm.addView(floatView, params);
				isAdded = true;
			}

	}

	/**
	 * Looks up the platform "status_bar_height" dimension; resource id 0 means not found, and then
	 * the result stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Kept as a shortcut that always posts an ongoing custom notification.
	 */
	@Deprecated
	public void addNotification(Intent onClickIntent, int iconResourceID, String title, String message) {
		addCustomNotification(onClickIntent, iconResourceID, title, message, true);
	}

	/**
	 * Adds default lights, sound and vibration to the built notification and posts it under
	 * CUSTOM_NOTIF_ID, replacing any earlier custom or pass notification.
	 */
	public void addCustomNotification(Intent onClickIntent, int iconResourceID, String title, String message, boolean isOngoingEvent) {
		PendingIntent notifContentIntent = PendingIntent.getActivity(this, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeResource(getResources(), (R.mipmap.ic_launcher));
		} catch (Exception e) {
		}
		mCustomNotif = Compatibility.createNotification(this, title, message, iconResourceID, 0, bm, notifContentIntent, isOngoingEvent, notifcationsPriority);
		mCustomNotif.defaults |= Notification.DEFAULT_LIGHTS;
		mCustomNotif.defaults |= Notification.DEFAULT_SOUND;
		mCustomNotif.defaults |= Notification.DEFAULT_VIBRATE;
		notifyWrapper(CUSTOM_NOTIF_ID, mCustomNotif);
	}

	/**
	 * Builds a chat notification that opens NewMainActivity on the sender's chat. The sender name
	 * falls back to the SIP URI, and the picture falls back to the unknown_small bitmap.
	 */
	public void displayMessageNotification(String fromSipUri, String fromName, String message) {

		Intent notifIntent = new Intent(this, NewMainActivity.class);
		notifIntent.putExtra("GoToChat", true);
		notifIntent.putExtra("ChatContactSipUri", fromSipUri);
		PendingIntent notifContentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (fromName == null) {
			fromName = fromSipUri;
		}

		// mMsgNotif is never cleared here, so after the first message the count keeps rising for
		// the life of the service: three messages show 1, 2, then 3.
		if (mMsgNotif == null) {
			mMsgNotifCount = 1;
		} else {
			mMsgNotifCount++;
		}

		Uri pictureUri = null;
		try {
			// Any failure to parse the address or find a contact is logged, and the default
			// picture is used.
			Contact contact = ContactsManager.getInstance().findContactWithAddress(getContentResolver(), Factory.instance().createAddress(fromSipUri));
			if (contact != null) {
				pictureUri = contact.getPhotoUri();
			}
		} catch (Exception e1) {
			org.linphone.mediastream.Log.e("Cannot parse from address ", e1);
		}
		Bitmap bm;
		if (pictureUri != null) {
			try {
				bm = MediaStore.Images.Media.getBitmap(getContentResolver(), pictureUri);
			} catch (Exception e) {
				bm = BitmapFactory.decodeResource(getResources(), (R.mipmap.unknown_small));
			}
		} else {
			bm = BitmapFactory.decodeResource(getResources(), (R.mipmap.unknown_small));
		}
		mMsgNotif = Compatibility.createMessageNotification(getApplicationContext(), mMsgNotifCount, fromName, message, bm, notifContentIntent);
		notifyWrapper(MESSAGE_NOTIF_ID, mMsgNotif);
	}

	/**
	 * Calls the reflected method on this service; invocation and access failures are logged and
	 * not rethrown, so callers carry on either way.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// Should not happen
			org.linphone.mediastream.Log.w(e, "Unable to invoke method");
		} catch (IllegalAccessException e) {
			// Should not happen
			org.linphone.mediastream.Log.w(e, "Unable to invoke method");
		}
	}

	/**
	 * This is a wrapper around the new startForeground method, using the older APIs if it is not
	 * available.
	 */
	void startForegroundCompat(int id, Notification notification) {
		// If we have the new startForeground API, then use it.
		if (mStartForeground != null) {
			// Fills the shared argument array in signature order, id first and notification
			// second.
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			invokeMethod(mStartForeground, mStartForegroundArgs);
			return;
		}

		// Fall back on the old API.
		if (mSetForeground != null) {
			mSetForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(mSetForeground, mSetForegroundArgs);
		}
		// The old API only changes the foreground state, so the notification is posted separately.
		notifyWrapper(id, notification);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older APIs if it is not
	 * available.
	 */
	void stopForegroundCompat(int id) {
		// If we have the new stopForeground API, then use it.
		if (mStopForeground != null) {
			// TRUE also removes the foreground notification, not only the foreground state.
			mStopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(mStopForeground, mStopForegroundArgs);
			return;
		}

		// Fall back on the old API.  Note to cancel BEFORE changing the
		// foreground state, since we could be killed at that point.
		mNM.cancel(id);
		if (mSetForeground != null) {
			mSetForegroundArgs[0] = Boolean.FALSE;
			invokeMethod(mSetForeground, mSetForegroundArgs);
		}
	}

	/**
	 * Logs device, model, SDK level and only the first reported CPU ABI.
	 */
	private void dumpDeviceInformation() {
		StringBuilder sb = new StringBuilder();
		sb.append("DEVICE=").append(Build.DEVICE).append("\n");
		sb.append("MODEL=").append(Build.MODEL).append("\n");
		sb.append("SDK=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("EABI=").append(Version.getCpuAbis().get(0)).append("\n");
		org.linphone.mediastream.Log.i(sb.toString());
	}

	/**
	 * Logs the installed package's versionName and versionCode, or "unknown" when the package
	 * lookup fails.
	 */
	private void dumpInstalledLinphoneInformation() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		if (info != null) {
			org.linphone.mediastream.Log.i("Linphone version is ", info.versionName + " (" + info.versionCode + ")");
		} else {
			org.linphone.mediastream.Log.i("Linphone version is unknown");
		}
	}

	/**
	 * Builds and reposts the service notification at the given icon level. If the text resource
	 * contains %s, the default proxy's identity address is filled in, or an empty string when
	 * there is no proxy.
	 */
	public synchronized void sendNotification(int level, int textId) {
		String text = getString(textId);
		if (text.contains("%s") && UbiLinphoneManager.getLc() != null) {
			ProxyConfig lpc = UbiLinphoneManager.getLc().getDefaultProxyConfig();
			String id = "";
			if (lpc != null) {
				id = lpc.getIdentityAddress().asString();
			}
			text = String.format(text, id);
		}
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeResource(getResources(), (R.mipmap.logo2));
		} catch (Exception e) {
		}
		mNotif = Compatibility.createNotification(this, mNotificationTitle, text, R.drawable.status_level, level, bm, mNotifContentIntent, true, notifcationsPriority);
		notifyWrapper(NOTIF_ID, mNotif);
	}

	/**
	 * Drops the notification once instance has been cleared by onDestroy or when it is null, so
	 * late callbacks cannot repost after shutdown.
	 */
	private synchronized void notifyWrapper(int id, Notification notification) {
		if (instance != null && notification != null) {
			mNM.notify(id, notification);
		} else {
			org.linphone.mediastream.Log.i("Service not ready, discarding notification");
		}
	}

	/**
	 * Gives bound clients direct access to this service object.
	 */
	public class UbiServiceBinder extends Binder {
		public UbiMainService getService() {
			return UbiMainService.this;
		}
	}

	private UbiServiceBinder binder = new UbiServiceBinder();

	/**
	 * Every client gets the same binder; returning false from onUnbind means onRebind is not
	 * called for later binds.
	 */
	public IBinder onBind(Intent intent) {
		return binder ;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	/**
	 * Only when the kill_service_with_task_manager resource is true, the core is marked
	 * unreachable before the service stops itself.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// If "Stop service on task removed" feature is enabled, we stop the service when user swipe the app
		if (getResources().getBoolean(R.bool.kill_service_with_task_manager)) {
			org.linphone.mediastream.Log.d("Task removed, stop service");
			UbiLinphoneManager.getLc().setNetworkReachable(false);
			stopSelf();
		}

		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Tears down in three parts: the SIP core and notifications, then the IM managers, then the
	 * keepalive socket.
	 */
	@Override
	public synchronized void onDestroy() {

		ubiServiceDestroy();
		imServiceOnDestroy();
		ubiPushServicerOnDestroy();
		super.onDestroy();
	}


	/**
	 * Disconnects from the IM service only if it was connected. Clearing instance stops
	 * notifyWrapper and the call listener from acting. Resetting isAddListener lets the next
	 * instance register its own core listener.
	 */
	private void ubiServiceDestroy() {
		org.linphone.mediastream.Log.e("xxxxxxxxxxxxxxxxxxxxxxxxxxxxx","UbiMainService onDestroy()");
		if(ubiMainService != null) {
			imServiceConnector.disconnect(this);
			imServiceConnector = null;
			ubiMainService = null;
		}
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mHomeKeyEventReceiver);
		instance = null;
		isAddListener = false;
		UbiLinphoneManager.destroy();
		stopForegroundCompat(NOTIF_ID);
		mNM.cancel(INCALL_NOTIF_ID);
		mNM.cancel(MESSAGE_NOTIF_ID);
		getContentResolver().unregisterContentObserver(mObserver);
		unSubRx();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Changes which activity the service notification opens and reposts the notification so the
	 * new target applies at once.
	 */
	public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
		incomingReceivedActivity = activity;
		resetIntentLaunchedOnNotificationClick();
	}

	/**
	 * The rebuilt intent has no extras, and mNotif's contentIntent is replaced in place before
	 * reposting under NOTIF_ID.
	 */
	private void resetIntentLaunchedOnNotificationClick() {
		Intent notifIntent = new Intent(this, incomingReceivedActivity);
		mNotifContentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (mNotif != null) {
			mNotif.contentIntent = mNotifContentIntent;
		}
		notifyWrapper(NOTIF_ID, mNotif);
	}


	/**
	 * Handles CMD 110. It parses the pass, fills a missing xqname from params.remark, stores the
	 * bean with createOrUpdate, shows a notification, refreshes the home data 100 ms later for
	 * type 2, tells the pass-card fragment to reload, and replies with CMD 111. For example, a
	 * message with SEQ 7 gets a reply echoing FROM, TO, PV and SEQ 7 with result 0.
	 */
	private void addPass(String json){
		ReceivePassInfo info = GsonUtil.GsonToBean(json, ReceivePassInfo.class);
		ReceivePassInfo.ReceiveParamsBean bean=info.getParams();
		if (bean.getXqname()==null||bean.getXqname().equals("")){
			try {
				JSONObject object=new JSONObject(json);
				object=object.getJSONObject("params");
				String remark=object.getString("remark");
				bean.setXqname(remark);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			if(bean!=null){
				// createOrUpdate makes a repeated push of the same pass update the stored row
				// instead of adding a second one.
				DbHelper.getInstance().getAllDao(ReceivePassInfo.ReceiveParamsBean.class).createOrUpdate(bean);
			}
			System.out.println("添加成功！");
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("添加失败！");
		}
		simpleNotify(bean);
		if (bean.getType()==2)
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isUpdateData();
				}
			},100);

		RxBus.getInstance().post(new RxForGetPassCardFrag(false));
		JSONObject object=new JSONObject();
		try {
			object.put("FROM",info.getFROM());
			object.put("TO",info.getTO());
			object.put("PV",info.getPV());
			object.put("SEQ",info.getSEQ());
			object.put("CMD",111);
			object.put("result",0);
			object.put("resultNote","Success"); //非0的错误提示
			object.put("errCode",0); //0成功，其它错误码
		}catch (Exception e){

		}
		org.linphone.mediastream.Log.d("UbiMainService","收到通行证回复>>>"+object.toString());
		SendSipMessage.getInstance(getApplicationContext()).sendMessage(object.toString());
	}

	/**
	 * Acknowledges CMD 122 with CMD 122 itself, echoing FROM, TO, PV and SEQ, reporting one
	 * deleted of one (sumcount 1, delcout 1).
	 */
	private void replyAccs(String json) {
		ReceivePassInfo info = GsonUtil.GsonToBean(json, ReceivePassInfo.class);
		JSONObject object = new JSONObject();
		try {
			object.put("FROM", info.getFROM());
			object.put("TO", info.getTO());
			object.put("PV", info.getPV());
			object.put("SEQ", info.getSEQ());
			object.put("CMD", 122);
			object.put("result", 0);
			object.put("resultNote", "Success"); //非0的错误提示
			object.put("errCode", 0); //0成功，其它错误码
			object.put("sumcount", 1);
			object.put("delcout", 1);
		} catch (Exception e) {
		}
		org.linphone.mediastream.Log.d("UbiMainService", "收到通行证回复>>>" + object.toString());
		SendSipMessage.getInstance(getApplicationContext()).sendMessage(object.toString());
	}

	/**
	 * Picks the text by pass type. Type 2 announces membership of the named community, with a
	 * fallback name when xqname is empty. Type 4 reports a member added and refreshes the tenement
	 * screen. Any other type is a pass card that opens ActivityPasscard and sets its
	 * isRecvPassCard flag. Only the pass-card case attaches a click intent.
	 */
	private void simpleNotify(ReceivePassInfo.ReceiveParamsBean bean) {
		Intent intent = null;  //点击后跳转的指定Intent页面(我们这里根据实际情况选择)
		//1.获取通知管理器
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//2.创建Notification.builder对象
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		//3.设置Builder的各种属性
        if(bean.getType()==2){
            String myNewXqname = bean.getXqname();
            if (myNewXqname == null||myNewXqname.equals(""))
                myNewXqname = "对方小区";
            builder.setTicker("您已成为"+myNewXqname+"的成员");//statusbar显示内容
            builder.setContentTitle("添加成员通知");//信息条的标题
            builder.setContentText("您已成为"+myNewXqname+"的成员");//信息条的信息
        }else if( bean.getType() == 4){
            builder.setTicker("添加成员成功！");//statusbar显示内容
            builder.setContentTitle("添加成员通知");//信息条的标题
            builder.setContentText("添加成功");//信息条的信息
            RxBus.getInstance().post(new RxForMyTenementActivity(false));
        }else {
            builder.setTicker("您收到一个通行证");//statusbar显示内容
            builder.setContentTitle("收到通行证");//信息条的标题
            builder.setContentText("您收到一个通行证，请点击查阅");//信息条的信息
            intent = new Intent(getApplicationContext(), ActivityPasscard.class);
            ActivityPasscard.isRecvPassCard = true;
        }
		if (intent!=null){
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
			builder.setContentIntent(pendingIntent);
		}
		builder.setNumber(1);//设置通知集合的数量
		builder.setAutoCancel(true);//设置这个标志当用户单击面板就可以让通知自动取消
		builder.setSmallIcon(R.mipmap.logo2);//设置在statusBar上是小图标
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.logo2));
		builder.setDefaults(Notification.DEFAULT_ALL);//声音、震动、呼吸灯都使用默认设置
		Notification notification = builder.build();
		//4.让通知显示出来
		notificationManager.notify(CUSTOM_NOTIF_ID, notification);
	}

	/**
	 * Shows the logged-in-elsewhere dialog only when the given device id equals this device's id.
	 * Confirming marks a user logout and returns to the login screen. The RxBus mode-4 path passes
	 * this device's own id, so there the dialog always shows.
	 */
	private void showBackAccount(String device_id){
		if (device_id.equals(UbiApplication.getDeviceId_2())){
			BaseSystemDialog dialog=new BaseSystemDialog(getApplicationContext(),"提示","您的账号已在另一台设备登陆,如不是您的操作，请立即修改您的账号密码。");
			dialog.getBuilder().setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.cancel();
					UbicellActivity.isCustomLogOut=true;
					UbiApplication.getInstance().backLogin(instance,true);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Shows the member request from CMD 134, naming the requester by nickname or else by
	 * jyhidhost. Agree sends type 0 and disagree sends type -1 through isEnjoy.
	 */
	private void showAlertDialog(String strJson) {
		final AddFolkBean bean = GsonUtil.GsonToBean(strJson, AddFolkBean.class);
		String showName = bean.getParams().getNickname();
		if (showName == null || showName.equals(""))
			showName = bean.getParams().getJyhidhost();
		BaseSystemDialog dialog = new BaseSystemDialog(getApplicationContext(), "添加成员", showName + "请求将您添加为" + bean.getParams().getXqname() + "的成员");
		dialog.getBuilder().setIcon(R.mipmap.logo2);
		dialog.getBuilder().setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isEnjoy(bean, 0);
				dialog.cancel();
			}
		});
		dialog.getBuilder().setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isEnjoy(bean, -1);
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * Sends the answer through http_226. Result 0 refreshes the home data and the add-member list.
	 * Result -1 shows an error toast when agreeing, or a refusal toast when refusing. Any other
	 * result is ignored.
	 */
	private void isEnjoy(AddFolkBean bean, final int type) {
			UbiHttpPosts.getInstance().http_226(type
					, bean.getParams().getXqid()
					, bean.getParams().getHouseid()
					, bean.getParams().getJyhidhost()
					, bean.getParams().getJyhidclient(), new OnResultListener() {
				@Override
				public void onCall(int res, Object o) {
					if (res == 0) {
						isUpdateData();
						RxBus.getInstance().post(new RxForAddFolkMsgActivity());
					} else if (res == -1) {
						if (type == 0)
							Tools.showToast(getApplicationContext(), "出现异常");
						else
							Tools.showToast(getApplicationContext(), "您已拒绝对方请求");
					}
				}
			});
	}


	private void deletePass(int passcardid){
		try {
			// passcardid is an int, so the statement always gets a number; the pass-card fragment
			// reloads only if the delete did not throw.
			DbHelper.getInstance().getAllDao(ReceivePassInfo.ReceiveParamsBean.class).queryRaw("delete from recive_params where passcardid ="+passcardid);
			RxBus.getInstance().post(new RxForGetPassCardFrag(false));
		}catch (SQLException e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the in-call screen with video on; FLAG_ACTIVITY_NEW_TASK is required from a service.
	 */
	public void startVideoActivity(Call currentCall) {
		Intent intent = new Intent(this, UbiInCallActivity.class);
		intent.putExtra("VideoEnabled", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Does nothing if the in-call activity already exists, so repeated outgoing-call events do not
	 * stack screens.
	 */
	public void startIncallActivity(Call currentCall) {
		if (UbiInCallActivity.isInstanciated()) {
			return;
		}
		Intent intent = new Intent(this, UbiInCallActivity.class);
		intent.putExtra("VideoEnabled", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	//拿数据刷新主页
	private void isUpdateData() {
		// The result code is not checked. The tenement screen is always told to refresh, while the
		// main-screen and door refreshes go out only when NewMainActivity exists. Any exception in
		// the callback is printed.
		UbiHttpPosts.getInstance().http_128(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
			@Override
			public void onCall(int res, Object o) {
				try {
					RxBus.getInstance().post(new RxForMyTenementActivity(false));
					if (NewMainActivity.isInstanciated()){
						EventBus.getDefault().post(new UpdateMainBean(true));  //不需要用res判断了
						RxPosts.getInstance().Post_RxForNewDoorActivity(0);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		});
	}


	@Override
	public void initRx() {
		// Listens for RXForUbiMainService on the main thread. Mode 3 starts login only if no
		// attempt is running and registration has failed. Mode 4 shows the logged-in-elsewhere
		// dialog with this device's id. Errors are swallowed, and the subscription is stored under
		// its class so unSubRx can end it.
		Subscription subscription=RxBus.getInstance().tObservable(RXForUbiMainService.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<RXForUbiMainService>() {
							@Override
							public void call(RXForUbiMainService forUbiMainService) {
								if(forUbiMainService.getMode()==3&&!isTryingLoginNow&&isFailToRegister)
									login();
								else if(forUbiMainService.getMode()==4)
								showBackAccount(UbiApplication.getDeviceId_2());
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
							}
						});
		RxBus.getInstance().addSubscription(RXForUbiMainService.class,subscription);
	}

	@Override
	public void unSubRx() {
		RxBus.getInstance().unSubscribe(RXForUbiMainService.class);
	}

	/**
	 * Creates the core listener once per process. It handles call states, incoming messages,
	 * registration and the core's global state, and it must run after the core exists because it
	 * calls getLc.
	 */
	private void addSipListener() {
		if (!isAddListener) {
			isAddListener = true;
			mListener = new CoreListenerStub() {
				@Override
				public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
					// After onDestroy, instance is null and call events are only logged.
					if (instance == null) {
						org.linphone.mediastream.Log.i("Service not ready, discarding call state change to ", state.toString());
						return;
					}
					if (state == Call.State.IncomingReceived) {
						// Each incoming call sets the core's in-call timeout to 300, then opens
						// the incoming screen with calltype 4 or 3; isInCommingVideo is kept for
						// the Home snapshot.
						UbiLinphoneManager.getLc().setInCallTimeout(300);
						Log.i("========state==========", "Call.State.IncomingReceived");
						Intent intent = new Intent(getApplicationContext(), UbiIncomingCallActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						int type;
						// 4：视频来电，3：语音来电
						if (call.getRemoteParams().videoEnabled()) {
							isInCommingVideo = true;
							type = 4;
						} else {
							isInCommingVideo = false;
							type = 3;
						}
						RxHomeFragmentUtil.ShowPoints_ITEM_ZJTX(true);
						intent.putExtra("calltype", type);
						startActivity(intent);
					} else if (state == Call.State.OutgoingInit) {
						// Reads video from a copy of the current params to choose between the
						// video and the voice in-call screens.
						if (call.getCurrentParams().copy().videoEnabled()) {
							startVideoActivity(call);
						} else {
							startIncallActivity(call);
						}
					} else if (state == Call.State.Connected) {
						isConnectCall = true;
					} else if (state == Call.State.End || state == Call.State.Error || state == Call.State.Released) {
						if (NetworkManager.ChangePortAfterCall) {
							NetworkManager.ChangePortAfterCall = false;
							NetworkManager.setPort();
						}
						SharedPreferencesUtil.saveBinary(UbiMainService.this, "door_status", "");
						isAnswerImcommingCall = false;
						isCallingNow = false;
						RxBus.getInstance().post(new RxForZJTX(1));
						RxBus.getInstance().post(new RxForConversationDetail(false));
						if (wm != null && isAdded) {
							wm.removeView(floatView);
							isAdded = false;
						}
						isOutGoingCall = false;
						isOutGoingVideo = false;
						isInCommingVideo = false;
						isConnectCall = false;
						isGroupCallOutGoing = false;
						isGroupCallAcceptV2A = false;
					}
					// When the remote side asks to add video while local video is off, auto-accept
					// is off and no conference is running, the answer is deferred so the core does
					// not reply to the update on its own.
					if (state == Call.State.UpdatedByRemote) {
						boolean remoteVideo = call.getRemoteParams().videoEnabled();
						boolean localVideo = call.getCurrentParams().copy().videoEnabled();
						boolean autoAcceptCameraPolicy = LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests();
						if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !UbiLinphoneManager.getLc().isInConference()) {
							try {
								UbiLinphoneManager.getLc().deferCallUpdate(call);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onMessageReceived(Core lc, ChatRoom cr, org.linphone.core.ChatMessage message) {
					Tools.hideLoadingDialog();
					System.out.println("UbiMainService::" + message.getText());
					String jsonStr = message.getText();
					if (!message.getText().contains("#$")) {
						org.linphone.mediastream.Log.d("UbiMainService::messageReceived", "messageReceived is::::" + message.getText());
						if (jsonStr != null) {
							try {
								JSONObject obj = new JSONObject(jsonStr);
								int cmd = (Integer) obj.get("CMD");
								if (cmd == 110) {
									RxBus.getInstance().post(new RxForHomeFrag(true, 1));
									addPass(jsonStr);
								} else if (cmd == 134) {
									System.out.println("++++++++++++++++++++++++++++++++" + jsonStr);
									showAlertDialog(jsonStr);
									RxBus.getInstance().post(new RxForAddFolkMsgActivity());
								} else if (cmd == 135) {
									// 0 means the other side agreed, 1 that it refused, and any
									// other value is shown as an error.
									int result = obj.getInt("result");
									if (result == 0) {
										Tools.showToast(UbiMainService.this, "对方同意您的添加请求！");
									} else if (obj.getInt("result") == 1) {
										Tools.showToast(UbiMainService.this, "对方不同意，添加失败！");
									} else {
										Tools.showToast(UbiMainService.this, "异常，添加失败！");
									}
								} else if (cmd == 122) {
									// Deletes the withdrawn pass. For type 2 it refreshes the home
									// data and names the community from remark when one is given,
									// then always acknowledges with replyAccs.
									JSONObject exitPass = new JSONObject(obj.get("params").toString());
									deletePass(exitPass.getInt("passcardid"));
									if (exitPass.getInt("type") == 2) {
										isUpdateData();
										String remark = exitPass.getString("remark");
										if (remark != null && !remark.equals("")) {
											Tools.showToast(getApplicationContext(), "你已被移出 " + remark);
										}
									}
									replyAccs(obj.toString());
								} else if (cmd == 186) {
									showBackAccount(obj.getString("device_id"));
								} else if (cmd == 184) {
									// Only switches the call while it is connected and the in-call
									// screen exists; otherwise CMD 184 has no effect.
									if (isConnectCall && UbiInCallActivity.isInstanciated()) {
										UbiInCallActivity.instance().V2G();
									}
								} else if (cmd == 228) {
									String result = obj.getString("content");
									Tools.showToast(UbiMainService.this, result);
									RxBus.getInstance().post(new RxForMyTenementActivity(false));
								} else if (cmd == 999) {
									isUpdateData();
									Log.i("999999999999999999", "只需999，您值得拥有！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// A chat text: the open chat keeps its own; one for a closed chat is kept for it.
						RecvMessageInfo text = new RecvMessageInfo(jsonStr);
						if (!TextUtils.equals(text.getName(), ConversationActivity.mFriendSipId)) {
							MessageListener.savePrivateIncomingTextMsgHistory(UbiMainService.this, text.getName(), text.getMessage());
						}
					}
				}

				@Override
				public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String s) {
					// Only the first Ok after a failure counts: it clears isFailToRegister, and a
					// later Ok is skipped until the flag is set again. The SIP id is stored only
					// if an account was created, and only once per instance.
					if (state == RegistrationState.Ok && UbiLinphoneManager.getLc().getDefaultProxyConfig() != null && isFailToRegister) {
						isFailToRegister = false;
						if (accountCreated) {
							org.linphone.mediastream.Log.i("----------------->>>>>>>>>", "=== RegistrationOk ===");
							if (isFirstOpenActivity) {
								org.linphone.mediastream.Log.i("----------------->>>>>>>>>", "=== 存状态 ===");
								isFirstOpenActivity = false;
								((UbiApplication) getApplication()).setMySipId(UbiApplication.getInstance().getHistoryName().toUpperCase(Locale.US));
							}
						}
					}
					// Loss of registration with no proxy left marks failure and starts JPush
					// again; None also marks failure but does nothing else.
					if ((state == RegistrationState.Failed || state == RegistrationState.Cleared) && UbiLinphoneManager.getLc().getDefaultProxyConfig() == null) {
						isFailToRegister = true;
						InitJPush.getInstance().initJpush();
					}
					if (state == RegistrationState.None) {
						isFailToRegister = true;
					}
				}

				@Override
				public void onGlobalStateChanged(Core core, GlobalState globalState, String s) {
					// When the core reports On, the service notification is rebuilt with the
					// started text at the offline level.
					if (globalState == GlobalState.On) {
						sendNotification(IC_LEVEL_OFFLINE, R.string.notification_started);
					}
				}
			};
			UbiLinphoneManager.getLc().addListener(mListener);
		}
	}

	/**
	 * Only an OFFLINE status starts the reLogin loop; a null account and other states are ignored.
	 */
	public void onStatusChanged(Account account) {
		if (account != null) {
			if (account.getStatus() == Account.State.OFFLINE) {
				reLogin();
			}
		}
	}

	/**
	 * Set by login and cleared by its own timer thread 20 seconds later, whatever the outcome, so
	 * login actually runs at most once in any 20-second window.
	 */
	public static boolean isTryingLoginNow = false;

	public void onRegisterStart() {
	}

	/**
	 * The socket login reply's ip must be "host:port": for example "h:5060" gives domain "h" and
	 * port 5060. Without a colon nothing is saved.
	 */
	public void onRegisterSuccessed(String acc, String pwd, String ip) {
		if (ip.contains(":")) {
			UbiLogIn(acc, pwd, getResources().getBoolean(R.bool.setup_account_validation_mandatory), ip.split(":")[0], Integer.valueOf(ip.split(":")[1]));
		}
	}

	public void onRegisterFailed(int code) {
		org.linphone.mediastream.Log.d("LoginActivity", "onRegisterFailed code: "+code);
		reLogin();
	}

	/**
	 * Returns at once while an attempt is in progress. Otherwise it drops any live IM connection,
	 * waits 500 ms, and reconnects; the connector's onIMServiceConnected callback then sends the
	 * login. Every exception, including an interrupted sleep, is swallowed.
	 */
	private synchronized void login() {
		try {
			org.linphone.mediastream.Log.i("------------->>>>>", "只是进入login()方法");
			if (isTryingLoginNow == false) {
				isTryingLoginNow=true;
				// 开始登录
				org.linphone.mediastream.Log.i("------------->>>>>", "这时候才真的login()");
				if (IMServiceConnector.isConnect) {
					org.linphone.mediastream.Log.i("------------->>>>>", "imServiceConnector.disconnect");
					imServiceConnector.disconnect(this);
					Thread.sleep(500);
				}
				imServiceConnector.connect(UbiMainService.this);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(20000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isTryingLoginNow = false;
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Normalises the user and domain before handing them to the account creator. For example,
	 * "sip:alice@host" becomes "alice", and domain "sip:h" with port 5060 becomes "h:5060", over
	 * UDP. The display name is the same as the user name.
	 */
	public void saveCreatedAccount(String username, String password, String domain, int port) {
		if (username.startsWith("sip:")) {
			username = username.substring(4);
		}
		if (username.contains("@")) {
			username = username.split("@")[0];
		}
		String s = !domain.startsWith("sip:") ? domain : domain.substring(4);
		mAccountCreator.setUsername(username);
		mAccountCreator.setDomain(s + ":" + port);
		mAccountCreator.setPassword(password);
		mAccountCreator.setDisplayName(username);
		mAccountCreator.setTransport(TransportType.Udp);
		Core core = UbiLinphoneManager.getLc();
		// The comparison is against the domain with its port attached. On a match, the other
		// dynamic config is loaded only while the proxy config is created, then the default one is
		// restored.
		boolean useLinphoneDefaultValues = getString(R.string.default_domain).equals(mAccountCreator.getDomain());
		if (useLinphoneDefaultValues) {
			core.loadConfigFromXml(LinphonePreferences.instance().getLinphoneDynamicConfigFile());
		}

		ProxyConfig proxyConfig = mAccountCreator.createProxyConfig();
		if (useLinphoneDefaultValues) {
			core.loadConfigFromXml(LinphonePreferences.instance().getDefaultDynamicConfigFile());
		} else {
			LinphonePreferences.instance().setServiceNotificationVisibility(true);
		}

		// With no proxy config the failure is only logged and accountCreated stays false, so
		// registration will not store the SIP id.
		if (proxyConfig == null) {
			org.linphone.core.tools.Log.e("[Assistant] Account creator couldn't create proxy config");
		} else {
			// A dial prefix is added only when the proxy has none and the network country maps to
			// a known dial plan.
			if (proxyConfig.getDialPrefix() == null) {
				DialPlan dialPlan = getDialPlanForCurrentCountry();
				if (dialPlan != null) {
					proxyConfig.setDialPrefix(dialPlan.getCountryCallingCode());
				}
			}
			LinphonePreferences.instance().firstLaunchSuccessful();
			accountCreated = true;
		}
	}

	/**
	 * Uses the country of the current mobile network; any exception gives null, meaning no prefix
	 * is set.
	 */
	DialPlan getDialPlanForCurrentCountry() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String countryIso = tm.getNetworkCountryIso();
			return getDialPlanFromCountryCode(countryIso);
		} catch (Exception e) {
			org.linphone.core.tools.Log.e("[Assistant] " + e);
		}
		return null;
	}

	/**
	 * Matches the ISO code without regard to case against the factory's dial plans; null, empty or
	 * unknown codes give null.
	 */
	private DialPlan getDialPlanFromCountryCode(String countryCode) {
		if (countryCode == null || countryCode.isEmpty()) {
			return null;
		}
		for (DialPlan c : Factory.instance().getDialPlans()) {
			if (countryCode.equalsIgnoreCase(c.getIsoCountryCode())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The account is saved here; registration results arrive later through
	 * onRegistrationStateChanged.
	 */
	private void logIn(String username, String password, String domain, boolean sendEcCalibrationResult, int port) {

		saveCreatedAccount(username, password, domain, port);
	}

	/**
	 * Entry point for both login paths; it only passes the username, password, domain and port on
	 * to logIn.
	 */
	public void UbiLogIn(String username, String password, boolean validate, String domain, int port) {
		logIn(username, password, domain, true, port);
	}
	/**
	 * Marks the account unregistered and starts a thread that, while still unregistered and no
	 * attempt is running, calls login when the device has a network and then sleeps 20 seconds.
	 * Since login sets isTryingLoginNow, whether the loop runs again depends on login's own
	 * 20-second timer having cleared that flag when the check comes round.
	 */
	private synchronized void reLogin() {
		isFailToRegister = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isFailToRegister && !isTryingLoginNow) {
					// 判断是否有网络
					if (NetUtils.haveNet()) {
						org.linphone.mediastream.Log.i("----------------->>>>>>>>>", "===reLogin===");
						login();
					}
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Status 200 is success and anything else goes to reLogin. onEvent(LoginResponse) below
	 * receives the same event, so on success the reconnect and heartbeat managers start too.
	 */
	public void onEventMainThread(LoginResponse event) {
		if (event.mStatus != 200) {
			onLoginFailure(event);
		} else {
			onLoginSuccess(event);
		}
	}

	private void onLoginSuccess(LoginResponse res) {
		String ip = res.sipHost;
		// The SIP account is saved on the application only when the host has a port part.
		if (res.sipHost.contains(":")) {
			UbiLogIn(res.sipAccount, res.sipPwd, getResources().getBoolean(R.bool.setup_account_validation_mandatory), ip.split(":")[0], Integer.valueOf(ip.split(":")[1]));
			((UbiApplication) getApplication()).setMySipAccount(res.sipAccount);
		}
	}

	private void onLoginFailure(LoginResponse event) {
		reLogin();

	}

	public void onEventMainThread(SocketEvent event) {
		// Both failure events share one branch and start the reLogin loop; all other socket events
		// are ignored.
		switch (event) {
			case CONNECT_MSG_SERVER_FAILED:
				// 服务器连接失败，或者断开连接
			case REQ_MSG_SERVER_ADDRS_FAILED:
				// 获取msg Server地址失败
				onSocketFailure(event);
				break;
		}
	}

	private void onSocketFailure(SocketEvent event) {
		reLogin();
	}

	//===============以上是Sip数据认证




	private Method mSetForeground;
	/**
	 * Filled by reflection in ubiServieceCreate and used by startForegroundCompat and
	 * stopForegroundCompat; a null field selects the fallback path.
	 */
	private Method mStartForeground;
	private Method mStopForeground;
	/**
	 * Becomes true only on a 4100 reply with status 200; it decides the onStartCommand branch and
	 * whether sendHeartbeat sends anything.
	 */
	private boolean mLoginSuccessed = false;
	/**
	 * Created by startLogin and null until then; the socket-side methods read its status and
	 * connection.
	 */
	private Account mAccount;
	/**
	 * Passes ONLINE, OFFLINE and CONNECTING on to mStatusChangedCallback when one is set; other
	 * states are not passed on.
	 */
	private OnStatusChanged mStatusListener = new OnStatusChanged() {

		@Override
		public void onStatusChanged(Account account) {
			if (account.getStatus() == Account.State.ONLINE) {
				if (mStatusChangedCallback != null) {
					mStatusChangedCallback.onStatusChanged(account);
				}
			} else if (account.getStatus() == Account.State.OFFLINE) {
				if (mStatusChangedCallback != null) {
					mStatusChangedCallback.onStatusChanged(account);
				}
			} else if (account.getStatus() == Account.State.CONNECTING) {

				if (mStatusChangedCallback != null) {
					mStatusChangedCallback.onStatusChanged(account);
				}
			}
		}
	};
	private OnStatusChanged mStatusChangedCallback;
	private OnRegisterListener mRegisterListener;
	/**
	 * Time of the last data received on the socket; 0 means nothing has arrived yet. For example,
	 * 10 000 ms of silence exceeds the 9 000 ms limit, and the next start command marks the
	 * account OFFLINE.
	 */
	private long mLastRcvTime = 0;


	/**
	 * Shared IM manager singletons; they are started with the application context on every start
	 * command and reset by handleLoginout.
	 */
	private IMSocketManager socketMgr = IMSocketManager.instance();
	private IMLoginManager loginMgr = IMLoginManager.instance();
	private IMReconnectManager reconnectMgr = IMReconnectManager.instance();
	private IMHeartBeatManager heartBeatManager = IMHeartBeatManager.instance();

	/**
	 * Partial wake lock held only while ubiPushServiceOnStartCommand runs its status check.
	 */
	private PowerManager.WakeLock mWakeLock;
	private PowerManager powerManager;





	/**
	 * Starts JPush and the heartbeat timer, which are needed before any start command arrives.
	 */
	private void imServiceOnCreate(){
		InitJPush.getInstance().initJpush();
		super.onCreate();

		// 启动定时器，定期发送heartbeat
		Context ctx = getApplicationContext();
		heartBeatManager.onStartIMManager(ctx);
	}



	/**
	 * Called on every start command; the managers receive the application context, not the
	 * service.
	 */
	private void imServiceOnStartCommand(){
		Context ctx = getApplicationContext();
		socketMgr.onStartIMManager(ctx);
		loginMgr.onStartIMManager(ctx);
		reconnectMgr.onStartIMManager(ctx);
		heartBeatManager.onStartIMManager(ctx);
	}


	/**
	 * Stops event delivery, then resets all IM managers and clears sticky events so a new instance
	 * does not receive old ones.
	 */
	private void imServiceOnDestroy(){
		EventBus.getDefault().unregister(this);
		handleLoginout();
	}

	//处理注销请求
	private void handleLoginout(){
		socketMgr.reset();
		loginMgr.reset();
		reconnectMgr.reset();
		heartBeatManager.reset();
		EventBus.getDefault().removeAllStickyEvents();
	}


	/**
	 * Runs on the posting thread alongside onEventMainThread(LoginResponse); on status 200 it
	 * starts reconnection handling and the heartbeat.
	 */
	public void onEvent(LoginResponse rsp){
		if(rsp.mStatus==200){
			onNormalLoginOk();

		}
	}

	public void onEvent(SipUpdateResponse rsp){
		saveSipInfo(rsp.content);
	}

	/**
	 * Starts reconnect handling before the heartbeat.
	 */
	private void onNormalLoginOk() {

		// 启动重连机制
		reconnectMgr.onNormalLoginOk();

		// 启动定时器，定期发送heartbeat
		heartBeatManager.onloginNetSuccess();
	}



	/**
	 * Used by the IM connector callback to send the login once the IM service is connected.
	 */
	public IMLoginManager getLoginManager() {
		return loginMgr;
	}



	/**
	 * Parses pairs separated by "|", each written as "a,b". It stores b to a in SIPTOACCOUNTS and
	 * a to b in ACCOUNTSTOSIP. For example, "x1,u1|x2,u2" writes u1→x1 and u2→x2 in the first
	 * store and x1→u1 and x2→u2 in the second. Items that do not split into exactly two parts are
	 * skipped, and earlier keys are kept unless overwritten.
	 */
	private void saveSipInfo(String sipInfo) {
		SharedPreferences loginInfo = getSharedPreferences("SIPTOACCOUNTS", Context.MODE_PRIVATE);
		SharedPreferences loginInfo2 = getSharedPreferences("ACCOUNTSTOSIP", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = loginInfo.edit();
		SharedPreferences.Editor localEditor2 = loginInfo2.edit();
		if (sipInfo.contains("|")) {
			String[] group = sipInfo.split("\\|");
			for (int i = 0; i < group.length; i++) {
				String item = group[i];
				if (item.contains(",")) {
					String[] terms = item.split(",");
					if (terms.length == 2) {
						localEditor.putString(terms[1], terms[0]);
						localEditor2.putString(terms[0], terms[1]);
					}
				}
			}
		} else {
			if (sipInfo.contains(",")) {
				String[] terms = sipInfo.split(",");
				if (terms.length == 2) {
					localEditor.putString(terms[1], terms[0]);
					localEditor2.putString(terms[0], terms[1]);
				}
			}
		}
		// commit writes both stores synchronously before returning.
		localEditor.commit();
		localEditor2.commit();

	}



	//======================================================================

	public void setStatusChangedCallback(OnStatusChanged statusChangedCallback) {
		this.mStatusChangedCallback = statusChangedCallback;
	}

	/**
	 * Receives onRegisterStart, onRegisterSuccessed and onRegisterFailed from the socket login
	 * path.
	 */
	public void setRegisterListener(OnRegisterListener registerListener) {
		this.mRegisterListener = registerListener;
	}




	/**
	 * Starts JPush, creates the partial wake lock used by start commands, and sets instance again.
	 */
	private  void ubiPushServicerOnCreate(){
		InitJPush.getInstance().initJpush();
		Log.d("ubi", "LocationService onStartCommand()...onCreate");
		Log.d("ubi", "LocationService onCreate()...");
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationService");
		instance = this;
	}

	/**
	 * Holds the wake lock while checking the socket account. Silence over 9 000 ms since the last
	 * data marks it OFFLINE. Before a socket login succeeds it only schedules the next check. Once
	 * logged in, ONLINE sends a heartbeat, OFFLINE reconnects, and every branch asks for another
	 * wake-up three seconds later.
	 */
	private void ubiPushServiceOnStartCommand(){
		Log.d("ubi", "UbiPushService onStartCommand()...onStartCommand");
		long mCurrentTime = System.currentTimeMillis();

		if ((mLastRcvTime != 0) && (mCurrentTime - mLastRcvTime > 9000)) {
			mAccount.setStatus(Account.State.OFFLINE);
		}
		if (mWakeLock != null) {
			mWakeLock.acquire();
			if (!mLoginSuccessed) {
				scheduleWakeUpCall(WAKE_UP_OFFLINE_INTERVAL, 0);
			} else if (mAccount.getStatus() == Account.State.ONLINE) {
				sendHeartbeat();
				scheduleWakeUpCall(WAKE_UP_OTHEROFF_INTERVAL, 0);
			} else if (mAccount.getStatus() == Account.State.OFFLINE) {
				reconnectAccount(mAccount, false);
				scheduleWakeUpCall(WAKE_UP_OTHEROFF_INTERVAL, 0);
			} else if (mAccount.getStatus() == Account.State.CONNECTING) {
				scheduleWakeUpCall(WAKE_UP_OTHEROFF_INTERVAL, 0);
			} else {
				scheduleWakeUpCall(WAKE_UP_OTHEROFF_INTERVAL, 0);
			}
			// Releases only if still held; a RuntimeException from an already released lock is
			// ignored.
			if (mWakeLock.isHeld()) {
				try {
					mWakeLock.release();
				} catch (RuntimeException e) {
					// Wake lock was already released, do nothing. Should not happen.
				}
			}
		}
	}

	/**
	 * Closes the account's socket without clearing the account; any exception here is printed, not
	 * rethrown.
	 */
	private  void ubiPushServicerOnDestroy(){
		Log.i("ubi", "定位服务退出...");

		try {
			if (mAccount.getSocketConnection() != null) {
				mAccount.getSocketConnection().disconnect(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Any data refreshes mLastRcvTime, then the protocol number picks the handler. 4100 is the
	 * login reply that sets mLoginSuccessed and calls the register listener. 4103 is parsed and
	 * discarded. 4114 is a SIP update stored by saveSipInfo. 8195 is a SIP push that is stored and
	 * acknowledged. Other numbers are ignored.
	 */
	public void onRecvData(byte[] data, int messageID, int protocalVersion) {
		Log.d("ubi", "onRecvData!");

		mLastRcvTime = System.currentTimeMillis();
		if (4100 == protocalVersion) {
			Response resp = ResponseFactory.create(data, protocalVersion);
			if (resp != null && resp instanceof LoginResponse) {
				if (((LoginResponse) resp).mStatus == 200) {
					mLoginSuccessed = true;
					if (mRegisterListener != null) {
						mRegisterListener.onRegisterSuccessed(((LoginResponse) resp).sipAccount, ((LoginResponse) resp).sipPwd, ((LoginResponse) resp).sipHost);
					}
				} else {
					if (mRegisterListener != null) {
						mRegisterListener.onRegisterFailed(((LoginResponse) resp).mStatus);
					}
				}
			}
		}

		if (4103 == protocalVersion) {
			ResponseFactory.create(data, protocalVersion);
		}


		if (4114 == protocalVersion) {
			Response resp = ResponseFactory.create(data, protocalVersion);
			if (resp != null && resp instanceof SipUpdateResponse) {
				saveSipInfo(((SipUpdateResponse) resp).content);
			}
		}

		if (8195 == protocalVersion) {
			Response resp = ResponseFactory.create(data, protocalVersion);
			if (resp != null && resp instanceof SipPush) {
				// Stores the pushed SIP account and name, replacing the previous pair in
				// SIPACCOUNT.
				saveSipInfo((((SipPush) resp).getSipAccount()), ((SipPush) resp).getName());

				SipPushAck request = new SipPushAck(((SipPush) resp).getName(),((SipPush) resp).getSipAccount());

				// The acknowledgement gets a fresh sequence number; with no socket the account is
				// marked OFFLINE and the status listener is told.
				request.messageSeq = generateID();
				SendData sendData = new SendData();
				sendData.isSuccessed = false;
				sendData.messageId = request.messageSeq;
				sendData.protocolNo = request.protocalVersion;
				try {
					sendData.data = request.pack();
					if (mAccount.getSocketConnection() != null) {
						mAccount.getSocketConnection().sendData(sendData);
					} else {
						mAccount.setStatus(Account.State.OFFLINE);
						if (mStatusListener != null) {
							mStatusListener.onStatusChanged(mAccount);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onSendFailed(int messageID) {
	}

	/**
	 * Shared across instances; generateID pre-increments, so the first id issued is 1001.
	 */
	private static int messageId = 1000;

	/**
	 * Wraps back to 1000 near the top of the int range: at Integer.MAX_VALUE - 2 the increment
	 * reaches MAX_VALUE - 1, which meets the limit, so 1000 is returned.
	 */
	private synchronized int generateID() {
		messageId++;
		if (messageId >= Integer.MAX_VALUE - 1) {
			messageId = 1000;
		}
		Log.d("ubi", "generate id:" + messageId);
		return messageId;
	}

	/**
	 * Before the socket login succeeds it only reports the current status. Afterwards it sends a
	 * SipUpdateRequest with one try, whose reply comes back as protocol 4114. With no socket it
	 * marks the account OFFLINE.
	 */
	private void sendHeartbeat() {
		if (!mLoginSuccessed) {
			if (mStatusListener != null) {
				mStatusListener.onStatusChanged(mAccount);
			}
			return;
		}
		try {
			SipUpdateRequest req = new SipUpdateRequest();
			SendData sendData = new SendData();
			sendData.isSuccessed = false;
			sendData.tryTimes = 1;
			sendData.data = req.pack();
			if (mAccount.getSocketConnection() != null) {
				mAccount.getSocketConnection().sendData(sendData);
			} else {
				mAccount.setStatus(Account.State.OFFLINE);
				if (mStatusListener != null) {
					mStatusListener.onStatusChanged(mAccount);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Any existing connection is torn down first, which leaves the account without one, so a new
	 * connection is always built and started on its own thread.
	 */
	public synchronized void reconnectAccount(Account account, boolean clearAccount) {
		if (account.getSocketConnection() != null) {
			disconnect(account, clearAccount);
		}
		// build a new SocketConnection if the account has none
		if (account.getSocketConnection() == null) {

			account.setSocketConnection(createConnection(account));
		}

		Thread thread = new Thread(account.getSocketConnection());
		thread.start();
	}

	/**
	 * Detaches the callback and status listener before disconnecting, so the teardown does not
	 * report back into this service; the account must already have a connection.
	 */
	public void disconnect(Account account, boolean clearSockerConnectionAfterDisconnect) {
		account.getSocketConnection().setCallback(null);
		account.getSocketConnection().setOnStatusChangedListener(null);
		account.getSocketConnection().disconnect(clearSockerConnectionAfterDisconnect);
		account.setSocketConnection(null);
	}

	/**
	 * Builds the keepalive socket with auto-reconnect, the 30-second heartbeat, this service as
	 * data callback and mStatusListener for status changes.
	 */
	public KeepaliveSocketConnection createConnection(Account account) {
		KeepaliveSocketConnection sc = new KeepaliveSocketConnection(account, this,"server.example",5121, SEND_HEARTBEAT_INTERVAL);
		sc.setAutoReconnect(true);
		sc.setCallback(this);
		sc.setOnStatusChangedListener(mStatusListener);
		return sc;
	}



	/**
	 * Converts seconds to an elapsed-realtime deadline, for example 3 gives now plus 3 000 ms. The
	 * alarm wakes the device and sends a "ping" broadcast to EventReceiver. An identical intent
	 * with the same request code replaces the pending alarm instead of adding another.
	 */
	protected void scheduleWakeUpCall(int seconds, int requestCode) {
		long timeToWake = SystemClock.elapsedRealtime() + (seconds * 1000);
		Context context = getApplicationContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, EventReceiver.class);
		intent.setAction("ping");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToWake, alarmIntent);
	}

	public Account getAccount() {
		return mAccount;
	}

	/**
	 * Sends the socket login with account name, password, device id, the fixed "2" field and the
	 * JPush registration id; the reply returns through onRecvData as protocol 4100.
	 */
	private void LoginRequest() {
		LoginRequest request = new LoginRequest(1, mAccount.getName(), mAccount.getPwd(), UbiApplication.getDeviceId_2(), "2", JPushInterface.getRegistrationID(UbiApplication.getInstance().getApplicationContext()));

		request.messageSeq = generateID();
		SendData sendData = new SendData();
		sendData.isSuccessed = false;
		sendData.messageId = request.messageSeq;
		sendData.protocolNo = request.protocalVersion;
		try {
			sendData.data = request.pack();
			if (mAccount.getSocketConnection() != null) {
				mAccount.getSocketConnection().sendData(sendData);
			} else {
				mAccount.setStatus(Account.State.OFFLINE);
				if (mStatusListener != null) {
					mStatusListener.onStatusChanged(mAccount);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any previous account with a fresh DISABLED one, tells the register listener the
	 * attempt started, and opens a new connection, clearing the old one.
	 */
	public void startLogin(String userName, String pwd) {
		mAccount = new Account();
		mAccount.setStatus(Account.State.DISABLED);
		mAccount.setName(userName);
		mAccount.setPwd(pwd);
		if (mRegisterListener != null) {
			mRegisterListener.onRegisterStart();
		}
		reconnectAccount(mAccount, true);
	}

	/**
	 * 处理成功的连接
	 */
	public void onConnectSuccessed() {
		// Login is sent only after the socket reports it is connected.
		LoginRequest();
	}

	/**
	 * 处理失败的连接
	 */
	public void onConnectFailed() {

	}

	/**
	 * Keeps only the latest pushed SIP account and name, overwriting both keys on each push.
	 */
	private void saveSipInfo(String sip, String name) {

		SharedPreferences loginInfo = getSharedPreferences("SIPACCOUNT", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = loginInfo.edit();
		localEditor.putString("sip", sip);
		localEditor.putString("name", name);
		localEditor.commit();

	}






}
