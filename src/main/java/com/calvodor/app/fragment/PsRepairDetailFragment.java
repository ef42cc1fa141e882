/*
 * Shows one repair order with its status, cost and photos, and lets the signed-in user cancel it,
 * change the appointment time, call the manager or pay. The order arrives through the arguments
 * bundle (newInstance, then onCreate). initView uses its status and pay_status to decide which
 * controls are shown. Each server action posts a form through VolleyUtil and, on a code 200 reply,
 * updates the visible views and calls updateMainPage to broadcast "update_mine_page". Payment
 * opens PayActivity with request code 100, and onActivityResult applies the paid state. getPayInfo
 * and doPay run PayTask.payV2 on a worker thread and report back through handler.
 */
package com.calvodor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.TimePickerDialog;
import com.telbetia.common_view.dialog.ShowTimePickDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PsRepairDetailActivity;
import com.calvodor.app.adapter.PsRepairDetailAdapter;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.view.SpaceItemDecorationHorizontal;
import com.calvodor.pay.PayActivity;
import com.calvodor.pay.PayResult;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for iv_update, tv_call and tv_gopay; tv_cancel gets its own anonymous
 * listener, which opens the confirmation dialog.
 */
public class PsRepairDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance and onCreate; it is a different string from the one
     * PsRepairCommentFragment uses, so each fragment reads only its own argument.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * The displayed order; httpCancelApply changes its status to 3, so later reads see the
     * cancelled state.
     */
    private PsCommonRepairBean detailBean;
    private TextView tvName,tvDetail,tvPay,tvStatus,tvPrice,
            updateTime,tvTenement,tvCancel,tvCall,tvGopay;
    private View vCancel,vCall;
    private RecyclerView recyclerView;
    private ImageView ivUpdate;

    private LinearLayout payLayout;


    private OnFragmentInteractionListener mListener;

    public PsRepairDetailFragment() {

    }

    /**
     * Stores the order in the arguments so a framework-recreated fragment gets it back in
     * onCreate; the bean goes in through putSerializable.
     */
    public static PsRepairDetailFragment newInstance(PsCommonRepairBean detailBean) {
        PsRepairDetailFragment fragment = new PsRepairDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detailBean = (PsCommonRepairBean) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_ps_repair_detail, container, false);
        initView(mView);
        return mView;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initView(View view) {

        tvName = (TextView)view.findViewById(R.id.tv_name);
        tvStatus = (TextView)view.findViewById(R.id.tv_status);
        tvDetail = (TextView)view.findViewById(R.id.tv_detail);
        tvPay =  (TextView)view.findViewById(R.id.tv_pay);
        updateTime = (TextView)view.findViewById(R.id.update_time);
        tvTenement = (TextView)view.findViewById(R.id.tv_tenement);
        tvGopay = (TextView)view.findViewById(R.id.tv_gopay);
        ivUpdate = (ImageView)view.findViewById(R.id.iv_update);
        tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        tvCall = (TextView)view.findViewById(R.id.tv_call);
        vCancel = view.findViewById(R.id.v_cancel);
        vCall = view.findViewById(R.id.v_call);
        payLayout = (LinearLayout)view.findViewById(R.id.pay_layout);
        tvPrice = (TextView)view.findViewById(R.id.tv_price);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定要取消申请？
                showDialog();

            }
        });

        tvGopay.setOnClickListener(this);


        // All view filling happens inside this block, including the listeners for ivUpdate and
        // tvCall, so with a null order those two controls never react to taps.
        if(detailBean!=null){

            // Picture is a comma-separated list, for example "a.jpg,b.jpg" gives two items in a
            // horizontal list; a null or empty value leaves the list without an adapter.
            if(!TextUtils.isEmpty(detailBean.getPicture())){
                String[] arrStr = detailBean.getPicture().split(",");
                PsRepairDetailAdapter detailAdapter = new PsRepairDetailAdapter(getActivity(),arrStr);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
                SpaceItemDecorationHorizontal itemDecoration = new SpaceItemDecorationHorizontal(10,true);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(detailAdapter);
            }

            tvName.setText(detailBean.getTitle()+"  "+detailBean.getCreateTime());
            tvDetail.setText(detailBean.getDesc());


            updateTime.setText("预约维修时间："+detailBean.getAppointmentTime());

            tvTenement.setText("物业："+detailBean.getPropertyName());

            tvPrice.setText("￥"+detailBean.getCost());

            int payStatus = detailBean.getPay_status();// 0:未支付 1:已支付

            // A cost above 0 shows the amount as paid or unpaid. A cost of 0 or less shows "价格待定"
            // and hides the pay row. For example, cost 50 with pay_status 0 shows "未支付￥50".
            if(detailBean.getCost()>0){
                //有费用
                if(payStatus==0){
                    tvPay.setText("未支付￥"+detailBean.getCost());
                }else {
                    tvPay.setText("已支付￥"+detailBean.getCost());
                }
            }else {
                //费用待定
                tvPay.setText("价格待定");
                payLayout.setVisibility(View.GONE);
            }


            int status = detailBean.getStatus();//	维修状态 0:申请 1:已接单 2:已完成 3:取消 4:已投诉
            // The pay row is hidden once paid, whatever the status, so it stays visible only when
            // the cost is above 0 and pay_status is not 1.
            if(detailBean.getPay_status()==1){
                payLayout.setVisibility(View.GONE);
            }
            // Only status 0 makes the cancel and call controls visible. It also casts the host to
            // PsRepairDetailActivity to call changeTitle, so that status needs this host activity
            // or the cast throws. Statuses 2, 3 and 4 hide the time-edit icon. Any other value
            // leaves the status text and control visibility as they are in the layout.
            switch (status){
                case 0://申请
                    tvStatus.setText("正在申请");
                    tvCancel.setVisibility(View.VISIBLE);
                    vCancel.setVisibility(View.VISIBLE);
                    tvCall.setVisibility(View.VISIBLE);
                    vCall.setVisibility(View.VISIBLE);
                    ((PsRepairDetailActivity)getActivity()).changeTitle();
                    break;
                case 1://已接单
                    tvStatus.setText("已接单");
                    tvCall.setVisibility(View.GONE);
                    break;
                case 2://已完成
                    tvStatus.setText("已完成");
                    ivUpdate.setVisibility(View.GONE);
                    tvCall.setVisibility(View.GONE);
                    break;
                case 3://取消
                    tvStatus.setText("已取消");
                    ivUpdate.setVisibility(View.GONE);
                    break;
                case 4://投诉
                    tvStatus.setText("已投诉");
                    ivUpdate.setVisibility(View.GONE);
                    break;

            }

            ivUpdate.setOnClickListener(this);
            tvCall.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id other than these three falls through with no action.
        switch (v.getId()){
            case R.id.iv_update://修改时间

                ShowTimePickDialog showTimePickDialog = new ShowTimePickDialog();
                // The picker pattern "yyyy-MM-dd HH:mm:ss" gives a string in the same form the
                // appointmentTime field expects, and the chosen string goes to httpUpdateTime
                // unchanged.
                showTimePickDialog.showTimePickDialog(getActivity(), "yyyy-MM-dd HH:mm:ss", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String time, String pattern) {
                        httpUpdateTime(time);
                    }
                });

                break;

            case R.id.tv_call:

                //拨打管家，跳转拨号盘
                Intent intent = new Intent(getActivity(), KeyBoardActivity.class).setFlags(1);
                // The manager's number goes to KeyBoardActivity under the "callNum" extra.
                intent.putExtra("callNum",detailBean.getCallManager());
                startActivity(intent);

                break;
            case R.id.tv_gopay://支付
                Intent intent1 = new Intent(getActivity(), PayActivity.class);
                // The order id is the repair id prefixed with "WB": repairId 37 becomes "WB37".
                // The cost is turned into a string by concatenation, and getPayInfo builds the
                // same two values.
                intent1.putExtra("orderId", "WB" + detailBean.getRepairId());
                intent1.putExtra("totalAmount", detailBean.getCost() + "");
                intent1.putExtra("type", 1);
                // Request code 100 is the value onActivityResult checks before applying the paid
                // state.
                startActivityForResult(intent1, 100);

                break;
        }
    }

    /**
     * Reads NewMainActivity.loginBean with no null check, so a user must be logged in before this
     * runs. The reply is parsed with Gson, unlike the Fastjson used elsewhere. A code 200 reply
     * with non-null data passes data.toString() to doPay as the payment order string.
     */
    private void getPayInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("orderId", "WB" + detailBean.getRepairId());
        params.put("totalAmount", detailBean.getCost() + "");
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/front/aliPay", params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);

                if (baseBean != null && baseBean.getCode() == 200) {

                    if (baseBean.getData() != null) {

                        doPay(baseBean.getData().toString());
                    }
                } else {
                    Tools.showToast(getActivity(), "数据错误！！！");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(), "取消失败！！！");
            }
        });

    }

    /**
     * PayTask.payV2 blocks until payment ends, so it runs on a new thread. The outcome goes back
     * only as a message to handler, which applies the view changes on its own thread.
     */
    private void doPay(final String data) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(data, true);

                PayResult payResult = new PayResult(result);

                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // Only the status string "9000" sends PAY_SUCCESS; any other value, null included,
                // sends PAY_FAIL.
                if (TextUtils.equals(resultStatus, "9000")) {

                    handler.sendEmptyMessage(PAY_SUCCESS);


                } else {

                    handler.sendEmptyMessage(PAY_FAIL);

                }

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Message codes that doPay sends and handler switches on; they must stay distinct.
     */
    private final int PAY_SUCCESS = 0;
    private final int PAY_FAIL = 1;
    /**
     * A Handler built with no Looper argument runs handleMessage on the Looper of the thread that
     * creates the fragment, which is where these view updates take place.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS:

                    // Applies the same paid state as onActivityResult: hides the pay row and the
                    // time-edit icon, marks the order paid and completed, then broadcasts.
                    payLayout.setVisibility(View.GONE);
                    tvPay.setText("已支付￥"+detailBean.getCost());
                    tvStatus.setText("已完成");
                    ivUpdate.setVisibility(View.GONE);
                    updateMainPage();

                    break;
                case PAY_FAIL://支付失败
                    // Uses the application context, not getActivity(), for the failure toast.
                    T.showShort(UbiApplication.getContext(), "支付失败!!!");

                    break;
            }
        }
    };

    /**
     * The dialog reports its choice through onCall; only res 0 starts the cancellation, and any
     * other value closes without a request.
     */
    private void showDialog() {
        new TwoBtnDialogFrag(getActivity(), R.mipmap.emptydialog_bg, "您确定要取消申请？", Gravity.CENTER, new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                if (res == 0) {
                    httpCancelApply();
                }
            }
        }).showDialog();
    }

    private void httpCancelApply(){

        // Returns silently when no user is logged in; unlike the comment fragment's submit, an
        // empty username is not checked.
        if(NewMainActivity.loginBean==null){
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("repairId",String.valueOf(detailBean.getRepairId()));
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        params.put("type","1");
        params.put("method","1");

        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/recall",params,new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                JBaseBean baseBean = JSON.parseObject(result,JBaseBean.class);
                if(baseBean!=null&&baseBean.getCode()==200){

                    Tools.showToast(UbiApplication.getContext(),"取消成功！！！");

                    // On success the views and detailBean are updated locally, with status set to
                    // 3 to match the "已取消" text; nothing is reloaded from the server.
                    tvStatus.setText("已取消");
                    tvCancel.setVisibility(View.GONE);
                    vCancel.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);

                    detailBean.setStatus(3);

                    updateMainPage();

                }else {
                    Tools.showToast(getActivity(),"取消失败！！！");
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(),"取消失败！！！");
            }
        });

    }

    /**
     * time is final so the success callback can write the same string into updateTime once the
     * server accepts it.
     */
    private void httpUpdateTime(final String time){

        if(NewMainActivity.loginBean==null){
            return;
        }
        //预约维修时间：appointmentTime	yyyy-MM-dd HH:mm:ss

        Map<String,String> params = new HashMap<>();
        params.put("repairId",String.valueOf(detailBean.getRepairId()));
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        params.put("appointmentTime",time);

        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/bespeak",params,new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                JBaseBean baseBean = JSON.parseObject(result,JBaseBean.class);
                if(baseBean!=null&&baseBean.getCode()==200){

                    // The label is updated only after a code 200 reply, so on failure the old
                    // appointment time stays on screen.
                    updateTime.setText("预约维修时间："+time);

                    Tools.showToast(UbiApplication.getContext(),"修改成功！！！");

                    updateMainPage();

                }else {
                    Tools.showToast(getActivity(),"修改失败！！！");
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(),"修改失败！！！");
            }
        });

    }

    /**
     * 更新我的页面
     */
    public void updateMainPage() {
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        // The application context is used because getActivity() returns null once the fragment
        // is detached, and a response may arrive after leaving the screen.
        UbiApplication.getContext().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100 with RESULT_OK applies the paid state; a cancelled or failed payment
        // screen leaves every view unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            payLayout.setVisibility(View.GONE);
            tvPay.setText("已支付￥" + detailBean.getCost());
            tvStatus.setText("已完成");
            ivUpdate.setVisibility(View.GONE);
            updateMainPage();
        }

    }

    /**
     * Host callback type; mListener is the only reference to it here and is reset to null in
     * onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
