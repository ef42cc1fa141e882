/*
 * Lists payment items for the logged-in manager and lets the user open an item's detail, call its
 * contact or send a reminder. initData builds the adapter before fetching, so the list callback
 * can fill mAdapter. Adapter callbacks lead to PsManagerPaymentDetailActivity, the keypad screen
 * or the reminder popup. One SendMsgPopupWindow is created lazily and reused, and remindBean holds
 * whichever item it was last opened for. makeRemind posts the message and, on success, raises that
 * item's count and refreshes its row.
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
import com.calvodor.app.adapter.PsManagerPaymentAdapter;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyManagerPaymentBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：物业缴费
 */
public class PsManagerPaymentActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    private PsManagerPaymentAdapter mAdapter;
    /**
     * Created on the first reminder and reused afterwards. Its listener reads remindBean instead
     * of a captured item.
     */
    private SendMsgPopupWindow window;
    // item the shared popup currently sends a reminder for
    private PropertyManagerPaymentBean remindBean;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_second_manager);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBacktext = (TextView) this.findViewById(R.id.head_backtext);
        headTitle = (TextView) this.findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("费用催缴");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mRecycleView = (RecyclerView) findViewById(R.id.ry_second_manager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager);
    }
    private void initData() {
        // Order matters: the adapter must exist before the request's success callback calls
        // mAdapter.setList.
        initAdapter();
        initItemData();
    }

    private void initAdapter() {
        mAdapter = new PsManagerPaymentAdapter(this, new PsManagerPaymentAdapter.OnItemClickListener() {
            @Override
            public void gotoDetail(PropertyManagerPaymentBean bean) {
                // The item travels as a Serializable extra under "bean", which is the key
                // PsManagerPaymentDetailActivity reads.
                Intent intent = new Intent(PsManagerPaymentActivity.this,PsManagerPaymentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void remind(PropertyManagerPaymentBean bean) {
                initSaySomeThingsWindow(bean);
            }

            @Override
            public void onPhoneCall(PropertyManagerPaymentBean bean) {
                Intent intent = new Intent(PsManagerPaymentActivity.this,KeyBoardActivity.class).setFlags(1);
                // Passes the item's sysJyh to the keypad screen as the number to call.
                intent.putExtra("callNum", bean.getSysJyh());
                startActivity(intent);
            }
        });
        mRecycleView.setAdapter(mAdapter);
    }


    private void initSaySomeThingsWindow(PropertyManagerPaymentBean old) {
        // Set on every call before showing the popup. The reused listener was built on the first
        // call, so without this it would send for that first item.
        remindBean = old;
        if(window==null){
            window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(String msg) {
                    if(msg ==null || msg.isEmpty()){
                        return;
                    }
                    makeRemind(remindBean, msg);

                }
            });
        }
        // The button label "send" is applied again each time the popup opens.
        window.setText("发送");

        // The popup is centred on the view with id ly_item.
        window.showAtLocation((View) findViewById(R.id.ly_item),
                Gravity.CENTER, 0, 0);


    }

    private void makeRemind(PropertyManagerPaymentBean bean, String msg) {

        final PropertyManagerPaymentBean theBean = bean;
        HashMap<String, String> params = new HashMap<>();
        // The request carries the item's status, its pkId and the typed text as dectContent.
        params.put("status", ""+bean.getStatus());
        params.put("pkId", "" + bean.getPkId());
        params.put("dectContent", msg);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pay/pushPaymentMessage", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson=new Gson();
                Type type = new TypeToken<JBaseBean>() {}.getType();
                JBaseBean bean = gson.fromJson(result, type);
                // On code 200 the item's reminder count goes up by one, for example from 2 to 3,
                // and updateItem redraws its row. Any other code, or a null parse, shows the
                // send-failed toast.
                if (bean != null && bean.getCode() == 200) {
                    int num = theBean.getCount();
                    num++;
                    theBean.setCount(num);
                    mAdapter.updateItem(theBean);
                }else{
                    T.showShort(UbiApplication.getContext(),"催缴通知发送失败!");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error shows the same send-failed message and hides the loading dialog.
                T.showShort(UbiApplication.getContext(),"催缴通知发送失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initItemData() {

        // With no login or an empty username, nothing is requested and the list stays empty.
        if(NewMainActivity.loginBean==null||
                TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        // The community id comes from the first entry of the login's params list, so that list
        // must not be empty.
        params.put("xqId", NewMainActivity.loginBean.getParams().get(0).getXqid() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pay/listManagerPayment", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson=new Gson();
                Type type = new TypeToken<JBaseBean<List<PropertyManagerPaymentBean>>>() {}.getType();
                JBaseBean<List<PropertyManagerPaymentBean>> bean = gson.fromJson(result, type);
                // A non-200 code leaves the list unchanged and shows no message.
                if (bean != null && bean.getCode() == 200) {
                    List<PropertyManagerPaymentBean> list= bean.getData();
                    mAdapter.setList(list);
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
