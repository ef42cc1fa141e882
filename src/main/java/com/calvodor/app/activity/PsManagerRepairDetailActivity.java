/*
 * Shows one repair order, passed in the launching Intent as a serializable extra named "bean": it
 * fills labels and hides sections according to the order's status code, then lays out its pictures
 * in a three-column grid. The two call icons open KeyBoardActivity with a phone number taken from
 * the order. The payment reminder icon opens a reusable popup, and any non-empty text typed there
 * is posted to a server together with the order's repair id. The bean field is set in initData and
 * read later by the click handlers and by sendMsg.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so that one onClick method serves the three icons registered in
 * initView; the back button has its own listener.
 */
public class PsManagerRepairDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_name, tv_status, tv_detail, tv_pay, tv_book_time, tv_done_time, tv_ps_name, tv_repairer_name, tv_score, tv_content;
    private ImageView iv_warn_pay, iv_call_repairer, iv_call_ps;
    private LinearLayout ly_done_time, ly_appraise;
    private RecyclerView recycler_view;
    private RatingBar rating_bar;
    /**
     * Set once in initData from the Intent extra; it stays null when the extra is absent, and
     * initData then fills no views.
     */
    private PsCommonRepairBean bean;
    /**
     * Created on the first reminder click and reused afterwards, so its listener stays the one
     * made on that first click.
     */
    private SendMsgPopupWindow window;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before initView, because every findViewById call there looks up
        // views in this layout.
        setContentView(R.layout.activity_ps_manager_repair_detail);
        // initView must run before initData, which writes into the view fields that initView looks
        // up.
        initView();
        initData();
    }


    private void initView() {
        // The header views are assigned here but not declared in this class, so they are fields
        // inherited from BaseActivity.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_status = (TextView) findViewById(R.id.tv_status);

        tv_detail = (TextView) findViewById(R.id.tv_detail);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        iv_warn_pay = (ImageView) findViewById(R.id.iv_warn_pay);

        tv_book_time = (TextView) findViewById(R.id.tv_book_time);

        ly_done_time = (LinearLayout) findViewById(R.id.ly_done_time);
        ly_appraise = (LinearLayout) findViewById(R.id.ly_appraise);
        tv_done_time = (TextView) findViewById(R.id.tv_done_time);
        tv_ps_name = (TextView) findViewById(R.id.tv_ps_name);
        tv_repairer_name = (TextView) findViewById(R.id.tv_repairer_name);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_call_repairer = (ImageView) findViewById(R.id.iv_call_repairer);
        iv_call_ps = (ImageView) findViewById(R.id.iv_call_ps);

        // Only these three views are routed to this activity's onClick.
        iv_warn_pay.setOnClickListener(this);
        iv_call_repairer.setOnClickListener(this);
        iv_call_ps.setOnClickListener(this);

    }

    private void initData() {
     // getSerializableExtra returns null when the extra is missing, which skips the whole block
     // below.
     this.bean = (PsCommonRepairBean) getIntent().getSerializableExtra("bean");
        if (bean!=null){
            if (this.bean.getTitle()!=null)
                tv_name.setText(this.bean.getTitle());
            if (this.bean.getAppointmentTime()!=null)
            tv_book_time.setText(this.bean.getAppointmentTime());
            // status: 0 pending, 1 accepted, 2 completed, 3 cancelled, 4 complained
            if (this.bean.getStatus()==0){
                // With no order taker yet, the repairer call icon, finish time row, appraisal
                // section and content label are all hidden.
                tv_status.setText("待接单");
                tv_pay.setText("待接单");
                if (this.bean.getPropertyName()!=null)
                tv_ps_name.setText(this.bean.getPropertyName());
                iv_warn_pay.setVisibility(View.GONE);
                ly_done_time.setVisibility(View.GONE);
                iv_call_repairer.setVisibility(View.GONE);
                ly_appraise.setVisibility(View.GONE);
                ly_appraise.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }else if (this.bean.getStatus()==1){
                tv_status.setText("已接单");
                // Cost is compared to 0.0 exactly, and a cost of 0.0 shows the undecided label.
                // For example, a cost of 35.5 with pay_status 0 shows the unpaid label followed by
                // ￥35.5. Any other pay_status counts as paid and hides the reminder icon, so the
                // icon stays visible only when the cost is nonzero and unpaid.
                if (0.0!=this.bean.getCost()){
                    if (this.bean.getPay_status()==0){
                        tv_pay.setText("未支付 ￥"+this.bean.getCost());
                    }else {
                        tv_pay.setText("已支付 ￥"+this.bean.getCost());
                        iv_warn_pay.setVisibility(View.GONE);
                    }
                }else {
                    tv_pay.setText("待定");
                    iv_warn_pay.setVisibility(View.GONE);
                }
                if (this.bean.getPropertyName()!=null)
                tv_ps_name.setText(this.bean.getPropertyName());
                if (this.bean.getReceivingName()!=null)
                tv_repairer_name.setText(this.bean.getReceivingName());
                ly_done_time.setVisibility(View.GONE);
                ly_appraise.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }else if (this.bean.getStatus()==2){
                // Status 2 is the only branch that leaves the appraisal section and content label
                // visible and fills them.
                tv_status.setText("已完成");
                if (this.bean.getPropertyName()!=null)
                tv_ps_name.setText(this.bean.getPropertyName());

                if (this.bean.getReceivingName()!=null)
                tv_repairer_name.setText(this.bean.getReceivingName());
                if (0.0!=this.bean.getCost()){
                    if (this.bean.getPay_status()==0){
                        tv_pay.setText("未支付 ￥"+this.bean.getCost());
                    }else {
                        tv_pay.setText("已支付 ￥"+this.bean.getCost());
                        iv_warn_pay.setVisibility(View.GONE);
                    }
                }else {
                    tv_pay.setText("待定");
                    iv_warn_pay.setVisibility(View.GONE);
                }
                if (this.bean.getEndTime()!=null)
                tv_done_time.setText(this.bean.getEndTime());

                    // The same level value drives both the star count and the score label, which
                    // appends 分 to it.
                    rating_bar.setRating(this.bean.getLevel());
                tv_score.setText(this.bean.getLevel()+"分");
                if (this.bean.getAssess()!=null)
                tv_content.setText(this.bean.getAssess());

            }else if (this.bean.getStatus()==3){
                // For cancelled orders, the finish time row is hidden only when there is no end
                // time.
                tv_status.setText("已取消");
                if (this.bean.getPropertyName()!=null)
                tv_ps_name.setText(this.bean.getPropertyName());
                if (this.bean.getReceivingName()!=null)
                tv_repairer_name.setText(this.bean.getReceivingName());
                if (0.0!=this.bean.getCost()){
                    if (this.bean.getPay_status()==0){
                        tv_pay.setText("未支付 ￥"+this.bean.getCost());
                    }else {
                        tv_pay.setText("已支付 ￥"+this.bean.getCost());
                        iv_warn_pay.setVisibility(View.GONE);
                    }
                }else {
                    tv_pay.setText("待定");
                    iv_warn_pay.setVisibility(View.GONE);
                }
                // Unlike status 4, where a null end time leaves the row visible with its layout
                // text, this branch hides the row.
                if (this.bean.getEndTime()!=null)
                tv_done_time.setText(this.bean.getEndTime());
                else ly_done_time.setVisibility(View.GONE);
                ly_appraise.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }else if (this.bean.getStatus()==4){
                // Same payment display as statuses 1 to 3; the appraisal section is hidden.
                tv_status.setText("已投诉");
                if (this.bean.getPropertyName()!=null)
                tv_ps_name.setText(this.bean.getPropertyName());
                if (this.bean.getReceivingName()!=null)
                tv_repairer_name.setText(this.bean.getReceivingName());
                if (0.0!=this.bean.getCost()){
                    if (this.bean.getPay_status()==0){
                        tv_pay.setText("未支付 ￥"+this.bean.getCost());
                    }else {
                        tv_pay.setText("已支付 ￥"+this.bean.getCost());
                        iv_warn_pay.setVisibility(View.GONE);
                    }
                }else {
                    tv_pay.setText("待定");
                    iv_warn_pay.setVisibility(View.GONE);
                }
                if (this.bean.getEndTime()!=null)
                tv_done_time.setText(this.bean.getEndTime());
                ly_appraise.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }
            // This runs for every status, including values outside 0 to 4. Those values match no
            // branch, so their status, payment and name views keep their layout defaults.
            if (this.bean.getDesc()!=null)
            tv_detail.setText(this.bean.getDesc());
            // The picture field holds comma-separated URLs; "a.jpg,b.jpg" gives two grid cells.
            // When it is null or empty, the RecyclerView gets no layout manager or adapter.
            if (this.bean.getPicture()!=null&&!this.bean.getPicture().isEmpty()){
                GridLayoutManager manager = new GridLayoutManager(this, 3);
                recycler_view.setLayoutManager(manager);
                String[] pictureUrls = this.bean.getPicture().split(",");
                ImageAdapter adapter = new ImageAdapter(this);
                adapter.setData(pictureUrls);
                recycler_view.setAdapter(adapter);
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Both call icons start the same activity and pass the number under the key "callNum". The
        // repairer icon sends getCallMaster and the property icon sends getCallOwner.
        switch (view.getId()){
            case R.id.iv_warn_pay:
                initSaySomeThingsWindow();
                break;
            case R.id.iv_call_repairer:
                // setFlags replaces any existing flags on the new Intent with
                // FLAG_GRANT_READ_URI_PERMISSION.
                Intent intent1 = new Intent(this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent1.putExtra("callNum", bean.getCallMaster());
                startActivity(intent1);
                break;
            case R.id.iv_call_ps:
                Intent intent2 = new Intent(this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent2.putExtra("callNum", bean.getCallOwner());
                startActivity(intent2);
             break;
        }
    }


    private void initSaySomeThingsWindow() {
           // The listener drops null or empty text, so only a non-empty message reaches sendMsg.
           if (window==null) window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
               @Override
               public void onItemClick(String msg) {
                   if (msg!=null&&!msg.isEmpty()){
                       sendMsg(msg);
                   }
               }
           });
    window.setText("发送");
        // The popup is centered over the ly_item view in this activity's layout.
        window.showAtLocation((View) findViewById(R.id.ly_item), Gravity.CENTER, 0, 0);
}

    private void sendMsg(String msg) {
        // The status value is always "1", pkId is the order's repair id as a string, and
        // dectContent carries the typed message.
        HashMap<String,String> params = new HashMap<>();
        params.put("status","1");
        params.put("pkId",""+bean.getRepairId());
        params.put("dectContent",msg);
        // The loading dialog is shown before the request and hidden in both the success and error
        // callbacks.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service-host.example/intellmanagerV2.0/pay/pushPaymentMessage", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // The send counts as successful only when the body parses to a non-null object
                // with code 200. A different code, or an empty body that Gson parses to null,
                // shows the failure toast.
                if (baseBean!=null&&baseBean.getCode()==200) {
                     T.showShort(UbiApplication.getContext(), "发送成功!");
                } else {
                    T.showShort(UbiApplication.getContext(), "发送失败!");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network and HTTP errors show the same failure toast as a non-200 code.
                T.showShort(UbiApplication.getContext(), "发送失败!");
                Tools.hideLoadingDialog();
            }
        });
    }
}
