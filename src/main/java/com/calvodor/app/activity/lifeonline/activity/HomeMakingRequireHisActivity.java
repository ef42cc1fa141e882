/*
 * Shows the logged-in user's past demands in a vertical RecyclerView and lets each row be
 * withdrawn, deleted or opened in detail. onCreate binds the header and the list, then builds the
 * adapter before the first load so the load result has an adapter to fill. Every request posts the
 * login username as systemJyh and shows a loading dialog, which both the success and error
 * callbacks hide. After a withdraw or delete that returns code 200, the whole list is fetched
 * again rather than edited locally, so the rows shown come from the server.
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
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingRequireHisAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingRequireHisBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HomeMakingRequireHisActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecycleView;
    /**
     * Created once in initAdapter and reused for every reload; getInitDate calls setList on it, so
     * initAdapter must run before the first load.
     */
    private HomeMakingRequireHisAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_require_his);
        initView();
        initDate();

    }
    /**
     * Wires the header fields inherited from BaseActivity, where the back area just finishes the
     * activity, and gives the list a vertical, non-reversed linear layout before any adapter is
     * attached.
     */
    private void initView(){
        headBack=(LinearLayout) findViewById(R.id.head_back);
        headBacktext=(TextView) findViewById(R.id.head_backtext);
        headTitle=(TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("需求记录");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecycleView=findViewById(R.id.rv_home_making_require_his);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);

    }

    private void initDate(){
        initAdapter();
        getInitDate();

    }

    private void initAdapter(){
        // The adapter hands back only a demand id for delete and withdraw but the whole bean for
        // detail; delete and withdraw each go through a two-button dialog before any request is
        // sent.
        adapter=new HomeMakingRequireHisAdapter(new HomeMakingRequireHisAdapter.OnItemClick() {
            @Override
            public void onItemClick(String demandId) {
                TwoBtnDialogFrag twoBtnDialogFrag=new TwoBtnDialogFrag(HomeMakingRequireHisActivity.this, R.mipmap.
                        emptydialog_bg,getResources().getString(R.string.delete_confirm),17, new OnResultListener() {
                    @Override
                    public void onCall(int result, Object response) {
                        // Only result 0 from the dialog leads to the delete request; any other
                        // result leaves the row untouched.
                        if(result==0){
                            deleteRequire(demandId);
                        }
                    }
                });
                twoBtnDialogFrag.showDialog();
            }

            @Override
            public void rollBack(String demandId) {
                TwoBtnDialogFrag twoBtnDialogFrag=new TwoBtnDialogFrag(HomeMakingRequireHisActivity.this, R.mipmap.
                        emptydialog_bg,"确定撤回吗?",17, new OnResultListener() {
                    @Override
                    public void onCall(int result, Object response) {
                        if(result==0){
                           toRollBack(demandId);
                        }
                    }
                });
                twoBtnDialogFrag.showDialog();
            }

            @Override
            public void toDetail(HomeMakingRequireHisBean bean) {
                // The bean travels as a Serializable extra under the key "bean", which the detail
                // screen reads back with the same key.
                Intent intent=new Intent(HomeMakingRequireHisActivity.this,HomeMakingRequireHisDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRecycleView.setAdapter(adapter);

    }
    /**
     * Posts the username and demand id to the backout endpoint and, on code 200, toasts and
     * reloads the list. A null parse result or another code leaves the list as it is and only
     * dismisses the loading dialog.
     */
    private void toRollBack(String demandId){
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("demandId", demandId);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/demand/backout",params,new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // A raw JBaseBean type is enough here because only the code is read, not the data.
                Type type = new TypeToken<JBaseBean>() {}.getType();
                JBaseBean base= gson.fromJson(result, type);
                if (base!=null&&base.getCode()==200){
                        T.showShort(UbiApplication.getContext(),"撤销成功!");
                        getInitDate();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }
    /**
     * Same flow as toRollBack but against the invalidity endpoint, so a deleted demand disappears
     * only when the follow-up reload returns.
     */
    private void deleteRequire(String demandId){
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("demandId", demandId);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/demand/invalidity",params,new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {}.getType();
                JBaseBean base= gson.fromJson(result, type);
                if (base!=null&&base.getCode()==200){
                    T.showShort(UbiApplication.getContext(),"删除成功!");
                    getInitDate();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });

    }

    /**
     * Fetches all demands for the username and replaces the adapter's list in one call. On an
     * error or a non-200 code, the rows already shown stay as they are.
     */
    private void getInitDate(){
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/demand/data",params,new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The generic TypeToken keeps the element type, so Gson builds
                // HomeMakingRequireHisBean items for the data list.
                Type type = new TypeToken<JBaseBean<List<HomeMakingRequireHisBean>>>() {}.getType();
                JBaseBean<List<HomeMakingRequireHisBean>> base= gson.fromJson(result, type);
                if (base!=null&&base.getCode()==200){
                    List<HomeMakingRequireHisBean> lists = base.getData();
                    adapter.setList(lists);

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });

    }

    /**
     * Required by View.OnClickListener; no view in this screen registers the activity itself as
     * its listener, so this does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
