/*
 * Shows one unpaid property bill to a manager and lets them send payment reminders and call the
 * payer. The host creates the view, then calls initData with the bill bean. initData stores the
 * bean, attaches a fresh adapter, fetches the reminder log and fills the title, time, payer name,
 * cost breakdown and unpaid total. The warning icon opens a text popup, and non-empty text is
 * POSTed as a reminder. A successful send reloads the log, so the reminder count and history
 * update. Both requests key on the bill's pcId, and the call icon dials the payer's paySystemJyh
 * through KeyBoardActivity.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.calvodor.app.adapter.PsManagerRemindPayMsgAdapter;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyManagerForPropertyBean;
import com.calvodor.app.entity.PsManagerRemindListBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PsManagerPayForPSFragment extends Fragment implements View.OnClickListener {

    private RecyclerView ry_remind_his;
    private TextView item_time;
    private TextView item_title;
    private TextView text_details;
    private TextView tv_pay;
    private TextView tv_remind_count;
    private ImageView iv_warn_pay;
    private TextView tv_keeper_name;
    private ImageView item_call_applier;


    private SendMsgPopupWindow window;
    private PropertyManagerForPropertyBean bean;
    private PsManagerRemindPayMsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_manager_payment_ps, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        item_title = view.findViewById(R.id.item_title);
        item_time = view.findViewById(R.id.item_time);
        text_details = view.findViewById(R.id.text_details);
        tv_pay = view.findViewById(R.id.tv_pay);
        tv_remind_count = view.findViewById(R.id.tv_remind_count);
        iv_warn_pay = view.findViewById(R.id.iv_warn_pay);
        tv_keeper_name = view.findViewById(R.id.tv_keeper_name);
        item_call_applier = view.findViewById(R.id.item_call_applier);
        ry_remind_his = view.findViewById(R.id.ry_remind_his);
        iv_warn_pay.setOnClickListener(this);
        item_call_applier.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        ry_remind_his.setLayoutManager(manager);
    }

    /**
     * Precondition: onCreateView must already have run so the views exist, and bean must be
     * non-null because its fields are read straight away.
     */
    public void initData(PropertyManagerForPropertyBean bean) {
        this.bean = bean;
        // The adapter is created before initMsg so the log response has an adapter to fill. Each
        // call to initData replaces the adapter.
        initAdapter();
        initMsg();
        // Month 0 counts as unset, and the layout's default title is kept.
        if (bean.getMonth() != 0) {
            item_title.setText(bean.getMonth() + "月份物业缴费");
        }
        if (bean.getCreateTime() != null) {
            item_time.setText(bean.getCreateTime());
        }
        if (bean.getPaySystemJyh() != null) {
            tv_keeper_name.setText(bean.getPaySystemJyh());
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (bean.getOptions() != null && bean.getOptions().size() > 0) {
            List<PropertyManagerForPropertyBean.OptionsList> lists = bean.getOptions();
            int classifyTotal = bean.getOptions().size();
            // Each option adds one line of the form "name: currency-sign cost" followed by a
            // newline. Example: options (Water, 12.5) and (Gas, 30) give two lines, the last also
            // ending in a newline.
            for (int i = 0; i < classifyTotal; i++) {
                stringBuilder.append(lists.get(i).getOptionsName() + ": \uffe5" + lists.get(i).getCost() + "\n");
            }
        }
        // The total is shown even when there are no options, as the bean's costTotal after the
        // currency sign.
        tv_pay.setText("未支付 \uffe5" + bean.getCostTotal());
        text_details.setText(stringBuilder.toString());

    }

    private void initAdapter() {
        adapter = new PsManagerRemindPayMsgAdapter();
        ry_remind_his.setAdapter(adapter);
    }

    /***
     * 弹出催缴消息输入窗口
     */
    private void initSaySomeThingsWindow() {
        // The popup and its listener are built once and reused on later taps. Only the button text
        // and position are set each time.
        if (window == null) {
            window = new SendMsgPopupWindow(getActivity(), new SendMsgPopupWindow.OnItemClickListener() {

                @Override
                public void onItemClick(String values) {
                    // Null or empty input is dropped without a request or a message.
                    if (values == null || values.isEmpty()) {
                        return;
                    }
                    sendMsg(values);
                }
            });

        }
        window.setText("发送");
        // The anchor view is looked up in the host activity, not in this fragment's view.
        window.showAtLocation((View) getActivity().findViewById(R.id.ly_item), Gravity.CENTER, 0, 0);
    }

    private void initMsg() {
        HashMap<String, String> paramsh = new HashMap<>();
        // payType "2" with fkId set to the bill's pcId selects this bill's reminder log.
        paramsh.put("payType", "2");
        paramsh.put("fkId", bean.getPcId() + "");
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.property-service.example/intellmanagerV2.0/pay/listPaymentLog", paramsh, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PsManagerRemindListBean>>>() {
                }.getType();
                JBaseBean<List<PsManagerRemindListBean>> jBaseBean = gson.fromJson(result, type);
                if (jBaseBean == null || jBaseBean.getCode() != 200) {
                    return;
                }
                // The reminder count is the number of log entries returned. Example: three entries
                // give "已催缴3次".
                tv_remind_count.setText("已催缴" + jBaseBean.getData().size() + "次");
                adapter.setData(jBaseBean.getData());
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void sendMsg(String values) {
        HashMap<String, String> paramsh = new HashMap<>();
        paramsh.put("status", "2");
        // The reminder is keyed by the same pcId that initMsg uses as fkId, so the reload after
        // success shows the new entry.
        paramsh.put("pkId", bean.getPcId() + "");
        paramsh.put("dectContent", values);

        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.property-service.example/intellmanagerV2.0/pay/pushPaymentMessage", paramsh, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The raw wrapper type is enough here because only the response code is checked.
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean jBaseBean = gson.fromJson(result, type);
                if (jBaseBean == null || jBaseBean.getCode() != 200) {
                    T.showShort(UbiApplication.getContext(), "推送失败!");
                    return;
                }
                // initMsg shows its own loading dialog and refreshes both the count and the
                // history list.
                initMsg();
            }


            @Override
            public void onMyError(VolleyError error) {
                // A network error and a non-200 code produce different toasts, "发送失败" and "推送失败".
                T.showShort(UbiApplication.getContext(), "发送失败!");
                Tools.hideLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //警告催缴
            case R.id.iv_warn_pay:
                initSaySomeThingsWindow();
                break;
            // tv_keeper_name电话
            case R.id.item_call_applier:
                Intent intent = new Intent(getActivity(), KeyBoardActivity.class).setFlags(1);
                // paySystemJyh serves both as the displayed keeper name and as the number passed
                // to KeyBoardActivity.
                intent.putExtra("callNum", bean.getPaySystemJyh());
                startActivity(intent);
                break;
        }
    }
}
