/*
 * Activity with a custom on-screen keyboard that builds a call code in an entry field, looks up
 * matching contacts as the user types, and places voice or video calls through UbiLinphoneManager.
 * A key touch shows a preview popup, appends the key's label on release and starts a delayed
 * search; isPost, position and lastDownTime let a quick later key press cancel the pending one,
 * and the search result fills the list. Choosing an entry from ChooseVillageActivity sets isGC,
 * xqid and administrator, which switch calls to the xqid-prefixed path checked through http_190;
 * delVillage clears them again. onCreate must run initView before initStatus and initKeyBoard,
 * because both use the views it looks up.
 */
package com.calvodor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.DialLogAdapter;
import com.calvodor.app.comunication.bean.IntellegenceSearchBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.PermissionHelper;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.linphone.UbiLinphoneManager;
import org.linphone.UbiMainService;

public class KeyBoardActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, TextWatcher {

	private final String TAG = "KeyBoardActivity";
	private EditText phoneNumEdit;
	private ListView listView;
	private DialLogAdapter adapter;
	private TextView tvName;
	private ImageView delIB;
	private ImageView hideIB;
	private LinearLayout selectHomeIB;
	private ImageView callIB;
	private ImageView callVideoIB;
	private ImageView iv_keyboard_xx;
	private ImageView iv_keyboard_yy;
	private ImageView iv_keyboard_sp;
	private ImageView iv_xq_glc;
	private LinearLayout ll_layout;
	private TextView key0;
	private TextView key1;
	private TextView key2;
	private TextView key3;
	private TextView key4;
	private TextView key5;
	private TextView key6;
	private TextView key7;
	private TextView key8;
	private TextView key9;
	private TextView keya;
	private TextView keyb;
	private TextView keyc;
	private TextView keyd;
	private TextView keye;
	private TextView keyf;
	private TextView keyg;
	private TextView keyh;
	private TextView keyi;
	private TextView keyj;
	private TextView keyk;
	private TextView keyl;
	private TextView keym;
	private TextView keyn;
	private TextView keyo;
	private TextView keyp;
	private TextView keyq;
	private TextView keyr;
	private TextView keys;
	private TextView keyt;
	private TextView keyu;
	private TextView keyv;
	private TextView keyw;
	private TextView keyx;
	private TextView keyy;
	private TextView keyz;
	private ImageView keylowerupercase;
	private boolean lower_upercase;
	private TextView tvHint;
	/**
	 * Stays disabled until the entry field has text; afterTextChanged and initStatus toggle it
	 * together with the two talkback buttons.
	 */
	private RelativeLayout keysendmeg;// 消息
	private RelativeLayout vidce_talkback;// 语音对讲
	private RelativeLayout video_talkback;// 视频对讲
	private PopupWindow popupWindow;

	/**
	 * 0 by default and after delVillage, 1 after a successful return from ChooseVillageActivity;
	 * it picks the direct or the xqid-prefixed call path.
	 */
	private int isGC;
	/**
	 * Account called by the iv_xq_glc button; null before any selection and "" after delVillage,
	 * and both cases are rejected with a toast.
	 */
	private String administrator;
	private int xqid;
	private LinearLayout delVillage;
	/**
	 * One entry per doSearch call, indexed by position; an entry turns false when the next search
	 * starts within 500 ms, so that search's task skips the request.
	 */
	private List<Boolean> isPost = new ArrayList<Boolean>();
	private long lastDownTime;
	/**
	 * Starts at -1 so the first doSearch uses index 0, matching the first element added to isPost.
	 */
	private int position = -1;
	private boolean isQuickShow;
	/**
	 * 用于标识当前是否呼叫音频，不是呼叫视频的标识
	 */
	private boolean mIsCallAudio = true;
	private boolean mIsSelectAll = false;

	/**
	 * Empty list handed to the adapter before each delayed search, so old results are cleared
	 * while the wait runs.
	 */
	private List<IntellegenceSearchBean.ContactsParams> emptyList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_board);

		initView();
		// Runs before initKeyBoard registers the text watcher, so initStatus has to enable the
		// buttons and swap the icons itself.
		initStatus(getIntent().getFlags());
		initKeyBoard();
	}

	/**
	 * 初始化状态
	 */
	private void initStatus(int flag) {
		// Only when the launching intent's flags equal exactly 1 and it carries a callNum extra;
		// otherwise the screen opens empty.
		if (flag == 1 && getIntent().getStringExtra("callNum") != null) {
			String num = getIntent().getStringExtra("callNum");
			phoneNumEdit.setText(num);
			keysendmeg.setEnabled(true);
			vidce_talkback.setEnabled(true);
			video_talkback.setEnabled(true);
			tvHint.setVisibility(View.GONE);
			iv_keyboard_xx.setImageResource(R.mipmap.jy_duijiang2_xx);
			iv_keyboard_yy.setImageResource(R.mipmap.jy_duijiang1_xx);
			iv_keyboard_sp.setImageResource(R.mipmap.jy_duijiang3_xx);
			// The call starts at once with the upper-cased, trimmed field text, without a search
			// or the isGC path.
			UbiLinphoneManager.getInstance()
					.newOutgoingCall(
							phoneNumEdit.getText().toString().toUpperCase(Locale.US)
									.trim());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume so the system keyboard stays hidden after returning from
		// another screen.
		HideKeyboard();
	}

	/**
	 * 隐藏自带的软件盘
	 */
	private void HideKeyboard() {
		// On API 10 and lower the field gets no input type, so no system keyboard opens for it.
		if (Build.VERSION.SDK_INT <= 10) {
			phoneNumEdit.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// The method is looked up and called by reflection; if that fails, the stack trace
				// is printed and only the hidden soft input state set above applies.
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumEdit, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		phoneNumEdit = (EditText) findViewById(R.id.show_phone_num_edit);
		selectHomeIB = (LinearLayout) findViewById(R.id.selecthome);
		key0 = (TextView) findViewById(R.id.key0);
		key1 = (TextView) findViewById(R.id.key1);
		key2 = (TextView) findViewById(R.id.key2);
		key3 = (TextView) findViewById(R.id.key3);
		key4 = (TextView) findViewById(R.id.key4);
		key5 = (TextView) findViewById(R.id.key5);
		key6 = (TextView) findViewById(R.id.key6);
		key7 = (TextView) findViewById(R.id.key7);
		key8 = (TextView) findViewById(R.id.key8);
		key9 = (TextView) findViewById(R.id.key9);
		keyq = (TextView) findViewById(R.id.keyq);
		keyw = (TextView) findViewById(R.id.keyw);
		keye = (TextView) findViewById(R.id.keye);
		keyr = (TextView) findViewById(R.id.keyr);
		keyt = (TextView) findViewById(R.id.keyt);
		keyy = (TextView) findViewById(R.id.keyy);
		keyu = (TextView) findViewById(R.id.keyu);
		keyi = (TextView) findViewById(R.id.keyi);
		keyo = (TextView) findViewById(R.id.keyo);
		keyp = (TextView) findViewById(R.id.keyp);
		keya = (TextView) findViewById(R.id.keya);
		keys = (TextView) findViewById(R.id.keys);
		keyd = (TextView) findViewById(R.id.keyd);
		keyf = (TextView) findViewById(R.id.keyf);
		keyg = (TextView) findViewById(R.id.keyg);
		keyh = (TextView) findViewById(R.id.keyh);
		keyj = (TextView) findViewById(R.id.keyj);
		keyk = (TextView) findViewById(R.id.keyk);
		keyl = (TextView) findViewById(R.id.keyl);
		keyz = (TextView) findViewById(R.id.keyz);
		keyx = (TextView) findViewById(R.id.keyx);
		keyc = (TextView) findViewById(R.id.keyc);
		keyv = (TextView) findViewById(R.id.keyv);
		keyb = (TextView) findViewById(R.id.keyb);
		keyn = (TextView) findViewById(R.id.keyn);
		keym = (TextView) findViewById(R.id.keym);
		delIB = (ImageView) findViewById(R.id.del);
		keylowerupercase = (ImageView) findViewById(R.id.keylowerupercase);

		iv_keyboard_xx = (ImageView) findViewById(R.id.iv_keyboard_xx);
		iv_keyboard_yy = (ImageView) findViewById(R.id.iv_keyboard_yy);
		iv_keyboard_sp = (ImageView) findViewById(R.id.iv_keyboard_sp);

		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		iv_xq_glc = (ImageView) findViewById(R.id.iv_xq_glc);
		iv_xq_glc.setOnClickListener(this);

		callIB = (ImageView) findViewById(R.id.iv_keyboard_yy);
		callVideoIB = (ImageView) findViewById(R.id.iv_keyboard_sp);
		tvName = (TextView) findViewById(R.id.tv_name);
		delVillage = (LinearLayout) findViewById(R.id.del_village);
		delVillage.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		keysendmeg = (RelativeLayout) findViewById(R.id.keysendmeg);
		vidce_talkback = (RelativeLayout) findViewById(R.id.vidce_talkback);
		video_talkback = (RelativeLayout) findViewById(R.id.video_talkback);
		// All three actions start disabled; they become usable once afterTextChanged sees text in
		// the field.
		keysendmeg.setEnabled(false);
		vidce_talkback.setEnabled(false);
		video_talkback.setEnabled(false);
		keysendmeg.setOnClickListener(this);
		vidce_talkback.setOnClickListener(this);
		video_talkback.setOnClickListener(this);
		keylowerupercase.setOnClickListener(this);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getString(R.string.app_keydoard_title));
		initGuaidView();
	}

	private void initKeyBoard() {
		phoneNumEdit.addTextChangedListener(this);
		key0.setOnTouchListener(this);
		key1.setOnTouchListener(this);
		key2.setOnTouchListener(this);
		key3.setOnTouchListener(this);
		key4.setOnTouchListener(this);
		key5.setOnTouchListener(this);
		key6.setOnTouchListener(this);
		key7.setOnTouchListener(this);
		key8.setOnTouchListener(this);
		key9.setOnTouchListener(this);
		keyq.setOnTouchListener(this);
		keyw.setOnTouchListener(this);
		keye.setOnTouchListener(this);
		keyr.setOnTouchListener(this);
		keyt.setOnTouchListener(this);
		keyy.setOnTouchListener(this);
		keyu.setOnTouchListener(this);
		keyi.setOnTouchListener(this);
		keyo.setOnTouchListener(this);
		keyp.setOnTouchListener(this);
		keya.setOnTouchListener(this);
		keys.setOnTouchListener(this);
		keyd.setOnTouchListener(this);
		keyf.setOnTouchListener(this);
		keyg.setOnTouchListener(this);
		keyh.setOnTouchListener(this);
		keyj.setOnTouchListener(this);
		keyk.setOnTouchListener(this);
		keyl.setOnTouchListener(this);
		keyz.setOnTouchListener(this);
		keyx.setOnTouchListener(this);
		keyc.setOnTouchListener(this);
		keyv.setOnTouchListener(this);
		keyb.setOnTouchListener(this);
		keyn.setOnTouchListener(this);
		keym.setOnTouchListener(this);
		delIB.setOnClickListener(this);
		selectHomeIB.setOnClickListener(this);
	}

	/**
	 * Called only while adapter is null, from the first successful search; later results reuse
	 * this adapter through setList.
	 */
	private void initList(List<IntellegenceSearchBean.ContactsParams> params) {
		adapter = new DialLogAdapter(this);
		adapter.setList(params);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the picked contact's show_name into the field, which fires
				// afterTextChanged but no new search.
				phoneNumEdit.setText(((IntellegenceSearchBean.ContactsParams) adapter.getItem(position)).getShow_name());
			}
		});
		
	}

	protected void onWrongDestinationAddress() {
		Toast.makeText(KeyBoardActivity.this, String.format(getResources()
				.getString(R.string.warning_wrong_destination_address),
				phoneNumEdit.getText().toString()), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.del_village:// 删除关联小区
			delVillage();
			break;
		case R.id.iv_xq_glc:
			mIsCallAudio = true;
			try {
				// An incoming call that is waiting is answered instead; only when there is none
				// does the administrator call start.
				if (!UbiLinphoneManager.getInstance()
						.acceptCallIfIncomingPending()) {
					if (administrator == null || "".equals(administrator)) {
						Toast.makeText(this, "拨打账号无效！", Toast.LENGTH_LONG).show();
						// This break leaves the whole switch, so no call is made for a missing
						// account.
						break;
					}
					UbiMainService.isGroupCallOutGoing = true;
					UbiLinphoneManager.getInstance().newOutgoingVideoCall(
							administrator);

				}
			} catch (Exception e) {
				// Any exception while starting the call ends the current call and shows the
				// wrong-destination toast with the field text.
				UbiLinphoneManager.getInstance().terminateCall();

				onWrongDestinationAddress();
			}
			break;
		case R.id.del:
			deletePhoneNum();
			// Searches again on the shortened text; when the field is now empty doSearch does
			// nothing and afterTextChanged hides the list.
			doSearch();
			break;
		case R.id.keylowerupercase:
			// Flips the case flag; because setShowPhoneNum appends each key's current label, the
			// case of typed letters follows this toggle.
			if (lower_upercase == true) {
				lower_upercase = false;
			} else {
				lower_upercase = true;
			}

			lowerUpercase();
			break;
		case R.id.keysendmeg:// 消息
			Intent intent = new Intent(this, PleaseExpectingActivity.class);
			intent.putExtra("title", "信息");
			startActivity(intent);
			break;
		case R.id.selecthome:// 选择小区
			Intent selectIntent = new Intent(this, ChooseVillageActivity.class);
			// Request code 1 is the one onActivityResult checks before reading the returned
			// extras.
			startActivityForResult(selectIntent, 1);
			break;
		case R.id.vidce_talkback:// 语音对讲
			// Returns without calling if PermissionHelper reports the phone permission as not
			// granted.
			if (!PermissionHelper.getInstance().getPhoneCallPermission(this)) {
				return;
			}
			Log.d(TAG, "vidce_talkback" + phoneNumEdit.getText().toString());
			// 或当前呼叫的状态是音频
			mIsCallAudio = true;
			try {
				if (!UbiLinphoneManager.getInstance()
						.acceptCallIfIncomingPending()) {
					final String sipCodeinput = phoneNumEdit.getText()
							.toString().toUpperCase(Locale.US).trim();
					if (sipCodeinput.length() > 0) {
						// Any isGC value other than 0 takes the prefixed path; e.g. xqid 12 and
						// input "ab" give sipCodeinput "AB" and sipCode "12_AB".
						if (isGC == 0) {
							UbiLinphoneManager.getInstance().newOutgoingCall(
									sipCodeinput);
						} else {
							final String sipCode = xqid + "_" + sipCodeinput;
							UbiHttpPosts.getInstance().http_190(this, sipCode,
									new OnResultListener() {

										@Override
										public void onCall(int resultCode,
												Object object) {
											// Result code 1 calls the plain code "AB"; any other
											// result marks a group call and dials "12_AB".
											if (resultCode == 1) {
												UbiLinphoneManager.getInstance()
														.newOutgoingCall(
																sipCodeinput);
											} else {
												UbiMainService.isGroupCallOutGoing = true;
												UbiLinphoneManager.getInstance()
														.newOutgoingCall(
																sipCode);

											}
										}
									});
						}

					} else {
						Toast.makeText(this, "拨打账号不能为空，请输入账号！",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				UbiLinphoneManager.getInstance().terminateCall();

				onWrongDestinationAddress();
			}
			break;
		case R.id.video_talkback:
			// 视频对讲
			String[] perms = { Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO };
			// Returns without calling unless both camera and audio recording permissions are
			// reported as granted.
			if (!PermissionHelper.getInstance().getSomePermissions(this, perms)) {
				return;
			}
			Log.d(TAG, "video_talkback" + phoneNumEdit.getText().toString());
			// 或当前呼叫的状态是视频
			mIsCallAudio = false;

			try {
				if (!UbiLinphoneManager.getInstance()
						.acceptCallIfIncomingPending()) {
					final String sipCodeinput = phoneNumEdit.getText()
							.toString().toUpperCase(Locale.US).trim();
					if (sipCodeinput.length() > 0) {
						// Unlike the voice branch this checks isGC == 1, so any other value dials
						// the typed code directly as a video call.
						if (isGC == 1) {
							final String sipCode = xqid + "_" + sipCodeinput;
							UbiHttpPosts.getInstance().http_190(this, sipCode,
									new OnResultListener() {

										@Override
										public void onCall(int resultCode,
												Object object) {
											if (resultCode == 1) {
												UbiLinphoneManager.getInstance()
														.newOutgoingVideoCall(
																sipCodeinput);
											} else {
												UbiMainService.isGroupCallOutGoing = true;
												UbiLinphoneManager.getInstance()
														.newOutgoingVideoCall(
																sipCode);

											}
										}
									});

						} else {
							UbiLinphoneManager.getInstance()
									.newOutgoingVideoCall(sipCodeinput);
						}

					} else {
						Toast.makeText(this, "拨打账号不能为空，请输入账号！",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				UbiLinphoneManager.getInstance().terminateCall();

				onWrongDestinationAddress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks the key up again by id and appends its current label, then moves the cursor to the end
	 * so the field shows the newest character.
	 */
	private void setShowPhoneNum(int id) {
		TextView textView = (TextView) findViewById(id);
		String num = phoneNumEdit.getText().toString();
		textView.getText().toString().toCharArray();
		num += textView.getText().toString();
		phoneNumEdit.setText(num);
		phoneNumEdit.setSelection(num.length());
	}

	/**
	 * 删除电话号码
	 */
	private void deletePhoneNum() {
		// Removes only the last character; an empty field is left unchanged.
		if (phoneNumEdit.getText() == null) {
			return;
		}
		String phoneNum = phoneNumEdit.getText().toString();
		if (!phoneNum.equals("")) {
			phoneNum = phoneNum.substring(0, phoneNum.length() - 1);
			phoneNumEdit.setText(phoneNum);
			phoneNumEdit.setSelection(phoneNum.length());
		}

	}

	/**
	 * 显示键盘弹出提示
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_keyboard, null);
		TextView keyNumText = (TextView) contentView
				.findViewById(R.id.tv_number);
		TextView keyText = (TextView) view;
		keyNumText.setText(keyText.getText().toString());

		// The final true makes the popup focusable.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置好参数之后再show
		contentView.measure(0, 0);
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		int[] location = new int[2];
		// 获得位置 这里是位置显示方式,在点击的单元格的正上方
		view.getLocationOnScreen(location);
		// Centres the popup above the touched key: a key at x 100, y 800, width 60 with an 80 by
		// 90 popup gives x = 100 + 30 - 40 = 90 and y = 800 - 90 = 710.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
				+ view.getWidth() / 2 - popupWidth / 2, location[1]
				- popupHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			// Each down event inflates a new popup for the touched key and keeps it in popupWindow
			// until the up event.
			showPopupWindow(v);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// The character is appended only when a popup is still showing, and popupWindow is
			// cleared so a later up event cannot append again.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				setShowPhoneNum(v.getId());
			}

			// Called on every up event, whether a character was appended or not.
			doSearch();
			break;
		}
		}
		// Returning true consumes the whole touch sequence, so these keys react only through this
		// handler.
		return true;
	}

	/**
	 * 智能搜索
	 */
	private void doSearch() {
		// An empty field starts no search, and the list was already hidden by afterTextChanged.
		if (!phoneNumEdit.getText().toString().equals("")) {
			isPost.add(true);
			position++;
			// The task receives its own index in isPost so it can later check whether it was
			// cancelled.
			new AsyncSearch().executeOnExecutor(
					Executors.newSingleThreadExecutor(), position);
			changeIsPost(System.currentTimeMillis(), position);
		}
	}

	/**
	 * 修改isPost的值
	 */
	private void changeIsPost(long time, int pos) {
		// Taps at t = 1000 ms (pos 3) and t = 1300 ms (pos 4) are 300 ms apart, so isPost[3]
		// becomes false and only task 4 may post; the pos > 0 check keeps index 0 from looking
		// back to -1.
		if (time - lastDownTime < 500 && pos > 0) {
			isPost.set(pos - 1, false);
		}
		lastDownTime = time;
	}

	/**
	 * 请求智能搜索
	 * 
	 * @throws Exception
	 */
	private void httpPost() throws Exception {
		RequestParams params = new RequestParams();
		params.put("PV", 1);
		params.put("SEQ", 1001);
		params.put("CMD", 204);
		// jyhid comes from the logged-in user kept in NewMainActivity.loginBean, and value is the
		// field text at the moment of the post, not at the key press.
		params.put("jyhid", NewMainActivity.loginBean.getUsername());
		params.put("value", phoneNumEdit.getText().toString());
		String url = "https://www.dialer.example:8443/api_interface.php";
		HttpClientUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Tools.hideLoadingDialog();
				String result = null;
				try {
					// If UTF-8 decoding failed, result stays null and is still passed on to
					// GsonUtil.
					result = new String(responseBody, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				System.out.println(result);
				IntellegenceSearchBean bean = GsonUtil.GsonToBean(result,
						IntellegenceSearchBean.class);
				// The first response creates the adapter and list; later ones only replace the
				// adapter's data.
				if (adapter == null) {
					initList(bean.getParams());
				} else {
					adapter.setList(bean.getParams());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Tools.showToast(KeyBoardActivity.this, "请求失败！");
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text disables the actions, hides the results and shows the hint; any text reverses
		// all of that and swaps in the active icons.
		if (phoneNumEdit.length() == 0) {
			keysendmeg.setEnabled(false);
			vidce_talkback.setEnabled(false);
			video_talkback.setEnabled(false);
			listView.setVisibility(View.GONE);
			tvHint.setVisibility(View.VISIBLE);

			iv_keyboard_xx.setImageResource(R.mipmap.app_keyboard_xxoff);
			iv_keyboard_yy.setImageResource(R.mipmap.app_keyboard_dhoff);
			iv_keyboard_sp.setImageResource(R.mipmap.app_keyboard_spoff);

		} else {
			keysendmeg.setEnabled(true);
			vidce_talkback.setEnabled(true);
			video_talkback.setEnabled(true);
			listView.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.GONE);

			iv_keyboard_xx.setImageResource(R.mipmap.jy_duijiang2_xx);
			iv_keyboard_yy.setImageResource(R.mipmap.jy_duijiang1_xx);
			iv_keyboard_sp.setImageResource(R.mipmap.jy_duijiang3_xx);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the selection only for request code 1 with RESULT_OK; a cancelled choice keeps the
		// previous isGC, xqid and administrator.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			isGC = 1;
			String name = data.getStringExtra("name"); // 小区名
			administrator = data.getStringExtra("administrator"); // 管理员账号
			// xqid falls back to 0 if the extra is missing.
			xqid = data.getIntExtra("xqid", 0); // 小区id
			tvName.setText(name);
			delVillage.setVisibility(View.VISIBLE);
			iv_xq_glc.setVisibility(View.VISIBLE);
			ll_layout.setBackgroundResource(R.drawable.bg_village);
		}
	}

	private void delVillage() {
		isGC = 0;
		// Also clears the group call flag in UbiMainService, so a later direct call is not marked
		// as a group call.
		UbiMainService.isGroupCallOutGoing = false;
		tvName.setText("选择小区");
		ll_layout.setBackgroundResource(R.drawable.bg_villages);
		iv_xq_glc.setVisibility(View.GONE);
		delVillage.setVisibility(View.GONE);
		// Reset to "" so the iv_xq_glc check rejects the call until a new selection arrives.
		administrator = "";
		xqid = 0;
	}

	private void lowerUpercase() {
		// true sets all 26 letter keys to upper case labels and false to lower case; digit keys
		// are never changed.
		if (lower_upercase == true) {
			keyq.setText("Q");
			keyw.setText("W");
			keye.setText("E");
			keyr.setText("R");
			keyt.setText("T");
			keyy.setText("Y");
			keyu.setText("U");
			keyi.setText("I");
			keyo.setText("O");
			keyp.setText("P");
			keya.setText("A");
			keys.setText("S");
			keyd.setText("D");
			keyf.setText("F");
			keyg.setText("G");
			keyh.setText("H");
			keyj.setText("J");
			keyk.setText("K");
			keyl.setText("L");
			keyz.setText("Z");
			keyx.setText("X");
			keyc.setText("C");
			keyv.setText("V");
			keyb.setText("B");
			keyn.setText("N");
			keym.setText("M");
		} else {
			keyq.setText("q");
			keyw.setText("w");
			keye.setText("e");
			keyr.setText("r");
			keyt.setText("t");
			keyy.setText("y");
			keyu.setText("u");
			keyi.setText("i");
			keyo.setText("o");
			keyp.setText("p");
			keya.setText("a");
			keys.setText("s");
			keyd.setText("d");
			keyf.setText("f");
			keyg.setText("g");
			keyh.setText("h");
			keyj.setText("j");
			keyk.setText("k");
			keyl.setText("l");
			keyz.setText("z");
			keyx.setText("x");
			keyc.setText("c");
			keyv.setText("v");
			keyb.setText("b");
			keyn.setText("n");
			keym.setText("m");
		}
	}

	private void httpSize() {
	}

	/**
	 * 请求数据的异步类
	 * 
	 */
	private class AsyncSearch extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (adapter != null)
				adapter.setList(emptyList);

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean tf = true;
			try {
				// The 700 ms wait is longer than the 500 ms window in changeIsPost, so a key press
				// that follows within that window can cancel this task before the check below.
				Thread.sleep(700);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reads the flag set by changeIsPost; false means a newer search replaced this one and
			// no request is sent.
			if (isPost.get(params[0])) {
				Log.i("=======执行请求=======", "开始执行:" + params[0]);
			} else {
				Log.i("=======执行请求=======", "取消执行:" + params[0]);
				tf = false;
			}
			return tf;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.i("=======执行请求=======", "请求完成，显示出来");
				// Checked again after the wait because the user may have cleared the field in the
				// meantime.
				if (!phoneNumEdit.getText().toString().equals("")) {
					// 执行异步
					try {
						httpPost();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("=======执行请求=======", "请求出错");
					}
				}

			} else {
				Log.i("=======执行请求=======", "没有请求");

			}
		}
	}

	private void initGuaidView() {
		final ImageView iv_guaid = (ImageView) findViewById(R.id.iv_guaid);
		iv_guaid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		// Defaults to true when nothing is stored yet, so the guide image appears only on the
		// first visit and false is saved at once.
		boolean isFirst = (Boolean) SharedPreferencesUtil.getObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_KEYBOARD", true);
		if (isFirst){
			SharedPreferencesUtil.saveObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_KEYBOARD", false);
			iv_guaid.setVisibility(View.VISIBLE);
		}
	}
}
