/*
 * Shows the door devices of the selected housing estate in a grid and opens one by sending a JSON
 * request as a SIP chat message, then waiting for a JSON reply. The estate names and per-estate
 * door lists come from static fields of NewMainActivity, and `position` indexes both, so picking
 * an estate in the popup swaps the grid contents. A reply with CMD 101 and resultNote "Success"
 * marks the tapped door open, while a five-second background timer reports failure if no such
 * reply came. An RxBus subscription reloads the data or closes the screen, and onDestroy removes
 * the Linphone listener and may return to a call screen.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.DoorAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.RequestDoorBean;
import com.calvodor.app.comunication.bean.SaveInstanceBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForNewDoorActivity;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.calvodor.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.UbiInCallActivity;
import org.linphone.UbiIncomingCallActivity;
import org.linphone.UbiLinphoneManager;
import org.linphone.UbiMainService;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewDoorActivity extends BaseActivity implements View.OnClickListener, RxImpl {
    /**
     * Per-estate login parameters, each carrying the estate's door list (getDetail), xqid, houseid
     * and access SIP id; taken from NewMainActivity.loginParams.
     */
    private List<LoginBean.ParamsBean> loginBean = null;
    /**
     * One map per estate name under the key "name", in the same order as houseingEstateNames, so a
     * popup row index also works as a loginBean index.
     */
    private List<Map<String,String>> list = null;
    private LinearLayout ll_choose;
    private ChooseVillagePopupWindow popupWindow;
    private TextView tv_name;
    private GridView mGridView;
    private DoorAdapter doorAdapter;
    private String mSipAccount;
    /**
     * Index of the selected estate, starting at 0; used for loginBean, list and the request's TO
     * address.
     */
    private int position ;
    private ChatRoom chatRoom;
    private CoreListenerStub mListener ;
    /**
     * Set false when a request is sent and true by a success reply; the timer reads it after five
     * seconds to decide whether to show the failure toast.
     */
    private boolean isOpen = false;
    /**
     * Grid index of the last tapped door (not its device id), which the success reply passes to
     * doorAdapter.setState.
     */
    private int doorid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_new);
        // Order matters: initGrid creates doorAdapter, which the popup's click handler, the
        // message listener and the RxBus handler all use afterwards.
        initView();
        initGrid();
        initPopup();
        listenerBase();
        initRx();
    }

    private void initView(){
        // This device's SIP account, sent as FROM in every open-door request.
        mSipAccount = UbiApplication.getInstance().getMySipAccount();
        loginBean = NewMainActivity.loginParams;
        ll_choose = (LinearLayout)findViewById(R.id.ll_choose);
        headBack = (LinearLayout)findViewById(R.id.head_back);
        headTitle = (TextView)findViewById(R.id.head_title);
        tv_name = (TextView)findViewById(R.id.tv_name);
        mGridView = (GridView)findViewById(R.id.gridView);
        headBacktext = (TextView)findViewById(R.id.head_backtext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.app_home));
        ll_choose.setOnClickListener(this);
        headBack.setOnClickListener(this);
    }

    private void initGrid(){
        // ColorDrawable(0) is fully transparent, so tapping a cell draws no selector highlight.
        mGridView.setSelector(new ColorDrawable(0));
        doorAdapter = new DoorAdapter(this, new OnItemListener() {
            @Override
            public void call(Object object) {
                // The adapter passes the tapped index; e.g. tapping the third door while position
                // is 1 sends loginBean.get(1).getDetail().get(2).getDevid().
                int index = (int)object;
                doorid = index;
                sendOpendoorMessage(loginBean.get(position).getDetail().get(index).getDevid());
            }
        });
        // Without login data the adapter keeps its initial list; position is still 0 here.
        if (loginBean != null && loginBean.size() > 0) {
            doorAdapter.setList(loginBean.get(position).getDetail());
        }
        if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0) {

            // Shows the first estate's name, matching the initial position 0.
            tv_name.setText(NewMainActivity.houseingEstateNames[0]);

        }
        mGridView.setAdapter(doorAdapter);
        // The grid is sized to exactly two item heights, so two rows are visible; an item height
        // of 150 px gives a 300 px grid.
        int itemHeight = WidgetUtils.getGridViewItemHight(doorAdapter, mGridView);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = itemHeight * 2;
        mGridView.setLayoutParams(params);
    }

    private void initPopup(){

        // Rebuilt from scratch on each call, so a reload through RxBus shows the current names.
        list = new ArrayList<>();
        if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0) {
            for (int i = 0; i < NewMainActivity.houseingEstateNames.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", NewMainActivity.houseingEstateNames[i]);
                list.add(map);
            }

        }

        popupWindow = new ChooseVillagePopupWindow(this,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The chosen row becomes position, so later requests and the title use
                        // that estate; this relies on loginBean and the names having the same
                        // length and order.
                        position = arg2;
                        doorAdapter.setList(loginBean.get(position).getDetail());
                        tv_name.setText(list.get(position).get("name"));
                        if(popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }

                    }
                },list, false);
    }

    private void listenerBase() {
        // Null when the Linphone manager is gone; then no chat room is marked read and no listener
        // is added.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // setAccsID is called twice, once for the check and once for the URI; both calls get the
        // same input. loginBean.get(position) is read here only after the same null or empty check
        // that initGrid makes.
        if (lc != null && loginBean != null && loginBean.size() > 0
                && !TextUtils.isEmpty(NewMainActivity.setAccsID(loginBean.get(position).getAccssipid()))) {
            chatRoom = lc.getChatRoomFromUri(NewMainActivity.setAccsID(loginBean.get(position).getAccssipid()));
            // Clears unread messages in the chat with the estate's access SIP address.
            if (chatRoom != null) {
                chatRoom.markAsRead();
            }
        }

        /**
         * 监听Linphone即信监听
         */
        mListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(Core lc, ChatRoom room,
                                          ChatMessage message) {

                // Every received message hides the loading dialog, even one that is not a door
                // reply.
                Tools.hideLoadingDialog();
                String recString = message.getTextContent();
                try {
                    JSONObject jsonObject = new JSONObject(recString);
                    // A missing CMD or non-JSON text throws JSONException, which is only printed;
                    // messages with other CMD values are ignored.
                    int cMD = jsonObject.getInt("CMD");
                    if(cMD == 101){
                        String resultNote = jsonObject.getString("resultNote");
                        if(resultNote != null && resultNote.equals("Success")){
                            // Marks the last tapped door open, and setting isOpen stops the timer
                            // from showing its failure toast.
                            doorAdapter.setState(doorid,true);
                            isOpen = true;
                            Tools.showToast(NewDoorActivity.this, "开门成功！");
                        }else{
                            Tools.showToast(NewDoorActivity.this, "开门失败！");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIsComposingReceived(Core lc, ChatRoom room) {
                if (room != null && room != null) {
                    room.getPeerAddress().asStringUriOnly().equals(
                            room.getPeerAddress().asStringUriOnly());
                }
            }

        };

        if (lc != null) {
            // Registered on the Core so replies reach this activity; removed again in onDestroy.
            lc.addListener(mListener);
        }
    }

    private void sendOpendoorMessage(int devid) {
        Log.i("###mSipAccount", mSipAccount);
        RequestDoorBean.OpenDoorParams openDoorParams = new RequestDoorBean.OpenDoorParams();
        openDoorParams.setDoorid(devid);
        // jyhid is the logged-in username; xqid and houseid below come from the selected estate.
        openDoorParams.setJyhid(NewMainActivity.loginBean.getUsername());
        openDoorParams.setOpertype(1);
        openDoorParams.setXqid(loginBean.get(position).getXqid());
        openDoorParams.setHouseid(loginBean.get(position).getHouseid());
        final RequestDoorBean qeBean = new RequestDoorBean();
        // Header fields are fixed (CMD 100, PV 1, SEQ 1001); TO is the estate's access SIP id
        // passed through setAccsID.
        qeBean.setCMD(100);
        qeBean.setFROM(mSipAccount);
        qeBean.setPV(1);
        qeBean.setSEQ(1001);
        qeBean.setTO(NewMainActivity.setAccsID(loginBean.get(position).getAccssipid()));
        qeBean.setParams(openDoorParams);
        Gson gson = new Gson();
        // Gson turns the bean into the JSON text sent as the SIP message body.
        String strJson = gson.toJson(qeBean);
        System.out.println("DoorFragment:" + strJson);
        // The dialog is shown and the timer started before sending, so isOpen is reset to false
        // before any reply can set it to true.
        Tools.showLoadingDialog(this);
        showOpenDoorState();
        SendSipMessage.getInstance(NewDoorActivity.this).sendMessage(strJson);

    }

    private void showOpenDoorState(){
        // Reset so that a success from an earlier request cannot hide a failure of this one.
        isOpen = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check runs in finally, so it happens after five seconds and also when
                    // the sleep is interrupted.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread; if no success reply arrived in time, the
                            // dialog is closed and a failure toast is shown.
                            if(!isOpen){
                                Tools.hideLoadingDialog();
                                Tools.showToast(context,"开门失败，请检查网络或重新点击开门！");
                            }
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.ll_choose:
                if(popupWindow != null){
                    // Shows the estate popup at the bottom centre of the root view R.id.layout.
                    popupWindow.showAtLocation((View) findViewById(R.id.layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // Removing the listener stops Core callbacks from reaching this finished activity.
        if (lc != null && mListener != null) {
            lc.removeListener(mListener);
        }
        UbiMainService.isOpenDoorWhenCall = false;

        // When opened with isfloat true, closing returns to a call screen chosen from the saved
        // "call_key" state: outgoing calls and answered incoming calls go to UbiInCallActivity,
        // and unanswered incoming calls go to UbiIncomingCallActivity.
        if(getIntent().getBooleanExtra("isfloat", false)){
            SaveInstanceBean saveInstanceBeans = (SaveInstanceBean) SharedPreferencesUtil.readBinary(getApplicationContext(), "call_key");
            boolean isOut = saveInstanceBeans.isOutGoingCall();
            Intent callIntent = null;
            if(isOut){
                callIntent = new Intent(this, UbiInCallActivity.class);
            } else {
                if(!UbiMainService.isAnswerImcommingCall){
                    callIntent =new Intent(this, UbiIncomingCallActivity.class);
                } else {
                    callIntent = new Intent(this, UbiInCallActivity.class);
                }
            }
            // The relaunched call screen gets a "float" extra; isAdded is then cleared.
            callIntent.putExtra("float",
                    "float");
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
            UbiMainService.isAdded = false;
        }
    }

    @Override
    public void initRx() {
        // Events are received on an io thread and handled on the main thread, so the handler can
        // touch views.
        Subscription subscription = RxBus.getInstance().tObservable(RxForNewDoorActivity.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForNewDoorActivity>() {
                    @Override
                    public void call(RxForNewDoorActivity rx) {
                        // Type 0 reloads NewMainActivity.loginParams, refreshes the grid for the
                        // current position and rebuilds the popup; type 1 closes the screen; other
                        // types do nothing.
                        if(rx.getRxType() == 0){
                            loginBean = NewMainActivity.loginParams;
                            if(doorAdapter != null){
                                doorAdapter.setList(loginBean.get(position).getDetail());
                            }
                            // The old popup is dropped so initPopup builds one holding the new
                            // name list.
                            popupWindow = null;
                            initPopup();
                        }else
                        if(rx.getRxType() == 1){
                            finish();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Registered under the event class as its key, so unSubRx can cancel it by the same key.
        RxBus.getInstance().addSubscription(RxForNewDoorActivity.class, subscription);
    }

    @Override
    public void unSubRx() {
        RxBus.getInstance().unSubscribe(RxForNewDoorActivity.class);
    }

}
