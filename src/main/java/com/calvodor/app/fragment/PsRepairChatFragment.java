/*
 * Runs a chat screen for one repair order, where the user exchanges text, photos, video and voice
 * clips with the order's peer over a Linphone chat room. onCreate reads the repair bean from the
 * arguments, sets the peer id, loads stored history from the local database and registers a
 * receiver, and onCreateView then builds the list over that history and hooks into the Linphone
 * core. Each outgoing item is first written to the database as an ImHistoryMsg and appended to the
 * adapter, then sent: text right away, media once UpSipImgUtil reports the upload finished.
 * Incoming replies arrive through the "get_im_msg" broadcast, which reloads the newest stored row
 * for this peer.
 */
package com.calvodor.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.common.help.DateTime;
import com.telbetia.common_view.activity.MakeMediaActivity;
import com.telbetia.common_view.library.AudioManager;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.RYMessageAdapter;
import com.calvodor.app.db.imdb.ImHistoryMsg;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.message.MessageListener;
import com.calvodor.app.mine.UpSipImgUtil;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.xutils.ex.DbException;

/**
 * 维修聊天界面
 * Use the {@link PsRepairChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PsRepairChatFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Argument key under which newInstance stores the repair bean and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private OnFragmentInteractionListener mListener;

    private RecyclerView mListView;
    private EditText mEditMsg;
    private TextView mSendMsg;
    private ImageView mPicture,mAudio,mPhoto,mAudioShow,call_master;
    private RYMessageAdapter mRYMessageAdapter;
    /**
     * Both maps are keyed by the history row id and filled in sendTextMessage, one with the sent
     * ChatMessage and one with its row.
     */
    private SparseArray<ChatMessage> mSparseIntArray = new SparseArray<>();
    private SparseArray<ImHistoryMsg> mMHSparseIntArray = new SparseArray<>();
    /**
     * Filled in onCreate in ascending timestamp order; the adapter is built over this same list
     * instance, and it stays the empty list if the query throws.
     */
    private List<ImHistoryMsg> mMsgList = new ArrayList<>();
    /**
     * Used for the database queries, the chat room lookup and every outgoing row; when the order
     * has no call master it is null and no chat room is opened.
     */
    public static String mFriendSipId;
    private ChatRoom chatRoom;
    private String sipCode,userName,nickname, theguy_id;
    private CoreListener mLinphoneListener;
    private LinearLayoutManager manager;
    private String sendPassInfo = null;
    private int isGC, findId;
    private String mTime = null;//获取图片保存的时间戳
    private String mSavePhotoPath;//图片拍照后的存储地址

    private UpSipImgUtil headImgUtil;
    private PsCommonRepairBean detailBean;

    //语音录制
    private String videoFilePath;
    private AudioManager audioManager;
    /**
     * Set on ACTION_DOWN of the audio button, so ACTION_UP can measure how long the button was
     * held.
     */
    private long lastTouchTime;
    /**
     * The video row currently uploading, replaced on each video result.
     */
    private ImHistoryMsg lastSendHistory;
    private List<Uri> mSelected; // 选择图片
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
        };
    };

    public PsRepairChatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PsRepairChatFragment.
     */
    public static PsRepairChatFragment newInstance(PsCommonRepairBean param1) {
        // onCreate reads the bean from the arguments without a null check, so the fragment should
        // be built here rather than with the bare constructor.
        PsRepairChatFragment fragment = new PsRepairChatFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detailBean = (PsCommonRepairBean) getArguments().getSerializable(ARG_PARAM1);
        }
        // The login name also serves as the prefix of the media timestamps in mTime.
        sipCode = NewMainActivity.loginBean.getUsername();
        // mFriendSipId is static and shared by every instance, so it is reset for each repair.
        if(detailBean.getCallMaster() != null){
            mFriendSipId = detailBean.getCallMaster();
        } else {
            mFriendSipId = null;
        }
        if(detailBean.getReceivingName() != null){
            userName = detailBean.getReceivingName();
        }
        findId = detailBean.getRepairId();
        try {
            // Selects rows whose peer is mFriendSipId and whose owner is the logged-in user,
            // sorted by timestamp ascending; a DbException is only logged.
            mMsgList = UbiApplication.getDbManager()
                    .selector(ImHistoryMsg.class).where("friendSipId", "==",mFriendSipId)
                    .and("mySipId", "==", NewMainActivity.loginBean.getUsername()).orderBy("timestamp").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Registration uses the host activity, so onCreate must run while attached; the receiver
        // is unregistered in onDestroy.
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_ps_repair_chat, container, false);
        initView(mView);
        initData();
        return mView;
    }

    private void initData() {
        // The host activity must implement ChatMessageListener, or this cast throws
        // ClassCastException.
        UbiLinphoneManager.addListener((ChatMessageListener) getActivity());
        initLinPhotoListener();
    }

    private void initLinPhotoListener() {
        final Core lc;
        lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // The room is resolved only when the core exists and a peer id is set; otherwise chatRoom
        // stays null, and later sends are stored locally but never transmitted.
        if (lc != null && !TextUtils.isEmpty(mFriendSipId)) {
            chatRoom = lc.getChatRoomFromUri(mFriendSipId);
            if (chatRoom != null) {
                // Clears the room's unread state when the screen opens.
                chatRoom.markAsRead();
            }
        }
        // The order's peer's replies are stored, then shown through the get_im_msg broadcast.
        mLinphoneListener = MessageListener.imReplyListener(getActivity(), mFriendSipId);
        // Added only when the core exists; onDestroy removes this same listener instance.
        if (lc != null) {
            lc.addListener(mLinphoneListener);
        }
    }

    /**
     * The row is persisted by the caller; this only appends it to the adapter and scrolls to the
     * last item.
     */
    private void saveMsgAndRefresh(ImHistoryMsg history) {
        mRYMessageAdapter.add(history);
        // Guards against scrolling to position -1 when the adapter is empty.
        if (mRYMessageAdapter.getItemCount() > 0) {
            mListView.smoothScrollToPosition(mRYMessageAdapter.getItemCount() - 1);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in initLinPhotoListener.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mLinphoneListener);
        }
        // Pairs with registerBroadcastReceiver in onCreate.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 绑定控件id，并且初始化设置
     */
    private void initView(View v) {
        mListView = v.findViewById(R.id.list);
        mEditMsg = v.findViewById(R.id.edit_msg);
        mSendMsg = v.findViewById(R.id.send_msg);
        mPicture = v.findViewById(R.id.check_picture);
        mAudio = v.findViewById(R.id.check_audio);
        mPhoto = v.findViewById(R.id.take_photo);
        mAudioShow = v.findViewById(R.id.iv_audio_show);
        call_master = v.findViewById(R.id.call_master);

        mSendMsg.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mAudio.setOnTouchListener(this);
        call_master.setOnClickListener(this);
        //设置布局管理器
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(manager);
        mRYMessageAdapter = new RYMessageAdapter(getActivity(), mMsgList);
        mListView.setAdapter(mRYMessageAdapter);
        if (mRYMessageAdapter.getItemCount() > 0) {
            mListView.smoothScrollToPosition(mRYMessageAdapter.getItemCount() - 1);
        }
        // Only statuses 0 and 1 keep text input enabled; for example, status 2 disables the text
        // box.
        if(detailBean.getStatus() != 0 && detailBean.getStatus() != 1){
            mEditMsg.setEnabled(false);
            mEditMsg.setEnabled(false);
        }

        //图片及语音上传类型设置
        headImgUtil = new UpSipImgUtil(new UpSipImgUtil.OnFileUpOk() {
            @Override
            public void fileUpOk(ImHistoryMsg lastSendHistory) {
                sendTextMessage(lastSendHistory);
            }

            @Override
            public void onProgressChange(ImHistoryMsg lastSendHistory) {
                mRYMessageAdapter.refresh();
                if(lastSendHistory.getProgress() == 100){
                    try {
                        UbiApplication.getDbManager().saveOrUpdate(lastSendHistory);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_master:
                // Opens the dialer screen with the order's call master passed as "callNum".
                final Intent newIntent = new Intent(getActivity(), KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.putExtra("callNum",detailBean.getCallMaster());
                startActivity(newIntent);
                break;
            case R.id.check_picture:
                // mTime is the login name followed by a yyyyMMddHHmmss stamp; request code 102
                // comes back in onActivityResult as a recorded video.
                mTime = sipCode + DateUtil.getCurrentTime("yyyyMMddHHmmss");
                //调用相册 获取相机视频的方法
                Intent intent2 = new Intent(getActivity(), MakeMediaActivity.class);
                startActivityForResult(intent2, 102);
                break;
            case R.id.send_msg:
                // An empty input does nothing, so no blank row is stored.
                if (TextUtils.isEmpty(mEditMsg.getText())) return;
                // A type 5 row is saved and shown before sending, so it stays in the list even if
                // the send is skipped.
                ImHistoryMsg testHistory = savePrivateOutTextMsgHistory1(5, mFriendSipId,mEditMsg.getText().toString(), null);
                saveMsgAndRefresh(testHistory);
                sendTextMessage(testHistory);
                break;
            case R.id.take_photo:
                mTime = sipCode + DateUtil.getCurrentTime("yyyyMMddHHmmss");
                // The photo file is named after mTime and placed under
                // Constants.HEADIMG_PATHPARENTS.
                mSavePhotoPath = Constants.HEADIMG_PATHPARENTS + mTime + ".jpg";
                // On success a type 7 row is built with the download URL as content and the local
                // path as the big image, then shown and sent; a null path produces no row and
                // leaves the loading dialog showing.
                headImgUtil.setContext(this, new UpSipImgUtil.OnUpFileSucc() {

                    @Override
                    public void onUpFileSucc(String bitmap, String dowmUrl) {
                        if (null != bitmap) {
                            ImHistoryMsg testHistory = savePrivateOutTextMsgHistory1(7, mFriendSipId, dowmUrl, bitmap);
                            saveMsgAndRefresh(testHistory);
                            sendTextMessage(testHistory);
                            Tools.hideLoadingDialog();
                        }
                    }

                }).setIv_head(mPicture).setmSavePhotoPath(mSavePhotoPath).initViews();
                // Opens the picker bar; the camera and gallery results come back through
                // onActivityResult.
                headImgUtil.setShowing(true);
                headImgUtil.showSelectBar(true);
                break;
        }
    }

    private void sendTextMessage(ImHistoryMsg mh) {
        String jyh = NewMainActivity.loginBean.getUsername(); //交易号
        // The wire format is the trimmed, upper-cased login name, then "#$", then the content; for
        // example, login "ab12 " with content "hi" gives "AB12#$hi".
        String messageToSend = jyh.toUpperCase(Locale.US).trim() + "#$" + mh.getContent();//请求数据
        // When the core is missing, the network is treated as unreachable.
        boolean isNetworkReachable = true;
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            isNetworkReachable = false;
        } else {
            isNetworkReachable = lc.isNetworkReachable();
        }
        String message = messageToSend;
        // Only the part after the "#$" separator counts as message content
        int index = message.indexOf("#$");
        // In the example the check text becomes "hi"; content "" leaves "", so nothing is sent.
        if (index >= 0) {
            message = message.substring(index + "#$".length());
        }

        // Sending needs a room, non-empty content and a reachable network; if the room is null
        // while the network is reachable, nothing is sent and no toast appears.
        if (chatRoom != null && message != null && message.length() > 0
                && isNetworkReachable) {
            // The full prefixed string is sent, not just the content.
            ChatMessage chatMessage = chatRoom.createMessage(messageToSend);
            chatRoom.sendChatMessage(chatMessage);
            if (NewMainActivity.isInstanciated()) {
                NewMainActivity.instance().onMessageSent(mFriendSipId, messageToSend);
            }
            // Delivery state changes for this message are reported to the manager singleton.
            chatMessage.setListener(UbiLinphoneManager.getInstance());
            mSparseIntArray.put(mh.getId(), chatMessage);
            mMHSparseIntArray.put(mh.getId(), mh);
            // The input is cleared only after a send is handed off, so text typed before a failed
            // attempt remains.
            mEditMsg.setText("");
        } else if (!isNetworkReachable) {
            if (NewMainActivity.isInstanciated()) {
                NewMainActivity.instance().displayCustomToast(getString(R.string.error_network_unreachable), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Turns the picked content Uri into a file path through the MediaStore DATA column,
            // then uploads it keyed by mTime; the loading dialog is hidden in onUpFileSucc.
            case 1: // 图片选择
                if (resultCode == Activity.RESULT_OK && null != data) { // 文件选择
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    headImgUtil.setmCurrentPhotoPath(cursor.getString(columnIndex));
                    cursor.close();
                    headImgUtil.uploadFile(headImgUtil.getmCurrentPhotoPath(), mTime);
                    Tools.showLoadingDialog(getActivity());
                }
                break;
            case 2: // 拍照
                // The captured photo is uploaded only when its file exists and the camera returned
                // RESULT_OK.
                if (headImgUtil.getmSavePhotoFile() != null && headImgUtil.getmSavePhotoFile().exists()) {
                    if (resultCode == Activity.RESULT_OK) {
                        headImgUtil.uploadFile(mSavePhotoPath, mTime);
                        Tools.showLoadingDialog(getActivity());
                    }
                }
                break;
            // A returned crop bitmap causes the picture to be added to the gallery; the bitmap
            // itself is not used further.
            case 3: // 裁剪操作
                if (data == null) {
                    break;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap != null) {
                        headImgUtil.galleryAddPic();
                    }
                }
                break;

            // Matisse results are kept in mSelected with a null appended, so an empty result
            // becomes a list holding only that null.
            case 20:
                if (requestCode == 20 && resultCode == Activity.RESULT_OK) {// 公共文件选择
                    mSelected = Matisse.obtainResult(data);
                    Log.d("Matisse", "mSelected: " + mSelected);
                    if (mSelected == null || mSelected.size() <= 0) {
                        mSelected = new ArrayList<>();
                    }
                    mSelected.add(null);
                }
                break;
            // The recorder returns its file in the "PATH" extra; a type 11 row with empty content
            // is shown at once, uploaded as kind 3, and sent from fileUpOk when the upload
            // finishes.
            case 102:// 视频
                if (data != null) {
                    lastSendHistory = null;
                    videoFilePath=null;
                    videoFilePath = data.getStringExtra("PATH");
                    lastSendHistory = savePrivateOutTextMsgHistory1(11, mFriendSipId, "", videoFilePath);
                    saveMsgAndRefresh(lastSendHistory);
                    headImgUtil.upVideoFile(videoFilePath, 3, lastSendHistory);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Press and hold records a voice clip: ACTION_DOWN starts recording and ACTION_UP stops
        // it, then either discards or sends the clip.
        if (view.getId() == R.id.check_audio) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = System.currentTimeMillis();
                    // Recordings go to media/audio on external storage, named with a
                    // yyyyMMddHHmmss stamp plus ".amr".
                    String mFilePath = Environment.getExternalStorageDirectory().getPath() + "/media/audio";
                    String mFileName = new DateTime().toString("yyyyMMddHHmmss") + ".amr";
                    audioManager = new AudioManager(mFilePath, mFileName);
                    audioManager.setOnAudioStateListener(new AudioManager.AudioStateListener() {
                        @Override
                        public void wellPrepared() {

                        }
                    });
                    // The recording indicator stays visible only while the button is held.
                    mAudioShow.setVisibility(View.VISIBLE);
                    audioManager.prepareAudio();
                    break;
                case MotionEvent.ACTION_UP:
                    mAudioShow.setVisibility(View.GONE);
                    // Whole seconds held, by integer division: 900 ms gives 0 and the clip is
                    // cancelled, while 2500 ms gives 2; this local mTime shadows the field, so the
                    // picture timestamp is untouched.
                    int mTime = (int) (new Date(System.currentTimeMillis()).getTime() - new Date(lastTouchTime).getTime()) / 1000;
                    if (mTime < 1) {
                        audioManager.cancel();
                        return true;
                    } else {
                        String currentFilePath = audioManager.getCurrentFilePath();
                        audioManager.release();
                        // A type 13 voice row holds the local file path and is uploaded as kind 2,
                        // then sent from fileUpOk.
                        ImHistoryMsg testHistory = savePrivateOutTextMsgHistory1(13, mFriendSipId, "", currentFilePath);
                        saveMsgAndRefresh(testHistory);
                        headImgUtil.upVideoFile(currentFilePath, 2, testHistory);
                    }
                    break;
            }
        }
        // Returns true for every view and action, so the touch is always consumed.
        return true;
    }

    /**
     * Builds and saves an outgoing row: chatDate is formatted as "MM月dd日 HH:mm" in the default
     * locale, the timestamp is in milliseconds, isOut is 1 and status is 1; a DbException is only
     * logged, and the row is still returned.
     */
    private ImHistoryMsg savePrivateOutTextMsgHistory1(int myType, String id, String content, String fileUrl) {
        ImHistoryMsg messageHistory = new ImHistoryMsg();
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm",Locale.getDefault());
        messageHistory.setChatDate(formatter.format(curDate));
        messageHistory.setMySipId(NewMainActivity.loginBean.getUsername());
        messageHistory.setTimestamp(System.currentTimeMillis());
        messageHistory.setFriendSipId(id);
        // Content containing "CMD":104 overrides the requested type with -1.
        if (content.contains("\"CMD\":104")) {
            messageHistory.setItemType(-1);
        } else {
            messageHistory.setItemType(myType);
        }
        messageHistory.setContent(content);
        messageHistory.setIsOut(1);
        // bigImg is set only when a file path or image path is supplied.
        if(fileUrl != null){
            messageHistory.setBigImg(fileUrl);
        }
        messageHistory.setStatus(1);
        try {
            UbiApplication.getDbManager().saveOrUpdate(messageHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageHistory;
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("get_im_msg");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * On "get_im_msg" it queries this peer's rows in descending timestamp order and appends the
     * first one, which is the newest reply stored by the reply listener.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("get_im_msg")) {
                try {
                    ImHistoryMsg history = UbiApplication.getDbManager().selector(ImHistoryMsg.class).where("friendSipId", "==", mFriendSipId)
                            .and("mySipId", "==", NewMainActivity.loginBean.getUsername()).orderBy("timestamp", true).findFirst();
                    saveMsgAndRefresh(history);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Host callback; onButtonPressed forwards a Uri to it when a listener is set, and onDetach
     * clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
