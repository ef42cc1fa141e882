/*
 * Lists complaint and advice records for the logged-in user's first community, which is the xqid
 * of the first entry in the login params. Tapping a record opens its detail screen with the bean
 * as the extra "bean". The reply action opens a bottom popup and posts the typed text. After a
 * successful reply, the record is changed in place to status 1 with the reply text and is not
 * fetched again from the server.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.PsManagerAdviceAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyManagerAdviceBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 *         投诉建议
 */
public class PsManagerAdviceActivity extends BaseActivity{

    private RecyclerView mRecycleView;
    /**
     * Created in initAdapter and filled by initItemData.
     */
    private PsManagerAdviceAdapter mAdapter;

    /**
     * initView must run before initData, because initAdapter attaches the adapter to the
     * RecyclerView that initView looks up.
     */
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_second_manager);
        initView();
        initData();
	}

	private void initView(){
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText("投诉建议");
		headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycleView = (RecyclerView) findViewById(R.id.ry_second_manager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager);
	}
	
	
	/**
	 * The adapter is created before the request, so the response always has a list to fill.
	 */
	private void initData(){
		initAdapter();
        initItemData();
	}
	
	private void initAdapter() {
        mAdapter = new PsManagerAdviceAdapter(this, new PsManagerAdviceAdapter.OnItemClickListener() {
            @Override
            public void gotoDetail(PropertyManagerAdviceBean bean) {
                Intent intent = new Intent(PsManagerAdviceActivity.this, PsManagerAdviceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void reply(PropertyManagerAdviceBean bean) {
                initSaySomeThingsWindow(bean);
            }
        });
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * Each reply builds its own popup, so the listener captures the bean that was tapped.
     */
    private void initSaySomeThingsWindow(PropertyManagerAdviceBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // A null or empty message sends nothing.
                if(msg == null || msg.isEmpty())
                    return;
                makeReply(msg, bean);
            }
        });

        window.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
    }

    /**
     * Posts the reply text, the username from NewMainActivity.loginBean and the adviceId as a
     * string.
     */
    private void makeReply(String msg, PropertyManagerAdviceBean bean) {
        HashMap<String,String> params = new HashMap<>();
        params.put("replyMsg",msg);
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        params.put("adviceId",""+bean.getAdviceId());
        Tools.showLoadingDialog(this);
        String url = "https://api.property-service.example/intellmanagerV2.0/online/addManagerReply";
        VolleyUtil.RequestPost(url, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>(){}.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if(baseBean != null && baseBean.getCode() == 200){
                    // On code 200 the same bean is updated and passed to updateItem, so the row
                    // shows status 1 and the reply without a reload; any other code only closes
                    // the loading dialog.
                    bean.setStatus(1);
                    bean.setReply(msg);
                    mAdapter.updateItem(bean);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"回复失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Returns quietly without a login bean or username. Otherwise it requests the list with the
     * username and a community id.
     */
    private void initItemData() {
        if(NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername()))
            return;

        HashMap<String,String> params = new HashMap<>();
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        // Reads the xqid of the first login params entry, cast to LoginBean.ParamsBean, so the
        // user needs at least one entry.
        params.put("xqId",""+ ((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid());
        Tools.showLoadingDialog(this);
        String url = "https://api.property-service.example/intellmanagerV2.0/online/listManagerAdvice";
        VolleyUtil.RequestPost(url, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The TypeToken keeps the generic type, so Gson builds PropertyManagerAdviceBean
                // elements inside the JBaseBean wrapper.
                Type type = new TypeToken<JBaseBean<List<PropertyManagerAdviceBean>>>(){}.getType();
                JBaseBean<List<PropertyManagerAdviceBean>> baseBean = gson.fromJson(result, type);
                if(baseBean != null && baseBean.getCode() == 200){
                    List<PropertyManagerAdviceBean> dataList = baseBean.getData();
                    // Replaces the whole adapter list with the records returned.
                    mAdapter.setList(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"初始化数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }
}
