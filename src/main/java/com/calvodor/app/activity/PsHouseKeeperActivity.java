/*
 * Builds a property-service screen with a three-entry shortcut grid and a feed of mixed home items
 * loaded for the logged-in user. Tapping a feed item reads its objType, converts its objData into
 * the matching repair, advice or payment bean, and opens the matching detail screen with that bean
 * as the Serializable extra "bean". The reply action opens a text popup. For an advice item it
 * posts a manager reply and then reloads the feed. For a payment item it pushes a payment message
 * and raises that item's count in place. An "update_mine_page" broadcast, registered in onCreate
 * and unregistered in onDestroy, also reloads the feed.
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
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.PropertyManagerAdapter;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyManagerAdviceBean;
import com.calvodor.app.entity.PropertyManagerHomeBean;
import com.calvodor.app.entity.PropertyManagerPaymentBean;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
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
public class PsHouseKeeperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid labels, matched to img by index; initGrid loops over img.length, so text must have at
     * least as many entries.
     */
    private String[] text = {"报修保养","费用催缴","投诉建议"};
    private int[] img = {R.mipmap.jy_wg_sy_1,R.mipmap.jy_wg_sy_2,R.mipmap.jy_wg_sy_3};
    private GridView gridView;
    private SimpleAdapter adapter;
    /**
     * One map per grid cell, keyed "text" and "img" so SimpleAdapter can bind each key to its view
     * id.
     */
    private List<Map<String,Object>> list;
    /**
     * Reused by every grid click and reassigned to the target chosen by position.
     */
    private Intent intent;

    private RecyclerView recyclerView;
    /**
     * Filled by httpPropertyIndex and redrawn in place after a successful payment push.
     */
    private PropertyManagerAdapter wyfwMsgAdapter;

    /**
     * Holds the most recent payment popup created by
     * initSaySomeThingsWindow(PropertyManagerHomeBean).
     */
    private SendMsgPopupWindow sWindow;
    private SendMsgPopupWindow mWindow;

    /**
     * The views and adapter are set up before httpPropertyIndex runs, so wyfwMsgAdapter exists
     * when the response reaches setList.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_tenementserve);
        initTitle();
        initGrid();
        initListview();
        httpPropertyIndex();
        registerBroadcastReceiver();
    }

    /**
     * headBack, headBacktext and headTitle are fields from BaseActivity; the back area just
     * finishes this activity.
     */
    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("物业管家");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds three cells from the parallel text and img arrays; "text" binds to tv_item and "img"
     * to iv_item.
     */
    private void initGrid() {
        list = new ArrayList<>();
        for(int i=0;i<img.length;i++){
            HashMap<String,Object> map = new HashMap<>();
            map.put("text",text[i]);
            map.put("img",img[i]);
            list.add(map);
        }

        gridView = (GridView) findViewById(R.id.gridView);
        // Three columns, so the three entries fill a single row.
        gridView.setNumColumns(3);
        adapter = new SimpleAdapter(this, list, R.layout.grid_item_tenementserve, new String[]{"text", "img"}, new int[]{R.id.tv_item, R.id.iv_item});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens repair, 1 opens payment and 2 opens complaints and advice.
                if(position == 0){
                    intent = new Intent(PsHouseKeeperActivity.this, PsManagerRepairActivity.class);
                }else if(position == 1){
                    intent = new Intent(PsHouseKeeperActivity.this, PsManagerPaymentActivity.class);
                }else if(position == 2){
                    intent = new Intent(PsHouseKeeperActivity.this, PsManagerAdviceActivity.class);
                }
                // The raw position is stored as the intent's flags value, e.g. 1 for the payment
                // screen.
                intent.setFlags(position);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the feed adapter's two callbacks: gotoDetail opens a detail screen and reply opens a
     * popup.
     */
    private void initListview() {
        recyclerView = (RecyclerView) findViewById(R.id.wyfw_lv);
        wyfwMsgAdapter = new PropertyManagerAdapter(context, new PropertyManagerAdapter.OnItemClickListener() {
            @Override
            public void gotoDetail(PropertyManagerHomeBean bean) {
                Gson gson = new Gson();
                // objData is serialized back to JSON and parsed again into the concrete bean for
                // the item's type, so one field can carry any of the three shapes.
                String itemString = GsonUtil.GsonString(bean.getObjData());

                // Type 1 is repair, 2 is advice and 3 is payment; any other type opens nothing.
                if(bean.getObjType() == 1){
                    PsCommonRepairBean itemData = gson.fromJson(itemString, PsCommonRepairBean.class);
                    Intent intent = new Intent(PsHouseKeeperActivity.this, PsManagerRepairDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", itemData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(bean.getObjType() == 2){
                    PropertyManagerAdviceBean itemData = gson.fromJson(itemString, PropertyManagerAdviceBean.class);
                    Intent intent = new Intent(PsHouseKeeperActivity.this, PsManagerAdviceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", itemData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(bean.getObjType() == 3){
                    PropertyManagerPaymentBean itemData = gson.fromJson(itemString, PropertyManagerPaymentBean.class);
                    Intent intent = new Intent(PsHouseKeeperActivity.this, PsManagerPaymentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", itemData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void reply(PropertyManagerHomeBean bean) {
                Gson gson = new Gson();
                if(bean.getObjType() == 2){
                    String itemString = GsonUtil.GsonString(bean.getObjData());
                    PropertyManagerAdviceBean itemBean = gson.fromJson(itemString, PropertyManagerAdviceBean.class);
                    initSaySomeThingsWindow(itemBean);
                }else if(bean.getObjType() == 3){
                    initSaySomeThingsWindow(bean);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Vertical list with a gap sized by the layout_40 dimension between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.layout_40),true));
        recyclerView.setAdapter(wyfwMsgAdapter);
    }

    /**
     * Popup for a payment item; the message typed there is pushed through sendMsg for this item.
     */
    private void initSaySomeThingsWindow(PropertyManagerHomeBean itemBean) {
        // a new window per item, so the listener sends for the item just chosen
        sWindow = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // A null or empty message sends nothing and leaves the popup as it is.
                if(msg == null || msg.isEmpty())
                    return;
                sendMsg(msg, itemBean);
            }
        });

        sWindow.setText("发送");
        // Shown centered over the root layout, while the advice popup sits at the bottom.
        sWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER,0, 0);
    }

    /**
     * Posts the payment item's status, its pkId and the typed text as dectContent. On code 200 it
     * adds one to the item's count, e.g. 2 becomes 3, and redraws the list without reloading it
     * from the server.
     */
    private void sendMsg(String msg, PropertyManagerHomeBean itemBean) {
        Gson gson = new Gson();
        String itemString = GsonUtil.GsonString(itemBean.getObjData());
        final PropertyManagerPaymentBean childBean = gson.fromJson(itemString, PropertyManagerPaymentBean.class);
        HashMap<String,String> params = new HashMap<>();
        // Numeric fields are joined to "" so they fit the String-valued parameter map.
        params.put("status",""+childBean.getStatus());
        params.put("pkId",""+childBean.getPkId());
        params.put("dectContent",msg);
        Tools.showLoadingDialog(this);
        String url = "https://api.property-service.example/intellmanagerV2.0/pay/pushPaymentMessage";
        VolleyUtil.RequestPost(url, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>(){}.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // Only code 200 counts as success; any other code just closes the loading dialog
                // with no message.
                if(baseBean != null && baseBean.getCode() == 200){
                    T.showShort(UbiApplication.getContext(),"推送发送成功!");
                    int count = childBean.getCount();
                    childBean.setCount(count+1);
                    // childBean is a new object parsed from JSON, so it must be stored back into
                    // itemBean before the adapter can show the new count.
                    itemBean.setObjData(childBean);
                    wyfwMsgAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"发送失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Popup for an advice item, shown at the bottom center; non-empty text goes to makeReply.
     */
    private void initSaySomeThingsWindow(PropertyManagerAdviceBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                if(msg == null || msg.isEmpty())
                    return;
                makeReply(msg, bean);
            }
        });

        window.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
    }

    /**
     * Posts the reply text, the username from NewMainActivity.loginBean and the adviceId. On code
     * 200 it reloads the whole feed, so the replied item comes back with server-side state.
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
                    T.showShort(UbiApplication.getContext(),"回复成功!");
              		httpPropertyIndex();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"回复失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

	 @Override
    public void onClick(View v) {

	}
	 
	/**
	 * Loads the feed for the logged-in username and replaces the adapter's list. It returns
	 * quietly when there is no login bean or the username is empty. It is called from onCreate,
	 * after a reply, after a cancelled application and when the broadcast arrives.
	 */
	private void httpPropertyIndex(){
		if(NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername()))
            return;

		HashMap<String,String> params = new HashMap<>();
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        String url = "https://api.property-service.example/intellmanagerV2.0/ps/index";
        VolleyUtil.RequestPost(url, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The TypeToken keeps the generic type, so Gson builds PropertyManagerHomeBean
                // elements inside the JBaseBean wrapper.
                Type type = new TypeToken<JBaseBean<List<PropertyManagerHomeBean>>>(){}.getType();
                JBaseBean<List<PropertyManagerHomeBean>> baseBean = gson.fromJson(result, type);
                if(baseBean != null && baseBean.getCode() == 200){
                    List<PropertyManagerHomeBean> dataList = baseBean.getData();
					wyfwMsgAdapter.setList(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"获取数据失败!");
                Tools.hideLoadingDialog();
            }
        });
	}

    /**
     * Asks for confirmation and treats result 0 as confirm. It then cancels the application by
     * record id and type and reloads the feed if the cancel call also returns 0.
     */
    private void showDialog(final PropertyOnlineApplyRecordBean recordBean) {
        TwoBtnDialogFrag dialog = new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "您确定要取消申请？", Gravity.CENTER, new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                if (res == 0) {
                    if (NewMainActivity.loginBean == null)
                        return;
                    String recordId = String.valueOf(recordBean.getRecordId());
                    String recordType = String.valueOf(recordBean.getRecordType());
                    Tools.showLoadingDialog(PsHouseKeeperActivity.this);
                    UbiHttpPosts.getInstance().httpCancelApply(PsHouseKeeperActivity.this, recordId, recordType, new OnResultListener() {
                        @Override
                        public void onCall(int res, Object o) {
                            Tools.hideLoadingDialog();
                            if (res == 0) {
                                httpPropertyIndex();
                            } else
                                Tools.showToast(PsHouseKeeperActivity.this, "取消申请失败！！！");
                        }
                    });
                }
            }
        });
        dialog.showDialog();
    }

    /**
	 * 注册动态广播
	 */
	public void registerBroadcastReceiver() {
		// Listens only for "update_mine_page", which other screens can send to make this feed
		// reload.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_mine_page");
		// 注册广播    
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Created when the activity is constructed, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	    	 if (intent.getAction().equals("update_mine_page")) {
	    		 httpPropertyIndex();
			}
	     }
	};
}
