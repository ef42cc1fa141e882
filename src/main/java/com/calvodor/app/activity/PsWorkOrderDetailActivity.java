/*
 * Shows one repair work order passed in as the "bean" extra and runs a text and image chat with
 * the order's call owner over a Linphone chat room. onCreate binds the views. initData then fills
 * the fields, loads stored history for that peer from the local database, builds the message list,
 * and registers a get_im_msg receiver and a Core reply listener. Each outgoing message is first
 * saved as a history record, then appended to the adapter, then sent through sendTextMessage. Each
 * incoming message is shown by re-reading the newest stored record. Cost changes and completion
 * are POSTed to the server; on code 200 they update the view and broadcast update_mine_page.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.app.adapter.RYMessageAdapter;
import com.calvodor.app.db.imdb.ImHistoryMsg;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.message.MessageListener;
import com.calvodor.app.mine.UpSipImgUtil;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.Buffer;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.ParticipantImdnState;
import org.xutils.ex.DbException;

/**
 * Implements View.OnClickListener for the five views wired in initView. It also implements
 * ChatMessageListener, whose callbacks here are empty or return null.
 */
public class PsWorkOrderDetailActivity extends BaseActivity implements View.OnClickListener, ChatMessageListener {

    private TextView tv_name, tv_create_time, tv_status, tv_detail, tv_pay,
            tv_book_time, tv_done_time, tv_repairer_name, tv_work_order_status;
    private EditText mEditMsg;
    private LinearLayout ly_done_time;
    private RecyclerView mMsgListView, recycler_view;
    private ImageView iv_call_repairer, iv_done, iv_warn_pay, mPhoto, mPicture;
    private TextView mSendMsg;
    private String theguy_id;
    /**
     * Static, so one value is shared by every instance of this activity. initData overwrites it
     * only when a bean is present. It keys the history query, the chat room lookup, the reply
     * listener, the receiver query and every outgoing history record.
     */
    public static String mFriendSipId;
    /**
     * Logged-in username, set only when a bean is present; used as the prefix of mTime on each
     * take_photo click.
     */
    private String sipCode;
    private PsCommonRepairBean bean;
    private RYMessageAdapter mRYMessageAdapter;
    private UpSipImgUtil headImgUtil;
    /**
     * Set on each take_photo click to the username followed by a 14-digit yyyyMMddHHmmss time. It
     * names the saved photo and is passed to uploadFile from onActivityResult.
     */
    private String mTime = null;
    private List<ImHistoryMsg> mMsgList = new ArrayList<>();
    /**
     * Maps a history record's id to the ChatMessage sent for it; filled only after sendTextMessage
     * actually sends.
     */
    private SparseArray<ChatMessage> mSparseIntArray = new SparseArray<>();
    /**
     * Same key as mSparseIntArray, mapping to the ImHistoryMsg record itself.
     */
    private SparseArray<ImHistoryMsg> mMHSparseIntArray = new SparseArray<>();
    private CoreListener mLinphoneListener;
    /**
     * Stays null when no Core is available or mFriendSipId is empty, and sendTextMessage then
     * sends nothing.
     */
    private ChatRoom chatRoom;
    private String mSavePhotoPath;
    private String videoFilePath;
    private List<Uri> mSelected;
    private ImageView mAudio;
    private ImageView mAudioShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_work_order_detail);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mMsgListView = (RecyclerView) findViewById(R.id.list);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_book_time = (TextView) findViewById(R.id.tv_book_time);
        tv_done_time = (TextView) findViewById(R.id.tv_done_time);
        tv_work_order_status = (TextView) findViewById(R.id.tv_work_order_status);
        tv_repairer_name = (TextView) findViewById(R.id.tv_repairer_name);
        iv_warn_pay = (ImageView) findViewById(R.id.iv_warn_pay);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_call_repairer = (ImageView) findViewById(R.id.iv_call_repairer);
        ly_done_time = (LinearLayout) findViewById(R.id.ly_done_time);
        mEditMsg = (EditText) findViewById(R.id.edit_msg);
        mSendMsg = (TextView) findViewById(R.id.send_msg);
        mPhoto = (ImageView) findViewById(R.id.take_photo);

        mSendMsg.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        iv_warn_pay.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        iv_call_repairer.setOnClickListener(this);
        // Upload callbacks: fileUpOk sends the given record as a chat message. onProgressChange
        // redraws the list on every change and persists the record once its progress reaches 100.
        headImgUtil = new UpSipImgUtil(new UpSipImgUtil.OnFileUpOk() {
            @Override
            public void fileUpOk(ImHistoryMsg mLastSendHistory) {
                sendTextMessage(mLastSendHistory);
            }

            @Override
            public void onProgressChange(ImHistoryMsg mLastSendHistory) {
                mRYMessageAdapter.refresh();
                if (mLastSendHistory.getProgress() == 100) {
                    try {
                        UbiApplication.getDbManager().saveOrUpdate(mLastSendHistory);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    private void initData() {
        // Everything below reads this serialized order. Without it, the views keep their layout
        // defaults and the static mFriendSipId keeps any value left by an earlier instance.
        bean = (PsCommonRepairBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            if (bean.getTitle() != null) {
                tv_name.setText(bean.getTitle());
            }
            if (bean.getCreateTime() != null) {
                tv_create_time.setText(bean.getCreateTime());
            }
            if (bean.getDesc() != null) {
                tv_detail.setText(bean.getDesc());
            }
            if (bean.getEndTime() != null) {
                tv_done_time.setText(bean.getEndTime());
            }
            if (bean.getAppointmentTime() != null) {
                tv_book_time.setText(bean.getAppointmentTime());
            }
            // Status 1 hides the completion-time row. Status 2 removes the cost-edit and done
            // buttons. Any other value leaves the status views as inflated.
            if (bean.getStatus() == 1) {//已接单
                tv_status.setText("已接单");
                tv_work_order_status.setText("已接单");
                ly_done_time.setVisibility(View.GONE);
            } else if (bean.getStatus() == 2) {//已完成
                tv_status.setText("已完成");
                tv_work_order_status.setText("已完成");
                iv_warn_pay.setVisibility(View.GONE);
                iv_done.setVisibility(View.GONE);
            }

            // A cost of 0 shows the pending text whatever the pay status. Otherwise pay_status 0
            // or 1 picks unpaid or paid, followed by the fullwidth yen sign and the double, e.g.
            // cost 50 with pay_status 0 gives 未付款￥50.0. Any other pay_status leaves the text
            // unchanged.
            if (bean.getCost() == 0) {
                tv_pay.setText("待定");
            } else if (bean.getPay_status() == 0) {
                tv_pay.setText("未付款\uFFE5" + bean.getCost());
            } else if (bean.getPay_status() == 1) {
                tv_pay.setText("已付款\uFFE5" + bean.getCost());
            }
            if (bean.getCallOwner() != null) {
                mFriendSipId = bean.getCallOwner();
            } else {
                mFriendSipId = null;
            }
            sipCode = NewMainActivity.loginBean.getUsername();
            if (bean.getPropertyName() != null) {
                tv_repairer_name.setText(bean.getPropertyName());
            }
        }
        // Picture holds comma-separated entries shown three per row, e.g. "a.jpg,b.jpg" yields a
        // two-element array for the adapter.
        if (bean != null && bean.getPicture() != null) {
            GridLayoutManager mManager = new GridLayoutManager(this, 3);
            recycler_view.setLayoutManager(mManager);
            String a[] = bean.getPicture().split(",");
            ImageAdapter pictureAdapter = new ImageAdapter(this);
            pictureAdapter.setData(a);
            recycler_view.setAdapter(pictureAdapter);
        }
        // The order matters: the history query and chat room lookup need mFriendSipId set above,
        // and initAdapter needs mMsgList loaded first.
        initDbData();
        initAdapter();
        registerBroadcastReceiver();
        UbiLinphoneManager.addListener(this);
        initLinPhotoListener();
    }

    /**
     * Loads this user's stored messages with the current peer, oldest first by timestamp. If the
     * query throws, mMsgList keeps its prior value, which on first use is the empty list from the
     * field initializer.
     */
    private void initDbData() {
        try {
            mMsgList = UbiApplication.getDbManager().selector(ImHistoryMsg.class)
                    .where("friendSipId", "==", mFriendSipId)
                    .and("mySipId", "==", NewMainActivity.loginBean.getUsername())
                    .orderBy("timestamp")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vertical, non-reversed list that jumps to the newest message when any exist, e.g. 12 items
     * scroll to position 11.
     */
    private void initAdapter() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMsgListView.setLayoutManager(mLinearLayoutManager);
        mRYMessageAdapter = new RYMessageAdapter(this, mMsgList);
        mMsgListView.setAdapter(mRYMessageAdapter);
        if (mRYMessageAdapter.getItemCount() > 0) {
            mMsgListView.smoothScrollToPosition(mRYMessageAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        ImHistoryMsg testHistory;
        switch (view.getId()) {
            case R.id.iv_call_repairer:
                // Opens the dial pad activity with the order's call owner passed as callNum.
                Intent i = new Intent(PsWorkOrderDetailActivity.this, KeyBoardActivity.class).setFlags(1);
                i.putExtra("callNum", bean.getCallOwner());
                startActivity(i);
                break;
            case R.id.iv_done:
                makeDone();
                break;
            case R.id.iv_warn_pay://修改费用
                initSaySomeThingsWindow();
                break;

            case R.id.send_msg:
                // Blank input is ignored. Otherwise the text is stored as an outgoing record of
                // item type 5, appended to the list, then sent.
                if (TextUtils.isEmpty(mEditMsg.getText())) {
                    return;
                }
                testHistory = savePrivateOutTextMsgHistory1(5, mFriendSipId, mEditMsg.getText().toString(), null);
                saveMsgAndRefresh(testHistory);
                sendTextMessage(testHistory);
                break;
            case R.id.take_photo:
                // Builds a per-shot name and camera target path, then opens the picker bar. The
                // chosen or captured image returns through onActivityResult, and a finished upload
                // arrives in onUpFileSucc below.
                mTime = sipCode + DateUtil.getCurrentTime("yyyyMMddHHmmss");
                mSavePhotoPath = Constants.HEADIMG_PATHPARENTS + mTime + ".jpg";
                headImgUtil.setContext(this,
                        new UpSipImgUtil.OnUpFileSucc() {
                            @Override
                            public void onUpFileSucc(String localUrl, String netWorkPath) {
                                // Only a non-null local path creates a message: a type 7 record
                                // whose content is the network path and whose big image is the
                                // local file. The loading dialog shown in onActivityResult is
                                // closed here.
                                if (localUrl != null) {
                                    ImHistoryMsg testHistory1 = savePrivateOutTextMsgHistory1(7, mFriendSipId, netWorkPath, localUrl);
                                    saveMsgAndRefresh(testHistory1);
                                    sendTextMessage(testHistory1);
                                    Tools.hideLoadingDialog();
                                }
                            }
                        }).setIv_head(mPicture)
                        .setmSavePhotoPath(mSavePhotoPath).initViews();
                headImgUtil.setShowing(true);
                headImgUtil.showSelectBar(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles four request codes: 1 for a gallery pick, 2 for a camera capture, 3 for a
        // returned bitmap and 20 for a Matisse selection. Codes 1 and 2 start an upload named by
        // mTime and show a loading dialog.
        switch (requestCode) {
            case 1: // image picked from the gallery: resolve its file path and upload it
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the content Uri to a file path through the MediaStore DATA column
                    // of the first row, then stores that path on headImgUtil before uploading it.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    headImgUtil.setmCurrentPhotoPath(cursor.getString(columnIndex));
                    cursor.close();
                    headImgUtil.uploadFile(headImgUtil.getmCurrentPhotoPath(), mTime);
                    Tools.showLoadingDialog(this);
                }
                break;
            case 2:
                // Uploads the capture at mSavePhotoPath only if the camera wrote the file and the
                // result is OK.
                if (headImgUtil.getmSavePhotoFile() != null && headImgUtil.getmSavePhotoFile().exists()) {
                    if (resultCode == RESULT_OK) {
                        headImgUtil.uploadFile(mSavePhotoPath, mTime);
                        Tools.showLoadingDialog(this);
                    }
                }
                break;
            case 3:
                // Only a non-null "data" bitmap in the extras triggers adding the saved photo to
                // the gallery; nothing is uploaded for this code.
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {
                        headImgUtil.galleryAddPic();
                    }
                }
                break;
            case 20:
                if (requestCode == 20 && resultCode == RESULT_OK) {
                    // Keeps the Matisse selection, replacing a null or empty one with a new list,
                    // and then appends a null entry, so two picked images give a three-element
                    // list.
                    mSelected = Matisse.obtainResult(data);
                    Log.d("Matisse", "mSelected: " + mSelected);
                    if (mSelected == null || mSelected.size() <= 0) {
                        mSelected = new ArrayList<>();
                    }
                    mSelected.add(null);
                }
                break;
            default:
                break;
        }
    }

    private void initSaySomeThingsWindow() {
        // Shows a centered popup over ly_item; only a non-null, non-empty entered value is sent on
        // as the new cost.
        SendMsgPopupWindow sendMsgPopupWindow = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String cost) {
                if (cost != null && !cost.isEmpty()) {
                    upCost(cost);
                }
            }
        });
        sendMsgPopupWindow.setText("确定");
        sendMsgPopupWindow.setInputType();
        sendMsgPopupWindow.showAtLocation((View) findViewById(R.id.ly_item), Gravity.CENTER, 0, 0);
    }

    //修改费用
    private void upCost(final String cost) {
        // Returns silently without a logged-in username, because that username is the systemJyh
        // request field.
        if (NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())) {
            return;
        }
        // POST fields: systemJyh is the username, repairId is the order id as text, and cost is
        // the raw entered string.
        HashMap<String, String> map = new HashMap<>();
        map.put("systemJyh", NewMainActivity.loginBean.getUsername());
        map.put("repairId", bean.getRepairId() + "");
        map.put("cost", cost);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.service.example/intellmanagerV2.0/repair/modifyCost", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean ConsJsonData = gson.fromJson(result, type);
                if (ConsJsonData != null) {
                    // Only code 200 applies the change. The bean's cost is parsed from the entered
                    // string, the pay text resets to unpaid whatever the earlier pay status, and
                    // update_mine_page is broadcast. A null body or any other code only closes the
                    // dialog.
                    if (ConsJsonData.getCode() == 200) {
                        bean.setCost(Double.parseDouble(cost));
                        tv_pay.setText("未付款\uFFE5" + cost);
                        sendUp();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error, a toast is shown and the dialog closed; the view is left
                // unchanged.
                T.showShort(UbiApplication.getContext(), "获取修改失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    //确定完成
    private void makeDone() {
        // Same guard and request fields as upCost, minus the cost.
        if (NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("systemJyh", NewMainActivity.loginBean.getUsername());
        map.put("repairId", bean.getRepairId() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.service.example/intellmanagerV2.0/repair/confirm", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean ConsJsonData = gson.fromJson(result, type);
                if (ConsJsonData != null) {
                    // Code 200 mirrors the status-2 branch of initData: both status labels show
                    // completed, and the cost-edit and done buttons are hidden.
                    if (ConsJsonData.getCode() == 200) {
                        tv_status.setText("已完成");
                        tv_work_order_status.setText("已完成");
                        iv_warn_pay.setVisibility(View.GONE);
                        iv_done.setVisibility(View.GONE);
                        sendUp();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "数据更新失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void sendUp() {
        // The broadcast carries only the update_mine_page action and no extras.
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        sendBroadcast(intent);
    }

    private void sendTextMessage(ImHistoryMsg mh) {
        // The outgoing text is the logged-in username, uppercased with Locale.US and trimmed, then
        // "#$", then the record's content. For example, username ab12 with content hi gives
        // AB12#$hi.
        String jyh = NewMainActivity.loginBean.getUsername();
        String to = jyh.toUpperCase(Locale.US).trim();
        String message = to + "#$" + mh.getContent();
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();
        String tmp = message;
        // Takes the part after the first "#$" to check that the content is non-empty; AB12#$
        // leaves an empty remainder, so nothing is sent.
        int index = tmp.indexOf("#$");
        if (index >= 0) {
            tmp = tmp.substring(index + "#$".length());
        }
        // Sending needs a chat room, non-empty content and a reachable network. After sending, the
        // main activity is notified, UbiLinphoneManager's instance becomes the message listener,
        // both maps record the id, and the input is cleared. A down network shows a long toast; a
        // missing room or empty content on a reachable network does nothing.
        if (chatRoom != null && tmp != null && tmp.length() > 0 && isNetworkReachable) {
            ChatMessage chatMessage = chatRoom.createMessage(message);
            chatRoom.sendChatMessage(chatMessage);
            if (NewMainActivity.isInstanciated()) {
                NewMainActivity.instance().onMessageSent(mFriendSipId, message);
            }
            chatMessage.setListener(UbiLinphoneManager.getInstance());
            mSparseIntArray.put(mh.getId(), chatMessage);
            mMHSparseIntArray.put(mh.getId(), mh);
            mEditMsg.setText("");
        } else if (!isNetworkReachable) {
            if (NewMainActivity.isInstanciated()) {
                NewMainActivity.instance().displayCustomToast(getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);
            }
        }
    }

    private void initLinPhotoListener() {
        // Looks up the chat room for mFriendSipId and marks it read, then adds the reply listener
        // to the Core. Without a Core the listener is still created but never added.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && !TextUtils.isEmpty(mFriendSipId)) {
            chatRoom = lc.getChatRoomFromUri(mFriendSipId);
            if (chatRoom != null) {
                chatRoom.markAsRead();
            }
        }
        // The order's peer's replies are stored, then shown through the get_im_msg broadcast.
        mLinphoneListener = MessageListener.imReplyListener(PsWorkOrderDetailActivity.this, mFriendSipId);
        if (lc != null) {
            lc.addListener(mLinphoneListener);
        }
    }

    private void saveMsgAndRefresh(ImHistoryMsg mh) {
        // Only appends and scrolls, because every caller has already stored the record.
        mRYMessageAdapter.add(mh);
        if (mRYMessageAdapter.getItemCount() > 0) {
            mMsgListView.smoothScrollToPosition(mRYMessageAdapter.getItemCount() - 1);
        }
    }


    /**
     * Builds and stores an outgoing record whose className argument is the peer's sip id. The chat
     * date is month, day and 24-hour time in the default locale. Content containing "CMD":104
     * forces item type -1. Returns null when the save throws.
     */
    private ImHistoryMsg savePrivateOutTextMsgHistory1(int itemType, String className, String contentText, String localUrl) {
        ImHistoryMsg mMessageHistory = new ImHistoryMsg();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        mMessageHistory.setChatDate(sdf.format(date));
        mMessageHistory.setMySipId(NewMainActivity.loginBean.getUsername());
        mMessageHistory.setTimestamp(System.currentTimeMillis());
        mMessageHistory.setFriendSipId(className);
        if (contentText.contains("\"CMD\":104")) {
            mMessageHistory.setItemType(-1);
        } else {
            mMessageHistory.setItemType(itemType);
        }
        mMessageHistory.setContent(contentText);
        mMessageHistory.setIsOut(1);
        if (localUrl != null) {
            mMessageHistory.setBigImg(localUrl);
        }
        mMessageHistory.setStatus(1);
        try {
            UbiApplication.getDbManager().saveOrUpdate(mMessageHistory);
            return mMessageHistory;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The ChatMessageListener callbacks below all have empty bodies, and onFileTransferSend
     * returns null.
     */
    @Override
    public void onParticipantImdnStateChanged(ChatMessage chatMessage, ParticipantImdnState state) {

    }

    @Override
    public void onFileTransferProgressIndication(ChatMessage chatMessage, Content content, int offset, int total) {
    }

    @Override
    public void onFileTransferRecv(ChatMessage chatMessage, Content content, Buffer buffer) {

    }

    @Override
    public Buffer onFileTransferSend(ChatMessage chatMessage, Content content, int offset, int size) {
        return null;
    }

    @Override
    public void onMsgStateChanged(ChatMessage chatMessage, ChatMessage.State state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mLinphoneListener);
        }
        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * On get_im_msg, reads the newest stored record for this user and peer (timestamp descending,
     * first row) and appends it, taking it to be the message just stored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("get_im_msg")) {
                try {
                    ImHistoryMsg mh = (ImHistoryMsg) UbiApplication.getDbManager().selector(ImHistoryMsg.class)
                            .where("friendSipId", "==", mFriendSipId).and("mySipId", "==", NewMainActivity.loginBean.getUsername())
                            .orderBy("timestamp", true)
                            .findFirst();
                    saveMsgAndRefresh(mh);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void registerBroadcastReceiver() {
        // Called once from initData; the matching unregister is in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("get_im_msg");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
