/*
 * Shows the signed-in user's community messages in a list and lets the user delete one message
 * after a confirmation or clear them all. A list request fills dataList and the adapter. A long
 * click on a row opens a confirm dialog, and a result of 0 sends that message's id to the remove
 * endpoint; the clear button sends every id in dataList to the same endpoint. Each request shows a
 * loading dialog that both its callbacks hide, and a 200 code hands the response data to the
 * adapter.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.CommunityDynamicNewMsgAdapter;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.CommunityDynamicMsgBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityDynamicNewMsgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler_view;
    private ImageView iv_add_release;
    private CommunityDynamicNewMsgAdapter msgAdapter;
    /**
     * Replaced wholesale by the list and delete requests' results, and read by clearMsg to collect
     * ids; it can become null if the server returns code 200 without data.
     */
    private List<CommunityDynamicMsgBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);
        // initView must run before initData, because initAdapter attaches the adapter to the
        // RecyclerView that initView looks up.
        initView();
        initData();
    }

    /**
     * Sets up the header. Back and the right-hand clear text are handled in onClick; the title
     * gets the same listener but matches no case there, so its clicks do nothing. The release
     * button from the layout is hidden on this screen.
     */
    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("所有消息");

        headRightext.setText("清空");

        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRightext.setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        iv_add_release = findViewById(R.id.iv_add_release);
        iv_add_release.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
    }
    private void initData(){
        initAdapter();
        initMsgData();
    }

    /**
     * Only long clicks are handled. Each one opens a two-button confirm dialog, and only a result
     * of 0 deletes the pressed message; any other result leaves the list as it is.
     */
    private void initAdapter() {
        msgAdapter = new CommunityDynamicNewMsgAdapter(this,new CommunityDynamicNewMsgAdapter.OnItemClick(){

            @Override
            public void onLongClick(CommunityDynamicMsgBean bean) {
                TwoBtnDialogFrag twoBtnDialogFrag = new TwoBtnDialogFrag(CommunityDynamicNewMsgActivity.this,R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm),
                        Gravity.CENTER,new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        if(res == 0){
                            deleteOneMsg(bean);
                        }

                    }
                });
                twoBtnDialogFrag.showDialog();
            }
        });

        recycler_view.setAdapter(msgAdapter);
    }

    //删除
    private void deleteOneMsg(CommunityDynamicMsgBean messageBean1){

        final HashMap<String, String> params = new HashMap<>();
        List<Integer> id = new ArrayList<>();
        id.add(messageBean1.getInfoId());
        // The id list is sent in its toString form, so message 42 goes out as "[42]".
        params.put("ids", id + "");
        Tools.showLoadingDialog(CommunityDynamicNewMsgActivity.this);
        VolleyUtil.RequestPost("https://api.community-service.example/intellmanagerV2.0/cd/info/message/remove", params,
                new VolleyListenerInterface(CommunityDynamicNewMsgActivity.this) {

                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<CommunityDynamicMsgBean>>>() {
                        }.getType();

                        JBaseBean<List<CommunityDynamicMsgBean>> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // Kept in the field, so a later clear sends the ids left.
                            dataList = baseBean.getData();
                            msgAdapter.setData(dataList);
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(), "获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }

    /**
     * Asks for the messages of the signed-in user, whose username goes out as sysJyh.
     * NewMainActivity.loginBean must already be set, or this throws.
     */
    private void initMsgData() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(CommunityDynamicNewMsgActivity.this);
        VolleyUtil.RequestPost("https://api.community-service.example/intellmanagerV2.0/cd/info/message/list", params,
                new VolleyListenerInterface(CommunityDynamicNewMsgActivity.this) {

                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<CommunityDynamicMsgBean>>>() {
                        }.getType();

                        JBaseBean<List<CommunityDynamicMsgBean>> baseBean = gson.fromJson(result, type);
                        // clearMsg later reads this field, and its early return covers a null
                        // getData.
                        if (baseBean != null && baseBean.getCode() == 200) {
                             dataList = baseBean.getData();
                            msgAdapter.setData(dataList);
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(),"获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Back finishes the screen and the right-hand header text clears all messages; other ids
        // fall through unhandled.
        switch (v.getId()){
            //返回
            case R.id.head_back:
                finish();
                break;
            case R.id.head_rightext:
                clearMsg();
                break;
        }

    }

    /**
     * Sends every message id in dataList in one remove request. With no list or an empty one it
     * returns before the loading dialog appears, so no request goes out. Example: messages with
     * ids 3 and 7 send ids="[3, 7]".
     */
    private void clearMsg() {

        final HashMap<String, String> params = new HashMap<>();
        List<Integer> id = new ArrayList<>();
        if(dataList == null || dataList.size() < 1){
            return;
        }
        for(CommunityDynamicMsgBean bean:dataList){

            id.add(bean.getInfoId());
        }

        params.put("ids", id + "");
        Tools.showLoadingDialog(CommunityDynamicNewMsgActivity.this);
        VolleyUtil.RequestPost("https://api.community-service.example/intellmanagerV2.0/cd/info/message/remove", params,
                new VolleyListenerInterface(CommunityDynamicNewMsgActivity.this) {

                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<CommunityDynamicMsgBean>>>() {
                        }.getType();

                        JBaseBean<List<CommunityDynamicMsgBean>> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // This local shadows the field. The adapter shows the response list,
                            // while dataList still holds the ids just sent, and a later clear
                            // sends those again.
                            List<CommunityDynamicMsgBean> dataList = baseBean.getData();
                            msgAdapter.setData(dataList);
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(), "获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });

    }
}
