/*
 * Shows the user's recent calls as a list fetched from the server, caches them in the local
 * database, and opens a conversation when a row is tapped. A long press records the row and opens
 * a popup with call, add-contact, block and delete actions. An edit mode allows several rows to be
 * checked and deleted both locally and on the server. Every refresh goes through setAdapter, which
 * clears the shared normal_list, installs an empty adapter and lets the http_202 reply refill the
 * list. The Linphone core listener and an RxBus subscription trigger refreshes and registration
 * banners while the activity lives; onDestroy detaches both.
 */
package com.calvodor.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.HistoryAdapter;
import com.calvodor.app.community.fragment.CircleImgGvAdapter;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.comunication.bean.HistoryBean;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.app.db.model.MsgList;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.message.MessageListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHomeFrag;
import com.calvodor.app.rxutil.RxForZJTX;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.pack.Response;
import com.calvodor.pack.message.ResponseFactory;
import com.calvodor.pack.message.SipResponse;
import com.calvodor.socket.SocketConnection;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.HttpClientUtil;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;
import org.linphone.UbiMainService;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as socket callback, view click listener and Rx hook holder; all button clicks meet in
 * onClick, dispatched by view id, and socket data arrives in onRecvData.
 */
public class HistoryActivity extends BaseActivity implements com.calvodor.socket.Callback, View.OnClickListener,RxImpl {

    /**
     * Account of the row last long-pressed; popup calls fall back to it when userName is null, and
     * the dialog actions in showMenu use it directly.
     */
    private String mPressedSipId = "";
    private ListView listView;
    /**
     * Set from the same row as mPressedSipId on each long press; the popup delete copies
     * mPressedSipId into it when it is null.
     */
    private String userName;
    public static boolean isHangUp = false;
    CoreListenerStub mListener;
    private String lastKeycode = "";
    private int lastClickCnt = 0;
    private long lastClickTime = 0;
    private ChooseVillagePopupWindow chooseVillagePopupWindow;
    private CircleImgGvAdapter circleAdapter;
    /**
     * Adapter position of the long-pressed row; the add-contact action reads nickname and account
     * from this position when the popup item is tapped.
     */
    private int longClickPosition;
    /**
     * Replaced by a new HistoryAdapter on every setAdapter, fetch reply and multi-delete, so
     * methods read this field each time rather than keeping a reference.
     */
    private HistoryAdapter adapter;
    /**
     * Null until createConnection runs; closeConnection dereferences it without a check, so it
     * must be called only after createConnection.
     */
    private SocketConnection mSocketConnection = null;

    private TextView tv_selectAll;
    private CheckBox selectAll;//全选
    private LinearLayout ll_selectAll;
    private RelativeLayout rl_control;//全选区域
    private Button btn_cancle;//取消
    private Button btn_delete;//删除
    private boolean isEditMode;//编辑模式
    /**
     * Backing list handed to every HistoryAdapter built here; it is cleared in setAdapter and
     * refilled from the http_202 reply, and multi-delete removes entries from it.
     */
    private List<HistoryBean.CallParams> normal_list;
    private static final long CLICK_GAP = 1*1000;
    CountDownTimer mCountDownTimer;

    private EditText searchBar;
    private RelativeLayout mSearchRL;
    /**
     * Selects an audio call (true) or a video call (false) when onRecvData receives a successful
     * SIP account reply.
     */
    private boolean mIsCallAudio = true;
    /**
     * Mirrors select-all mode; set by enterSelAllMode and cleared by exitSelAllMode and
     * exitEditMode.
     */
    private boolean mIsSelectAll = false;
    private int count = 0;
    /**
     * Static flag that the message callback resets to false whenever a message arrives.
     */
    public static boolean isRefreshHistoryFragment = false;//和isRefresh不能相同

    private RxForHomeFrag forHomeFrag;
    public static boolean hasUnReadMsg = false;

    /**
     * Number of checked rows in edit mode: each row tap changes it by one, select-all sets it to
     * the list size, and exitSelAllMode sets it to 0.
     */
    private int selectSum;
    private Subscription subscription;


    /**
     * initViews must run first because the list listeners, the registration banner used by the
     * Linphone callbacks and the list refilled by refresh are all bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // On first install, passes false and the current time in milliseconds to Tools; refresh
        // later reads the first-install time back through Tools.
        if (Tools.isFirstInstall(HistoryActivity.this)){
            Tools.setFirstInstall(this,false,System.currentTimeMillis());
        }
        initViews();
        initPop();
        initLinPhoneListener();
        initRx();
    }

    /**
     * Header views are fields inherited from the base activity; this binds them and sets the back
     * and edit labels.
     */
    private void initViews() {
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(R.string.app_history_title);
        LayoutUtil.getInstance().getFocus(headTitle);

        headBackimg = (ImageView) findViewById(R.id.head_backimg);
        headBackimg.setImageResource(R.mipmap.history_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(R.string.app_door_back);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(this);
        headBack.setVisibility(View.VISIBLE);

        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRightext.setText(R.string.app_history_edit);
        headRightext.setOnClickListener(this);
        // The edit toggle starts hidden, but onClick still handles it by switching edit mode on or
        // off.
        headRightext.setVisibility(View.GONE);

        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        //搜索栏
        mSearchRL = (RelativeLayout) findViewById(R.id.rl_searchbar);

        searchBar = (EditText) findViewById(R.id.searchbar);
        //搜索栏

        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);

        selectAll = (CheckBox) findViewById(R.id.selectall);
        ll_selectAll = (LinearLayout) findViewById(R.id.ll_selectall);
        ll_selectAll.setOnClickListener(this);

        tv_selectAll = (TextView) findViewById(R.id.tv_selectall);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);

        registerRL = (RelativeLayout) findViewById(R.id.net_error_rl);

        // Created here so setAdapter, which returns early while normal_list or listView is null,
        // works from the first onResume.
        normal_list = new ArrayList<>();

        listView = (ListView) findViewById(R.id.lv_history);
        // Must follow the listView lookup, since the listeners are attached to that view.
        initListViewOnItemClick();
    }

    /**
     * The tap behaviour depends on the adapter's multi-select flag: outside edit mode a tap opens
     * a conversation; inside edit mode it toggles the row's check.
     */
    private void initListViewOnItemClick(){
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        //如果,当前不是编辑模式,跳至对话详情activity
                        if (!adapter.getMultiSelect()){
                            //点击某条会话,设置消息未读量为0
                            MessageListener.saveMsgHistoryListUnread(HistoryActivity.this, adapter.getItem(position).getTheguy(), 0);

                            //将会话朋友的sip号,昵称传至对话详情界面
                            HistoryBean.CallParams list = adapter.getItem(position);
                            // The row's account is passed twice, as friendSipId and as userName,
                            // together with its nickname and theguy_id; its unread count was reset
                            // to 0 just above.
                            Intent intent;
                            Log.d("msglist","msglist is >>>" + list);
                            intent = new Intent(HistoryActivity.this, ConversationActivity.class);
                            intent.putExtra("friendSipId", adapter.getItem(position).getTheguy());
                            intent.putExtra("userName", adapter.getItem(position).getTheguy());
                            intent.putExtra("nickname", adapter.getItem(position).getNickname());
                            intent.putExtra("theguy_id", adapter.getItem(position).getTheguy_id());
                            // Reports the row's cid through http_216 before the conversation
                            // opens; the reply is only logged.
                            doHttp(adapter.getItem(position).getCid());
                            startActivity(intent);
                        }else{
                            // In multi-select mode the tap flips the checkbox, swaps its icon,
                            // writes the new state into the adapter's check array at this position
                            // and moves selectSum by one.
                            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select);
                            if (cb.isChecked()) {
                                cb.setButtonDrawable(R.mipmap.radio_unselect);
                                cb.setChecked(false);
                                adapter.getCheckArray().put(position, false);
                                selectSum--;
                            } else {
                                cb.setButtonDrawable(R.mipmap.radio_select);
                                cb.setChecked(true);
                                adapter.getCheckArray().put(position, true);
                                selectSum++;
                            }
                            // When the last checked row is unchecked, the code leaves select-all
                            // mode, which writes false for every position and resets selectSum to
                            // 0; edit mode itself stays on.
                            if (selectSum <= 0){
                                btn_delete.setVisibility(View.GONE);
                                exitSelAllMode();
                            }else{
                                btn_delete.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
        );

        // Always returns true, so the long press is consumed and no item click follows; in
        // multi-select mode it does nothing else.
        listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                                   long id) {
                        if (adapter.getMultiSelect()){
                            return true;
                        }
                        // The popup actions run later and read these fields, not the row, so they
                        // are recorded before the popup is shown.
                        longClickPosition = position;
                        mPressedSipId = adapter.getItem(position).getTheguy();
                        userName = adapter.getItem(position).getTheguy();
                        // Anchors the popup at the bottom centre of the root layout.
                        chooseVillagePopupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return true;
                    }
                }
        );

    }

    /**
     * Error banner: shown when registration state becomes Failed or None, and hidden when it
     * becomes Ok.
     */
    RelativeLayout registerRL;

    //初始化CoreListener,监听消息接收与注册状态
    private void initLinPhoneListener() {
        // Both callbacks touch views, so every UI change is posted with runOnUiThread.
        mListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {
                // Clears the static flag on each received message before the list is reloaded.
                if (isRefreshHistoryFragment) {
                    isRefreshHistoryFragment = false;
                }
                // refresh ends in setAdapter, which replaces the list adapter, so it is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
                // Ok hides the banner, Failed and None show it, and any other state, such as
                // progress, leaves it as it is.
                if (state.equals(RegistrationState.Ok))
                    hideRegisterError();
                if (state.equals(RegistrationState.Failed))
                    showRegisterError();
                if (state.equals(RegistrationState.None))
                    showRegisterError();
            }
        };
        // The listener is attached only when the Linphone core exists; onDestroy removes it under
        // the same check.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null){
            lc.addListener(mListener);
        }
    }

    /**
     * Returns the stored isGC value of the chat-list row for sipId, or 0 when there is no row; it
     * also sets the static isGroupCallOutGoing to true only for 1 and false for other values, and
     * leaves it unchanged when no row exists.
     */
    private int isGC(Activity context, String sipId) {
        MsgList msgList = DbHelper.getInstance().getMsgList(context, sipId);
        if (msgList != null) {
            int isGC = msgList.getIsGC();
            if (isGC == 1) {
                UbiMainService.isGroupCallOutGoing = true;
            } else {
                UbiMainService.isGroupCallOutGoing = false;
            }
            return isGC;
        }
        return 0;
    }

    /**
     * Called from the Core registration callback, so the visibility change is posted to the UI
     * thread.
     */
    private void showRegisterError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerRL.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same posting rule as showRegisterError, for the Ok state.
     */
    private void hideRegisterError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerRL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The reply bytes are decoded as UTF-8 JSON and logged with the cid; a result of 0 returns
     * early, and decoding or parse errors are printed, not rethrown.
     */
    private void doHttp(final int cid){
        UbiHttpPosts.getInstance().http_216(cid, new OnResultListener() {
            @Override
            public void onCall(int resultCode, Object data) {
                try {
                    String strJson = null;
                    strJson = new String((byte[]) data, "utf-8");
                    JSONObject object = new JSONObject(strJson);
                    Log.i("==“最近通讯”是否显示红点==",strJson);
                    Log.i("======“cid======",""+cid);
                    int result = object.getInt("result");
                    if (result == 0){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads from the server on every resume, so coming back from a conversation or a call shows
     * fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        setAdapter();

    }

    /**
     * Builds five popup rows, each a map holding one key, name; the click listener dispatches by
     * row position, so the order of itemNames must match the branches below.
     */
    private void initPop() {
        String[] itemNames = new String[]{"语音呼叫", "视频呼叫", "添至联系人", "拉黑", "删除"};
        if (itemNames.length > 0) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (int i = 0; i < itemNames.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", itemNames[i]);
                items.add(map);
            }
            chooseVillagePopupWindow = new ChooseVillagePopupWindow(this,
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            int pos = position;

                            // Positions 0 and 1 call userName, falling back to mPressedSipId when
                            // it is null; both are set together on long press.
                            if (pos == 0) {
                                if (userName != null) {
                                    callAudio(userName);
                                }else{
                                    callAudio(mPressedSipId);
                                }
                                chooseVillagePopupWindow.dismiss();
                            } else if (pos == 1) {
                                if (userName != null) {
                                    callVideo(userName);
                                }else{
                                    callVideo(mPressedSipId);
                                }
                                chooseVillagePopupWindow.dismiss();

                            } else if (pos == 2) {
                                // Position 2 opens AddContactsActivity with a two-element array:
                                // the nickname first, then the account, both read at
                                // longClickPosition.
                                if (adapter != null) {

                                    //将昵称与sip号传递至添加联系人界面
                                    Intent intent = new Intent(HistoryActivity.this, AddContactsActivity.class);
                                    intent.putExtra("AddContactData", new String[]{adapter.getItem(longClickPosition).getNickname(), adapter.getItem(longClickPosition).getTheguy()});
                                    startActivity(intent);
                                }
                                chooseVillagePopupWindow.dismiss();
                            } else if (pos == 3) {
                                // Position 3 sends the pressed account to http_182; unlike the
                                // other branches, this one does not dismiss the popup.
                                UbiHttpPosts.getInstance().http_182(HistoryActivity.this,userName);
                            }else if (pos == 4){
                                // For delete, the pressed account is used as the lookup key when
                                // userName is null.
                                if (userName == null){
                                    userName = mPressedSipId;
                                }
                                DbHelper mDbHelper = DbHelper.getInstance();
                                // Reads the chat list and history rows by the pressed account; the
                                // server delete below uses fields of that list row, so it is
                                // skipped when that row is missing.
                                MsgList tMsgList = mDbHelper.getMsgList(HistoryActivity.this, userName);
                                if (tMsgList != null)
                                    MessageListener.deletePrivateMsgListHistory(HistoryActivity.this, tMsgList);
                                mDbHelper = DbHelper.getInstance();
                                // The history row is looked up and passed for deletion whether or
                                // not a chat-list row was found.
                                MsgHistory tMsgHistory = mDbHelper.getMsgHistory(HistoryActivity.this, userName);
                                MessageListener.deletePrivateMsgHistory(HistoryActivity.this, tMsgHistory);
                                if (tMsgList != null)
                                    httpPost_delete((tMsgList.getSipId()), tMsgList.getLastConversationTime());
                                // setAdapter refetches from the server, and that reply rewrites
                                // the local cache, so the removed row stays gone only if the
                                // server no longer returns it.
                                setAdapter();
                                chooseVillagePopupWindow.dismiss();
                            }
                        }
                    }, items, false);
        }
    }

    /**
     * Same as setAdapter; used after calls and by the dialog's delete row.
     */
    private void invalidateAdapter() {
        setAdapter();
    }

    /**
     * Clears normal_list and installs an empty adapter at once, then http_202 refills the list
     * asynchronously; RxForHomeFrag(1) is posted on the bus straight away, before any data
     * arrives.
     */
    private void setAdapter() {
        if (normal_list != null && listView != null) {
            normal_list.clear();

            adapter = new HistoryAdapter(this, normal_list);
            listView.setAdapter(adapter);

            httpPost_getData();
            RxBus.getInstance().post(new RxForHomeFrag(1));
        }
    }

    /**
     * Returns every chat-list row stored by DbHelper.
     */
    private List<? extends MsgList> loadHistoryWithRecentChat() {
        List<MsgList> list = DbHelper.getInstance().getAllMsgList(this);
        return list;
    }

    /**
     * Returns the chat-list rows that DbHelper selects for param.
     */
    private List<? extends MsgList> loadHistoryWithRecentChatByEdit(String param) {
        List<MsgList> list = DbHelper.getInstance().getMsgListsByParamString(this, param);
        return list;
    }

    /**
     * Builds a custom dialog from R.layout.alertdialog; dlg.show() comes before
     * getWindow().setContentView because an AlertDialog only creates its window content on show,
     * and setting it earlier would be overwritten.
     */
    private void showMenu() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,alertdialog.xml文件中定义view内容
        window.setContentView(R.layout.alertdialog);
        TextView tv_register = (TextView) window.findViewById(R.id.tv_content1);
        // The first row places an audio call to mPressedSipId and closes the dialog.
        tv_register.setText("语音拨号");
        tv_register.setVisibility(View.VISIBLE);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAudio(mPressedSipId);

                dlg.cancel();
            }
        });

        window.findViewById(R.id.ll_content2).setVisibility(View.VISIBLE);
        TextView tvSwitch = (TextView) window.findViewById(R.id.tv_content2);
        // The second row places a video call to mPressedSipId.
        tvSwitch.setText("视频拨号");
        tvSwitch.setVisibility(View.VISIBLE);
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVideo(mPressedSipId);

                dlg.cancel();
            }
        });
        TextView tvAddToContact = (TextView) window.findViewById(R.id.tv_content3);
        tvAddToContact.setText("添至通讯录");
        window.findViewById(R.id.ll_content3).setVisibility(View.VISIBLE);
        tvAddToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tvEdit = (TextView) window.findViewById(R.id.tv_content4);
        tvEdit.setText("编辑");
        // The edit row's container is hidden, so its enterEditMode handler cannot be reached from
        // this dialog.
        window.findViewById(R.id.ll_content4).setVisibility(View.GONE);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enterEditMode();

                dlg.cancel();
            }
        });
        TextView tvShanchu = (TextView) window.findViewById(R.id.tv_content5);
        tvShanchu.setText("删除");

        window.findViewById(R.id.ll_content5).setVisibility(View.VISIBLE);
        tvShanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete row only refetches the list through invalidateAdapter and closes the
                // dialog.
                invalidateAdapter();

                dlg.cancel();
            }
        });
    }

    //语音
    private void callAudio(String mDesiPhoneStr) {
        // If an incoming call is pending, it is answered and nothing is dialled; otherwise the
        // account is dialled, as video when isGC returns 1, and the list is refetched. Any
        // exception ends the current call.
        try {
            //有来电时先接听,否则呼出
            if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                String sipCode = mDesiPhoneStr;
                if (sipCode != null) {
                    // isGC also sets the static group-call flag as a side effect, so it runs
                    // before either call is started.
                    int isGc = isGC(this, mDesiPhoneStr);
                    //如果是群视频,则以群视频模式呼出
                    if (isGc == 1)
                        UbiLinphoneManager.getInstance().newOutgoingVideoCall(sipCode);
                    else
                        //不是群视频,则正常呼出
                        UbiLinphoneManager.getInstance().newOutgoingCall(sipCode);
                    invalidateAdapter();
                } else {
                    // A null account shows a toast and places no call.
                    Toast.makeText(HistoryActivity.this, "拨打账号无效！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            UbiLinphoneManager.getInstance().terminateCall();
        }
    }

    //视频
    private void callVideo(String sipAccount) {
        // Same flow as callAudio, but always places a video call and skips the group check.
        try {
            //有来电时先接听,否则呼出
            if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                String sipCode = sipAccount;
                if (sipCode != null) {
                    UbiLinphoneManager.getInstance().newOutgoingVideoCall(sipCode);
                    invalidateAdapter();
                } else {
                    Toast.makeText(HistoryActivity.this, "拨打账号无效！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            UbiLinphoneManager.getInstance().terminateCall();
        }
    }

    //通过sip账号获得联系人中保存的电话
    private String nameToSip(String sip) {
        // Looks up the key sip in the ACCOUNTSTOSIP preferences; returns null when the key is
        // absent.
        String name = null;

        SharedPreferences sipTpName = getSharedPreferences("ACCOUNTSTOSIP", Context.MODE_PRIVATE);
        name = sipTpName.getString(sip, null);
        return name;
    }

    @Override
    public void onDestroy() {
        // The core listener is removed before super.onDestroy so callbacks stop touching this
        // activity's views; the bus subscription is ended next.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null){
            lc.removeListener(mListener);
        }
        unSubRx();
        super.onDestroy();
    }

    //进入编辑模式
    private void enterEditMode() {
        // Hides the back button and the search bar, relabels the right header text as cancel,
        // shows the control bar and switches the adapter to multi-select.
        headBack.setVisibility(View.GONE);
        isEditMode = true;
        headRightext.setText(R.string.app_history_cancle);
        rl_control.setVisibility(View.VISIBLE);
        adapter.setMultiSelect(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchRL.setVisibility(View.GONE);
            }
        });
    }
    //退出编辑模式
    private void exitEditMode() {
        // Restores the header and search bar, hides the control bar and delete button, clears the
        // select-all label and flag, and turns multi-select off on the adapter.
        headBack.setVisibility(View.VISIBLE);
        isEditMode = false;
        headRightext.setText(R.string.app_history_edit);
        selectAll.setSelected(false);
        rl_control.setVisibility(View.GONE);
        tv_selectAll.setText("全选");
        mIsSelectAll = false;
        adapter.setMultiSelect(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchRL.setVisibility(View.VISIBLE);
                btn_delete.setVisibility(View.GONE);
            }
        });
    }
    //进入全选模式
    private void enterSelAllMode() {
        // Writes true for every adapter position and sets selectSum to the list size; for example,
        // with 3 rows, keys 0, 1 and 2 become true and selectSum becomes 3.
        selectAll.setSelected(true);
        selectSum = normal_list.size();
        tv_selectAll.setText("取消全选");
        mIsSelectAll = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getCheckArray().put(i, true);
        }
        adapter.setMultiSelect(true);
    }
    //退出全选模式
    private void exitSelAllMode() {
        // Writes false for every position instead of removing keys, so deleteSelItem still visits
        // these keys but skips them; multi-select stays on.
        selectAll.setSelected(false);
        selectSum = 0;
        tv_selectAll.setText("全选");
        mIsSelectAll = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getCheckArray().put(i, false);
        }
        adapter.setMultiSelect(true);
    }
    //删除选中项
    public void deleteSelItem() {
        // Only positions that were ever toggled have keys, so the loop skips rows never touched.
        // Each selected row is deleted here and on the server (CMD 212), as the single delete does.
        SparseBooleanArray sa = adapter.getCheckArray();
        // Rows are collected first and removed from normal_list after the loop, so the positions
        // used as keys still match the adapter during the loop.
        List<HistoryBean.CallParams> selected = new ArrayList<>();
        for (int i = 0; i < sa.size(); i++) {
            int key = sa.keyAt(i);
            if (sa.get(key)) {
                //删除selitem
                MsgList tMsgList = DbHelper.getInstance().getMsgList(this, adapter.getItem(key).getTheguy());
                if (tMsgList != null) {
                    MessageListener.deletePrivateMsgListHistory(this, tMsgList);
                    httpPost_delete(tMsgList.getSipId(), tMsgList.getLastConversationTime());
                }
                selected.add(adapter.getItem(key));
            }
        }
        // Edit mode is left on the old adapter, then a new adapter over the trimmed list replaces
        // it.
        exitEditMode();
        normal_list.removeAll(selected);
        adapter = new HistoryAdapter(this, normal_list);
        listView.setAdapter(adapter);
    }

    public void closeConnection() {
        // The callback is detached before disconnecting so no further data reaches this activity.
        mSocketConnection.setCallback(null);
        mSocketConnection.disconnect(false);
        mSocketConnection = null;
    }

    public SocketConnection createConnection() {
        // Any existing connection is detached and disconnected first, so only one connection ever
        // calls back into this activity.
        if (mSocketConnection != null) {
            mSocketConnection.setCallback(null);
            mSocketConnection.disconnect(false);
        }
        mSocketConnection = new SocketConnection(HistoryActivity.this, "service.example", 5120, 30000);
        // The new connection reconnects on its own and reports to this activity through the socket
        // callbacks.
        mSocketConnection.setAutoReconnect(true);
        mSocketConnection.setCallback(this);
        return mSocketConnection;
    }

    @Override
    public void onConnectSuccessed() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onRecvData(byte[] data, int messageId, int protocolNo) {
        Log.d("ubi", "onRecvData!");
        // Only protocol 8194 is acted on: a SipResponse with status 200 places a call to the
        // account it carries, audio or video according to mIsCallAudio, and any other status is
        // logged.
        Response respn = ResponseFactory.create(data, 8194);
        if (8194 == protocolNo) {
            respn = ResponseFactory.create(data, protocolNo);
            if (null != respn && respn instanceof SipResponse) {
                if (((SipResponse) respn).mStatus == 200) {
                    if (mIsCallAudio) {
                        callAudio(((SipResponse) respn).sipAccount);
                    } else {
                        callVideo(((SipResponse) respn).sipAccount);
                    }
                } else {
                    Log.d("FragmentCommunication", "onRecvData sip account failed code: " + ((SipResponse) respn).mStatus);
                }
            }
        }
    }

    @Override
    public void onSendFailed(int messageID) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle://取消删除
                exitEditMode();
                break;
            case R.id.btn_delete://删除选中的item
                deleteSelItem();
                break;
            case R.id.head_back:
                // Hides a soft keyboard opened from the search bar before the activity finishes.
                InputMethodManager imm = (InputMethodManager) searchBar.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    //软键盘关闭
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.head_rightext:
                // The header text toggles edit mode in both directions.
                if (isEditMode) {
                    exitEditMode();//退出编辑
                } else {
                    enterEditMode();//进入编辑
                }
                break;
            case R.id.ll_selectall://全选按钮
                // selectAll.isSelected() is set only by enterSelAllMode and cleared by
                // exitSelAllMode and exitEditMode, so it tracks the mode; the delete button is
                // shown only while all rows are selected.
                if (selectAll.isSelected()) {
                    exitSelAllMode();
                    btn_delete.setVisibility(View.GONE);
                } else {
                    enterSelAllMode();
                    btn_delete.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Ends in setAdapter, which refetches from the server; if anything before that throws, a toast
     * is shown and refresh is retried on the UI thread after a 5-second wait, repeating for as
     * long as it keeps failing.
     */
    public void refresh() {
        try {
            MsgList ml = new MsgList();
            ml.setFriendJid("客服");
            ml.setSipId("0");
            ml.setLastMsg("欢迎来到泛在家园！");
            ml.setLastType(-1);
            ml.setLastTimestamp(Tools.getFirstInstallTime(this));
            // The cast requires the application object to be UbiApplication; if it throws, control
            // goes to the retry path below.
            ml.setMySipId((((UbiApplication) getApplication()).getMySipId()));

            List list = new ArrayList();
            if (list != null && list.size() > 0) {
                normal_list.addAll(list);
            }
            setAdapter();
        } catch (Exception e) {
            Tools.showToast(this, "正在获取数据，请稍候");
            // The 5-second sleep runs on a new background thread so the UI thread is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("-------->>>>>>>>>>", "loadHistoryWithRecentChat() == null");
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void initRx() {
        // Each RxForZJTX event on the bus calls refresh on the main thread; errors are swallowed
        // by the empty handler.
        subscription = RxBus.getInstance().tObservable(RxForZJTX.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<RxForZJTX>() {
                            @Override
                            public void call(RxForZJTX zjtx) {
                                refresh();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }
                );
        // The subscription is also registered with the bus under the event class; unSubRx ends it
        // from onDestroy.
        RxBus.getInstance().addSubscription(RxForZJTX.class,subscription);
    }

    @Override
    public void unSubRx() {
        // Guards against a call before initRx and against unsubscribing twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void httpPost_getData() {
        // The second listener handles a failed request and only shows a toast.
        UbiHttpPosts.getInstance().http_202(new OnResultListener() {
            @Override
            public void onCall(int resultCode, Object data) {
                //当前activity是否已经销毁
                if (HistoryActivity.this.isDestroyed()){
                    return;
                }
                try {
                    String jsonStr = null;
                    jsonStr = new String((byte[]) data, "utf-8");
                    System.out.println(jsonStr);
                    HistoryBean historyBean = GsonUtil.GsonToBean(jsonStr, HistoryBean.class);

                    //每次数据连接后，删除数据库原有的数据
                    DbHelper.getInstance().getAllDao(MsgList.class).executeRaw("delete from msgList");
                    // The chat texts and pass cards stay: only the cached call rows (no text for group calls) go.
                    DeleteBuilder<MsgHistory, Integer> calls = DbHelper.getInstance().getMsgHistoryDao().deleteBuilder();
                    // ORMLite between is inclusive, so rows with itemType 1 through 4 go, as well
                    // as any row whose content is null.
                    calls.where().between("itemType", 1, 4).or().isNull("content");
                    calls.delete();
                    normal_list.clear();

                    // When the bean is null, normal_list stays cleared and the empty adapter from
                    // setAdapter stays in place.
                    if (historyBean != null) {
                        for (int i = 0; i < historyBean.getParams().size(); i++) {
                            normal_list.add(historyBean.getParams().get(i));
                            // The list keeps server order while history is saved in reverse; for
                            // params [p0, p1, p2], the list becomes p0, p1, p2 and the saves run
                            // p2, p1, p0.
                            MessageListener.saveCallMsgHistory(HistoryActivity.this,historyBean.getParams().get(historyBean.getParams().size()-1-i));
                        }
                        adapter = new HistoryAdapter(HistoryActivity.this, normal_list);
                        if (listView != null)
                            listView.setAdapter(adapter);
                    }
                } catch (UnsupportedEncodingException | SQLException e) {
                    e.printStackTrace();
                }
            }
        }, new OnResultListener() {
            @Override
            public void onCall(int resultCode, Object data) {
                Tools.showToast(HistoryActivity.this, "请求失败！");
            }
        });
    }

    private void httpPost_delete(String sipId , String calldate) {
        // The request carries fixed PV 1, SEQ 1001 and command 212, the logged-in username and
        // calldate; callers pass the row's last conversation time as calldate.
        final RequestParams params = new RequestParams();
        params.put("PV",1);
        params.put("SEQ",1001);
        params.put("CMD",212);
        // Needs NewMainActivity.loginBean to be set by the time a delete runs.
        params.put("jyhid",NewMainActivity.loginBean.getUsername());
        params.put("calldate",calldate);

        HttpClientUtil.post("https://service.example:8443/api_interface.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "utf-8");
                    JSONObject obj = new JSONObject(strJson);
                    // resultNote is read but not acted on; only parse errors are reported, and
                    // they are printed.
                    String resultNote = obj.getString("resultNote");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed delete is only printed; the local rows are already removed by then.
                System.out.println(error);
            }
        });
    }
}
