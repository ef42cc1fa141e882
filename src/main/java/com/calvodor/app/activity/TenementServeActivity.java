/*
 * Serves as the property-service hub. An eight-entry grid opens the feature screens, and a
 * RecyclerView lists recent records fetched for the logged-in user. Tapping a list item dispatches
 * on the item's "type": it opens a repair or advice detail screen, opens the fee bill, or asks to
 * cancel an online application. The list is reloaded in onCreate, after a successful cancel, and
 * whenever an "update_mine_page" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.adapter.SpaceItemDecoration;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.WYFWMsgAdapter;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyAdviceRecordBean;
import com.calvodor.app.entity.PropertyHomeBean;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业服务
 */
public class TenementServeActivity extends BaseActivity {

    private GridView gridView;
    private List<Map<String, Object>> list;
    private SimpleAdapter adapter;
    private Intent intent;
    /**
     * The labels and img are parallel arrays. initGrid pairs them by index, and onItemClick maps
     * the same indices to screens, so all three must change together.
     */
    private String[] text = {"报修保养", "物业缴费", "在线申请", "投诉建议", "车辆信息", "停车缴费", "车辆通行证","车位共享"};
    private int[] img = {R.mipmap.jy_tenement_wyby, R.mipmap.jy_tenement_wyjf,R.mipmap.jy_tenement_zxsq,R.mipmap.jy_tenement_tsjy, R.mipmap.jy_tenement_clxx ,R.mipmap.jy_tenement_tcjf, R.mipmap.jy_tenement_cltxz,R.mipmap.jy_tenement_cwgx};

    private RecyclerView recyclerView;
    private WYFWMsgAdapter wyfwMsgAdapter;

    /**
     * Reloads the record list when the matching broadcast arrives while the activity is
     * registered.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("update_mine_page")){
                httpPropertyIndex();
            }
        }
    };
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_tenementserve);

        // The order matters: initListview must create wyfwMsgAdapter before httpPropertyIndex,
        // whose success callback calls setList on it.
        initTitle();

        initGrid();

        initListview();

        httpPropertyIndex();

        registerBroadcastReceiver();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("物业服务");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initGrid() {
        list = new ArrayList<Map<String, Object>>();
        // Loops over img.length and indexes text with the same i, so text needs at least as many
        // entries as img.
        for (int i = 0; i < img.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", text[i]);
            map.put("img", img[i]);
            list.add(map);
        }
        gridView = (GridView) findViewById(R.id.gridView);
        // SimpleAdapter copies each map's "text" value into tv_item and uses the int under "img"
        // as the image resource for iv_item.
        adapter = new SimpleAdapter(this, list, R.layout.grid_item_tenementserve,
                new String[]{"text", "img"}, new int[]{R.id.tv_item, R.id.iv_item});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 7 follow the order of the text array. The chosen Intent is kept
                // in the intent field before startActivity.
                if (position == 0) {
                    intent = new Intent(TenementServeActivity.this, RepairActivity.class);
                } else if (position == 1) {
                    intent = new Intent(TenementServeActivity.this, TenementPaymentActivity.class);
                } else if (position == 2) {
                    intent = new Intent(TenementServeActivity.this, PsOnlineApplyActivity.class);
                } else if (position == 3) {
                    intent = new Intent(TenementServeActivity.this, PsComplaintAdviceActivity.class);
                } else if (position == 4) {
                    intent = new Intent(TenementServeActivity.this, PsCarinfoListActivity.class);
                } else if (position == 5) {
                    //停车缴费
                    intent = new Intent(TenementServeActivity.this, PsMarkingPaymentActivity.class);
                } else if (position == 6) {
                    //车辆通行证
                    intent = new Intent(TenementServeActivity.this, PsPassCarActivity.class);
                }else if (position == 7) {
                    //车位共享
                    intent = new Intent(TenementServeActivity.this, PsCarShareActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    private void initListview() {
        recyclerView = (RecyclerView) findViewById(R.id.wyfw_lv);
        // The adapter reports a tap as an ArrayMap holding "type" and "bean". Types 1 and 2 open
        // the repair detail, 3 opens the fee bill, 4 asks to cancel the application, and 5 opens
        // the advice detail. Any other type does nothing.
        wyfwMsgAdapter = new WYFWMsgAdapter(context, obj -> {
            ArrayMap<String, Object> resultMap = (ArrayMap<String, Object>) obj;
            // The cast unboxes the value, so "type" must be present as an Integer.
            int type = (int) resultMap.get("type");
            Intent intent;
            if (type == 1 || type == 2) {
                PsCommonRepairBean listBean = (PsCommonRepairBean) resultMap.get("bean");
                intent = new Intent(TenementServeActivity.this, PsRepairDetailActivity.class);
                if (listBean != null) {
                    // The bean is attached only when present, but the type is always passed so the
                    // detail screen can tell 1 from 2.
                    intent.putExtra("entity", listBean);
                }
                intent.putExtra("type", type);
                startActivity(intent);
            } else if (type == 3) {
                PropertyPayListBeanT listBean = (PropertyPayListBeanT) resultMap.get("bean");
                intent = new Intent(TenementServeActivity.this, TenementPaymentPayActivityT.class);
                intent.putExtra("entity", listBean);
                intent.putExtra("comeType", "main");
                startActivity(intent);
            } else if (type == 4) {
                PropertyOnlineApplyRecordBean listBean = (PropertyOnlineApplyRecordBean) resultMap.get("bean");
                // Type 4 does not navigate. It only opens the cancel confirmation for that record.
                showDialog(listBean);
            } else if (type == 5) {
                PropertyAdviceRecordBean listBean = (PropertyAdviceRecordBean) resultMap.get("bean");
                intent = new Intent(TenementServeActivity.this, PsAdviceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", listBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.layout_40), true));
        recyclerView.setAdapter(wyfwMsgAdapter);
    }

    /**
     * Returns without a request when there is no login or the user name is empty. On code 200, the
     * adapter's list is replaced with the returned data. Other codes keep the current list and
     * show nothing, and a network error shows a toast.
     */
    private void httpPropertyIndex() {
        if (NewMainActivity.loginBean == null) {
            return;
        }
        if(TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(TenementServeActivity.this);
        VolleyUtil.RequestPost("https://www.property-portal.example/intellmanagerV2.0/pm/index", params, new VolleyListenerInterface(TenementServeActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The full generic TypeToken makes Gson build PropertyHomeBean objects for data,
                // rather than untyped maps.
                Type type = new TypeToken<JBaseBean<List<PropertyHomeBean>>>() {
                }.getType();
                JBaseBean<List<PropertyHomeBean>> entity = gson.fromJson(result, type);
                if (entity != null && entity.getCode() == 200) {
                    List<PropertyHomeBean> dataList = entity.getData();
                    wyfwMsgAdapter.setList(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(), "获取数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void showDialog(PropertyOnlineApplyRecordBean bean) {
        // Only res 0 runs the cancel request. Any other result closes the dialog without a
        // request.
        new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "您确定要取消申请？", Gravity.CENTER, (res, obj) -> {
            if (res == 0) {
                if (NewMainActivity.loginBean == null) {
                    return;
                }
                // The record id and type are sent as text, so they go through String.valueOf
                // whatever their field types are.
                String recordId = String.valueOf(bean.getRecordId());
                String recordType = String.valueOf(bean.getRecordType());
                Tools.showLoadingDialog(TenementServeActivity.this);
                // Inside a lambda, this still refers to the activity, so the activity is what gets
                // passed to httpCancelApply.
                UbiHttpPosts.getInstance().httpCancelApply(this,recordId, recordType, (result, o) -> {
                    Tools.hideLoadingDialog();
                    // A result of 0 counts as a successful cancel and reloads the list so the
                    // record's new state shows. Any other value shows the failure toast.
                    if (result == 0) {
                        httpPropertyIndex();
                    } else {
                        Tools.showToast(TenementServeActivity.this, "取消申请失败！！！");
                    }
                });
            }
        }).showDialog();

    }
    /**
     * Listens only for "update_mine_page". onCreate calls this once, and onDestroy undoes it.
     */
    public void registerBroadcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver in onDestroy, matching the registration made in onCreate, so no
        // broadcast reloads the list for a destroyed activity.
        if(mBroadcastReceiver!=null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
