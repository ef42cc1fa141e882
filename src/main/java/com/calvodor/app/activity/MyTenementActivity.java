/*
 * Shows the logged-in user's property list and lets them remove a family member or deregister a
 * household. httpPost requests the list with CMD 158, and getData loads the reply into the
 * adapter. The adapter's item callback starts a deletion (CMD 138) or, after a confirm dialog, a
 * deregistration (CMD 140); a successful reply reloads the list. Deregistration also calls
 * http_128 and posts RxBus and EventBus events, and the RxBus event is caught by initRx here and
 * triggers one more reload. A linphone listener handles CMD 121 SIP replies to the cancellation
 * that recallPass sends, using the target saved in the fields by delFolk.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.MyTenementAdapter;
import com.calvodor.app.comunication.bean.AllFolkResponseBean;
import com.calvodor.app.comunication.bean.CancelPassBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.UpdateMainBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForMyTenementActivity;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyTenementActivity extends BaseActivity implements RxImpl{

    private PullToRefreshListView refreshListview;//我的物业
    private AllFolkResponseBean folkBean;
    private MyTenementAdapter adapter;
    /**
     * Rows handed to the adapter. It is null after a failed parse in getData and replaced on each
     * successful one.
     */
    private List<AllFolkResponseBean.AllFolkParams> listParams;
    /**
     * These three fields are set by delFolk and read by recallPass, so recallPass needs a prior
     * delFolk. They keep the last target until the next deletion replaces it.
     */
    private AllFolkResponseBean.AllFolkParams folkParams = null;//正在删除的Params
    private String username = null;//正在删除的成员名称
    private int passcardid = 0;//正在删除的成员通行证ID
    /**
     * Added to the linphone core in listenerBase and removed in onDestroy.
     */
    private CoreListenerStub mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytenement);
        //注册SIP消息监听
        listenerBase();
        initTitle();
        initList();
        // The adapter is built before this call, so getData has an adapter to fill when the reply
        // comes.
        httpPost();
        // Subscribes so that an RxForMyTenementActivity event from anywhere reloads the list.
        initRx();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.app_pass_msg);
        headRighimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right header image opens AddFolkMsgActivity.
                startActivity(new Intent(MyTenementActivity.this,AddFolkMsgActivity.class));
            }
        });

        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("\u6211\u7684\u7269\u4e1a");

        headBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList(){
        refreshListview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        // Only pulling down from the top starts a refresh.
        refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListview.getLoadingLayoutProxy(false, true).setPullLabel("setPullLabel");
        refreshListview.getLoadingLayoutProxy(false, true).setRefreshingLabel("setRefreshingLabel");
        refreshListview.getLoadingLayoutProxy(false, true).setReleaseLabel("setReleaseLabel");
        adapter = new MyTenementAdapter(MyTenementActivity.this, new OnItemListener() {
            @Override
            public void call(Object obj) {
                // The adapter passes a map whose type, position and data entries are read below;
                // the cast is unchecked.
                Map<String,Object> map = (Map<String, Object>) obj;
                // Type 1 removes a member at once; any other type asks for confirmation first.
                if ((int)map.get("type") == 1) {//删除家庭成员
                    delFolk(map);
                }else {
                    new TwoBtnDialogFrag(MyTenementActivity.this, R.mipmap.exithome, new OnResultListener() {
                        @Override
                        public void onCall(int res, Object o) {
                            // Only res 0 goes on to deregister; any other result sends no request.
                            if (res == 0) {//踢出一家人
                                editFolk((Integer) map.get("position"));
                            }
                        }
                    }).showDialog();
                }
            }
        });
        refreshListview.setAdapter(adapter);
        refreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull only shows the spinner for 1000 ms and then hides it. No request is sent,
                // so the list stays as it was.
                refreshListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取业主列表信息
     */
    private void httpPost(){
        RequestParams params = new RequestParams();
        // PV 1 and SEQ 1001 go with every request in this class; CMD selects the operation, here
        // 158 for the list.
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", 158);
        // loginBean is a static field of NewMainActivity and must be set before this screen opens,
        // or this throws a NullPointerException.
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        // Both callbacks hide this dialog.
        Tools.showLoadingDialog(MyTenementActivity.this);
        HttpClientUtil.post("https://api.app-vendor.example:8443/interface.php",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Tools.hideLoadingDialog();
                String jsonStr = null;
                try {
                    // UTF-8 is always supported, so the catch is not expected to run; if it did,
                    // null would reach getData.
                    jsonStr = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.out.println(jsonStr);
                getData(jsonStr);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tools.hideLoadingDialog();
                Tools.showToast(MyTenementActivity.this,"\u8bf7\u6c42\u5931\u8d25\uff01");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the list whatever resultCode is.
        if (requestCode == 1) {
            httpPost();
        }
    }

    /**
     * 解析物业信息列表
     * @param json
     */
    private void getData(String json){
        // Old contents are dropped before parsing. If parsing fails, the adapter keeps its
        // previous list while listParams is null, and a later editFolk then does nothing.
        if (listParams != null && listParams.size()>0) {
            listParams.clear();
            listParams = null;
        }
        // A null bean ends the method here and leaves listParams null.
        folkBean = GsonUtil.GsonToBean(json,AllFolkResponseBean.class);
        if (folkBean == null) return;
        listParams = new ArrayList<>();
        // A missing or empty params array leaves listParams empty, and that empty list is passed
        // to the adapter.
        if (folkBean.getParams() != null && folkBean.getParams().size() > 0){
            for (AllFolkResponseBean.AllFolkParams params:folkBean.getParams()){
                listParams.add(params);
            }
        }
        // The adapter is given the same list object that editFolk indexes, so row positions match.
        adapter.setList(listParams);
    }

    /**
     * 删除一家人
     */
    private void delFolk(Map<String,Object> map){
        // Here position indexes the users of the row in data, not the rows of listParams.
        int position = (int) map.get("position");
        // Saved together with the next two fields so recallPass can reuse the target.
        folkParams = (AllFolkResponseBean.AllFolkParams) map.get("data");
        // Throws IndexOutOfBoundsException if position is beyond the users list.
        username = folkParams.getUsers().get(position).getUsername();
        passcardid = folkParams.getUsers().get(position).getPasscardid();
        //生成要发送的json串
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        // CMD 138 with type 2 requests the deletion; sendHttpMessage expects the reply as CMD 139.
        params.put("CMD", 138);
        params.put("type", 2);
        params.put("xqid", folkParams.getXqid());
        params.put("houseid", folkParams.getHouseid());
        params.put("jyhidhost", NewMainActivity.loginBean.getUsername());
        // jyhidhost is the logged-in user and jyhidclient is the member being removed.
        params.put("jyhidclient", username);
        sendHttpMessage(params,position);
    }

    /**
     * http发送删除家庭成员命令
     */
    private void sendHttpMessage(RequestParams jsonParams,int position){
        // Hidden in both callbacks.
        Tools.showLoadingDialog(MyTenementActivity.this);
        HttpClientUtil.post("https://api.app-vendor.example:8443/interface.php",jsonParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Tools.hideLoadingDialog();
                System.out.println("ActivityAddFolk:onSuccess:"+new String(bytes));
                String response = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The reply CMD picks the branch: 139 for a deletion and 141 for a household
                    // exit. Only a successful 139 reloads the list, and any other CMD is ignored.
                    if (obj.getInt("CMD") == 139) {//删除家庭成员
                        if (obj.getInt("result") == 0) {//删除成功
                            Tools.showToast(MyTenementActivity.this,"\u5220\u9664\u6210\u529f");
                            httpPost();
                        }else {
                            Tools.showToast(MyTenementActivity.this,"\u5220\u9664\u5931\u8d25");
                        }
                    }else if (obj.getInt("CMD") == 141){//注销一家人
                        if (obj.getInt("result") == 0) {//注销成功
                            Tools.showToast(MyTenementActivity.this,"\u9000\u51fa\u6210\u529f");
                        }else {
                            Tools.showToast(MyTenementActivity.this,"\u9000\u51fa\u5931\u8d25");
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable replies are only logged, and the user sees no message.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog is hidden; no toast is shown.
                System.out.println("ActivityAddFolk:onFailure:"+bytes);
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 发送SIP撤回权限
     */
    private void recallPass(int pistion){
        // Builds the cancellation from the fields that delFolk set. If delFolk has not run,
        // folkParams is null and this throws.
        CancelPassBean.CancelParamsInfo paramsInfo = new CancelPassBean.CancelParamsInfo();
        paramsInfo.setHouseid(folkParams.getHouseid());
        paramsInfo.setJyhidclient(username);
        paramsInfo.setJyhidhost(NewMainActivity.loginBean.getUsername());
        paramsInfo.setPasscardid(passcardid);//废除通行证卡ID
        paramsInfo.setXqid(Integer.valueOf(folkParams.getXqid()));
        // Type 2 matches the type sent in delFolk.
        paramsInfo.setType(2);

        CancelPassBean passInfo = new CancelPassBean();
        // CMD 120 is the request, and listenerBase handles its reply as CMD 121.
        passInfo.setCMD(120);
        passInfo.setFROM(NewMainActivity.loginBean.getUsername());
        passInfo.setPV(1);
        passInfo.setSEQ(1001);
        // pistion indexes loginBean's params, not listParams; NewMainActivity.setAccsID turns that
        // entry's accssipid into the recipient.
        passInfo.setTO(NewMainActivity.setAccsID(NewMainActivity.loginBean.getParams().get(pistion).getAccssipid()));
        passInfo.setParams(paramsInfo);

        String strConent = new Gson().toJson(passInfo);
        System.out.println(strConent);
        // The dialog stays up until a SIP message arrives in listenerBase, and no timeout is set
        // here.
        Tools.showLoadingDialog(MyTenementActivity.this);
        // The bean is sent as JSON text through SendSipMessage.
        SendSipMessage.getInstance(MyTenementActivity.this).sendMessage(strConent);
    }

    private void listenerBase(){
        mListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
                // Any incoming message hides the dialog, even one that is not a reply to
                // recallPass.
                Tools.hideLoadingDialog();
                String strJson = message.getTextContent();
                System.out.println("addfolk is >>>"+strJson);

                try {
                    JSONObject obj = new JSONObject(strJson);
                    // Only CMD 121 is handled: result 0 reloads the list, and other results show a
                    // failure toast.
                    if (obj.getInt("CMD") == 121) {
                        if (obj.getInt("result") == 0) {
                            Tools.showToast(MyTenementActivity.this,"\u5220\u9664\u6210\u529f\uff01");
                            httpPost();
                        }else {
                            Tools.showToast(MyTenementActivity.this,"\u5220\u9664\u5931\u8d25\uff01");
                        }
                    }
                } catch (JSONException e) {
                    // Messages that are not JSON are logged and otherwise ignored.
                    e.printStackTrace();
                }
            }
        };

        // If the linphone core is unavailable, no listener is added and SIP replies are not
        // handled. The listener is removed in onDestroy.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.addListener(mListener);
        }
    }

    /**
     * 注销一家人
     */
    private void editFolk(final int position){
        //从物业列表获取houseid、xqid
        if (listParams == null) return;
        // position comes from the adapter row. If a reload has shortened listParams in the
        // meantime, get throws IndexOutOfBoundsException.
        int xqid = listParams.get(position).getXqid();
        int houseid = listParams.get(position).getHouseid();
        //生成要发送的json串
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        // CMD 140 deregisters the household given by xqid and houseid for the logged-in user.
        params.put("CMD", 140);
        params.put("xqid", xqid);
        params.put("houseid", houseid);
        params.put("jyhidhost", NewMainActivity.loginBean.getUsername());

        Tools.showLoadingDialog(MyTenementActivity.this);
        HttpClientUtil.post("https://api.app-vendor.example:8443/interface.php",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Tools.hideLoadingDialog();
                try {
                    String strJson = new String(bytes, "utf-8");
                    JSONObject obj = new JSONObject(strJson);
                    // result 0 means success. A missing result key throws JSONException, which the
                    // catch below treats as a failure.
                    if (obj.getInt("result") == 0){//注销成功
                        Tools.showToast(MyTenementActivity.this,"\u6ce8\u9500\u6210\u529f\uff01");
                        // Handler() binds to the looper of the thread running this callback, and
                        // after 500 ms the list is reloaded and isOwner runs. This reload plus the
                        // one isOwner triggers through RxBus gives two list requests.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                httpPost();
                                isOwner();
                            }
                        },500);
                    }else {
                        Tools.showToast(MyTenementActivity.this,"\u6ce8\u9500\u5931\u8d25\uff01");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showToast(MyTenementActivity.this,"\u6ce8\u9500\u5931\u8d25\uff01");
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Tools.hideLoadingDialog();
                Tools.showToast(MyTenementActivity.this,"\u6ce8\u9500\u5931\u8d25\uff01");
            }
        });
    }

    /**
     * 查询业主信息后通知刷新物业列表和主页
     */
    private void isOwner(){
        // The reply code is not checked, so the events below are posted whether http_128 succeeds
        // or fails. The RxBus event reaches the subscriber in initRx, which calls httpPost again.
        UbiHttpPosts.getInstance().http_128(NewMainActivity.loginBean.getUsername(),new OnResultListener(){
            @Override
            public void onCall(int res, Object o) {
                //刷新物业列表
                RxBus.getInstance().post(new RxForMyTenementActivity(false));
                // The main screen is told to update only if NewMainActivity exists.
                if (NewMainActivity.isInstanciated()) {
                    EventBus.getDefault().post(new UpdateMainBean(true));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the listener added in listenerBase; this is skipped if the core is already gone.
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && mListener != null) {
            lc.removeListener(mListener);
        }
        // Ends the RxBus subscription made in initRx, so no later event reloads this closed
        // screen.
        unSubRx();
    }

    @Override
    public void initRx() {
        // Events are observed on the main thread, so httpPost and its dialog run there; the
        // boolean carried by the event is not read.
        Subscription subscription = RxBus.getInstance().tObservable(RxForMyTenementActivity.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RxForMyTenementActivity>() {
                    @Override
                    public void call(RxForMyTenementActivity rx) {
                        httpPost();
                    }
                });
        // Stored under the event class so unSubRx can remove it by that key.
        RxBus.getInstance().addSubscription(RxForMyTenementActivity.class,subscription);
    }

    @Override
    public void unSubRx() {
        RxBus.getInstance().unSubscribe(RxForMyTenementActivity.class);
    }
}
