/*
 * Shows one repair order's payment details and the reminders already sent for it. The host passes
 * the order to initData after the view exists. initData keeps the order, attaches an empty
 * reminder adapter, requests the payment log, then fills the text fields and an optional picture
 * grid. Tapping the remind icon opens a popup. A non-empty message from it is posted, and a
 * successful reply reloads the log so the reminder count and list refresh. Tapping the call icon
 * opens the keypad screen with the owner's number.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.app.adapter.PsManagerRemindPayMsgAdapter;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.entity.PsManagerRemindListBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PsManagerPayForRepairFragment extends Fragment implements View.OnClickListener {
    private TextView item_title,item_status,item_content,tv_need_pay,tv_warn_pay,tv_done_time,tv_book_time,tv_ps_name;
    private RecyclerView recycler_view,ry_remind_count;
    private SendMsgPopupWindow window;
    private ImageView iv_warn_pay,iv_call_ps;
    private PsManagerRemindPayMsgAdapter adapter;
    /**
     * Set only by initData. initMsg, sendMsg and the call button read the repair id and owner
     * number from it.
     */
    private PsCommonRepairBean bean ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_manager_payment_repair, container, false);
        initView(mView);
        return mView;
    }


    /**
     * Only the reminder list gets its layout manager here. The picture grid gets a manager in
     * initData, and only when the order has pictures.
     */
    private void initView(View mView) {
        item_title = (TextView) mView.findViewById(R.id.tv_name);
        item_status = (TextView) mView.findViewById(R.id.tv_status);
        item_content = (TextView) mView.findViewById(R.id.tv_detail);
        recycler_view = (RecyclerView) mView.findViewById(R.id.recycler_view);
        tv_need_pay = (TextView) mView.findViewById(R.id.tv_pay);
        tv_warn_pay = (TextView) mView.findViewById(R.id.tv_remind_count);
        tv_done_time = (TextView) mView.findViewById(R.id.tv_done_time);
        tv_book_time = (TextView) mView.findViewById(R.id.tv_book_time);
        tv_ps_name = (TextView) mView.findViewById(R.id.tv_ps_name);
        iv_warn_pay = (ImageView) mView.findViewById(R.id.iv_warn_pay);
        iv_call_ps = (ImageView) mView.findViewById(R.id.iv_call_ps);
        ry_remind_count = (RecyclerView) mView.findViewById(R.id.ry_remind_count);

        LinearLayoutManager manager =new LinearLayoutManager(getActivity());
        ry_remind_count.setLayoutManager(manager);

        iv_warn_pay.setOnClickListener(this);
        iv_call_ps.setOnClickListener(this);
    }

    /**
     * Call this only after onCreateView has run, because it writes straight into the views bound
     * by initView.
     */
    public void initData(PsCommonRepairBean date) {
        bean = date;
        // The adapter is attached before the request starts, because the response callback fills
        // whatever adapter the field holds. Each call to initData replaces it, but a reload from
        // sendMsg reuses the same one.
        initAdapter();
        initMsg();
        item_title.setText(date.getTitle());
        // Status codes 0 to 4 each map to one label. Any other value leaves the status view
        // showing whatever text it already had.
        if(date.getStatus() == 0){
            item_status.setText("正在申请");
        }else  if(date.getStatus() == 1){
            item_status.setText("已接单");
        }else  if(date.getStatus() == 2){
            item_status.setText("已完成");
        }else if(date.getStatus() == 3){
            item_status.setText("已取消");
        }else if(date.getStatus() == 4){
            item_status.setText("投诉");
        }
        item_content.setText(date.getDesc());
        tv_need_pay.setText("未支付￥"+date.getCost());
        tv_done_time.setText(date.getAppointmentTime());
        tv_book_time.setText(date.getCreateTime());
        tv_ps_name.setText(date.getReceivingName());
        // Picture holds comma-separated URLs, so "a.jpg,b.jpg" yields two cells in the first row
        // of the three-column grid. When it is null, the grid keeps any adapter set earlier.
        if(date.getPicture() != null){
            GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
            recycler_view.setLayoutManager(manager);
            String pictureUrls[] = date.getPicture().split(",");
            ImageAdapter adapter = new ImageAdapter(getActivity());
            adapter.setData(pictureUrls);
            recycler_view.setAdapter(adapter);
        }
    }

    private void initAdapter(){
        adapter = new PsManagerRemindPayMsgAdapter();
        ry_remind_count.setAdapter(adapter );
    }
    /**
     * Posts payType "1" with the repair id as fkId, and shows a loading dialog that both callbacks
     * hide. For a code-200 reply with three log entries, the count label reads the prefix, 3 and
     * the suffix, and the list shows those three entries. Any other reply leaves the UI unchanged
     * without a message.
     */
    private void initMsg(){
        HashMap<String,String> params = new HashMap<>();
        params.put("payType","1");
        params.put("fkId",bean.getRepairId()+"");
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pay/listPaymentLog", params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PsManagerRemindListBean>>>() {
                }.getType();
                JBaseBean<List<PsManagerRemindListBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    tv_warn_pay.setText("已催缴"+ baseBean.getData().size()+"次");
                    adapter.setData(baseBean.getData());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * The popup is built once and then reused on later taps. Its listener drops null or empty
     * text, so only real messages reach sendMsg. Every call resets the button label and shows the
     * popup centred over the activity's ly_item view.
     */
    private void initSaySomeThingsWindow() {
        if (window == null) {
            window = new SendMsgPopupWindow(getActivity(), new SendMsgPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(String msg) {
                    if (msg != null && !msg.isEmpty()) {
                        sendMsg(msg);
                    }
                }
            });
        }
        window.setText("发送");
        window.showAtLocation((View) getActivity().findViewById(R.id.ly_item), Gravity.CENTER, 0, 0);
    }
    /**
     * Posts status "1", the repair id as pkId and the text as dectContent. On code 200 it re-runs
     * initMsg so the reminder count and list include the new entry. A non-200 reply or a network
     * error shows the same failure toast.
     */
    private void sendMsg(String msg){
        HashMap<String,String> params = new HashMap<>();
        params.put("status","1");
        params.put("pkId",bean.getRepairId()+"");
        params.put("dectContent",msg);
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pay/pushPaymentMessage", params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    initMsg();
                }else {
                    T.showShort(UbiApplication.getContext(),"催缴通知发送失败!");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(),"催缴通知发送失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_warn_pay:
                initSaySomeThingsWindow();
                break;
            case R.id.iv_call_ps:
                // The owner's phone number travels to the keypad screen in the "callNum" extra.
                Intent intent = new Intent(getActivity(), KeyBoardActivity.class).setFlags(1);
                intent.putExtra("callNum", bean.getCallOwner());
                startActivity(intent);
                break;
        }
    }
}
