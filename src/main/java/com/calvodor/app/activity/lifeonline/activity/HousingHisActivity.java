/*
 * Lists the logged-in user's housing posts and lets each one be edited or deleted; an optional
 * "xqId" extra is sent as houseId. initData reads the extra, builds the adapter, then loads the
 * list. modifyItem opens HousingModifyActivity with request code 100, and a RESULT_OK return for
 * that code reloads the whole list. A successful delete removes the post from the adapter and
 * broadcasts "update_mine_page". Of the adapter callbacks, only modifyItem and delItem act; the
 * like, comment and item-click handlers have empty bodies.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.HousingMainAdapter;
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HousingHisActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SendMsgPopupWindow window;
    private HousingMainAdapter adapter;
    /**
     * Null when the intent has no "xqId" extra; houseId is then left out of the list request.
     */
    private String xqId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_main);
        initView();
        initData();
    }

    private void initView() {

        //设置头部
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("发布历史");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HousingHisActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.ry_housing_main);



    }

    private void initData() {

        xqId = getIntent().getStringExtra("xqId");
        // The adapter must exist before getInitData, because the success callback calls
        // adapter.setData.
        initAdapter();
        getInitData();

    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HousingMainAdapter(1,HousingHisActivity.this, new HousingMainAdapter.OnViewClick() {
            @Override
            public void onItemClick(HousingMainBean bean, int position) {


            }

            @Override
            public void addLike(HousingMainBean bean, int position) {


            }

            @Override
            public void comment(HousingMainBean bean, int position) {


            }

            @Override
            public void modifyItem(HousingMainBean bean, int position) {
                Intent intent = new Intent(HousingHisActivity.this, HousingModifyActivity.class);
                Bundle bundle = new Bundle();
                // The post is passed serialized under the "data" key.
                bundle.putSerializable("data", bean);
                intent.putExtras(bundle);
                // Request code 100 must match the check in onActivityResult, or edits will not
                // reload the list.
                startActivityForResult(intent, 100);


            }

            @Override
            public void delItem(HousingMainBean bean, int position) {

                deleteItem(bean,position);

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the username with type "2", plus houseId when known. On code 200 the returned list
     * replaces the adapter contents. It runs at start and again after a successful edit.
     */
    private void getInitData() {


        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();

        if(xqId !=null){
            stringStringHashMap.put("houseId", xqId);

        }
        stringStringHashMap.put("sysJyh", NewMainActivity.loginBean.getUsername());

        stringStringHashMap.put("type", "2");

        Tools.showLoadingDialog(HousingHisActivity.this);

        VolleyUtil.RequestPost("https://api.housing-service.example/intellmanagerV2.0/pm/house/sell/list", stringStringHashMap, new VolleyListenerInterface(HousingHisActivity.this) {


            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();


                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<HousingMainBean>>>() {
                }.getType();
                JBaseBean<List<HousingMainBean>> mBean = gson.fromJson(result, type);
                if (mBean != null) {

                    if (mBean.getCode() == 200) {

                        // The server's list is passed to the adapter as returned, without
                        // filtering.
                        List<HousingMainBean> data = mBean.getData();

                        adapter.setData(data);


                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                //异常
                Tools.hideLoadingDialog();

            }
        });
    }

    /**
     * Sends the post's pkId with the logged-in username. On code 200 the adapter removes that same
     * bean object. Non-200 replies and errors leave the list unchanged.
     */
    private void deleteItem(HousingMainBean bean, int position) {



        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        stringStringHashMap.put("pkId", String.valueOf(bean.getPkId()));
        //用户名
        stringStringHashMap.put("sysJyh", NewMainActivity.loginBean.getUsername());




        VolleyUtil.RequestPost("https://api.housing-service.example/intellmanagerV2.0/pm/house/sell/remove", stringStringHashMap, new VolleyListenerInterface(HousingHisActivity.this) {


            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();


                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean mBean = gson.fromJson(result, type);
                if (mBean != null) {

                    if (mBean.getCode() == 200) {


                        adapter.delItem(bean);

                        // Same action as the detail screen's setUp broadcast, sent only after a
                        // successful delete.
                        Intent intent = new Intent();
                        intent.setAction("update_mine_page");
                        sendBroadcast(intent);

                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                //异常
                Tools.hideLoadingDialog();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result, such as a cancelled edit, leaves the current list as
        // it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getInitData();
        }

    }



}
