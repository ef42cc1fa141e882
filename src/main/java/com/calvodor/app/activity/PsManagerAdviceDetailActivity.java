/*
 * Shows one property-management advice item, passed in through the intent extra "bean", and lets
 * the user answer it. onCreate binds the views and then fills them from the bean, so initView must
 * run before initData. Tapping the reply icon opens a SendMsgPopupWindow, and a non-empty message
 * goes to makeReply. On a 200 response the same bean object is marked as replied and the reply
 * views are updated in place. The bean field is shared by initData, onClick and the reply
 * callbacks.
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
import com.calvodor.app.entity.PropertyManagerAdviceBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 类描述：物业建议详情
 */
public class PsManagerAdviceDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Grid of the advice's pictures. It only gets a layout manager and an adapter when the bean
     * has pictures.
     */
    private RecyclerView mRecycleView;
    private TextView item_from_name,item_status , item_content,item_time;
    private RecyclerView ry_reply_list;
    private TextView tv_ps_name,tv_reply_msg;
    private ImageView iv_call_ps,tv_do_reply;
    /**
     * Advice item read from the intent in initData. Its status and reply are changed in place
     * after a successful reply.
     */
    private PropertyManagerAdviceBean  bean;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_manager_advice);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBacktext = (TextView) this.findViewById(R.id.head_backtext);
        headTitle = (TextView) this.findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        item_from_name = (TextView)findViewById(R.id.tv_name);
        item_status = (TextView)findViewById(R.id.tv_status);
        item_content = (TextView)findViewById(R.id.tv_detail);
        item_time = (TextView)findViewById(R.id.tv_order_time);
        ry_reply_list = (RecyclerView)findViewById(R.id.ry_reply_list);
        tv_ps_name = (TextView)findViewById(R.id.tv_ps_name);
        tv_reply_msg = (TextView)findViewById(R.id.tv_reply_msg);
        iv_call_ps = (ImageView)findViewById(R.id.iv_call_ps);
        tv_do_reply = (ImageView)findViewById(R.id.tv_do_reply);

        iv_call_ps.setOnClickListener(this);
        tv_do_reply.setOnClickListener(this);


    }

    private void initData() {
        // The caller must put a PropertyManagerAdviceBean under "bean", because the following
        // lines use it directly.
        bean = (PropertyManagerAdviceBean) getIntent().getSerializableExtra("bean");
        // Pictures arrive as one comma-separated string. For example, "a.jpg,b.jpg,c.jpg" splits
        // into three entries shown in a 3-column grid. A null or empty string leaves the grid
        // without an adapter.
        if(bean.getPictures()!=null && !bean.getPictures().isEmpty()) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            mRecycleView.setLayoutManager(manager);
            String[] arr = bean.getPictures().split(",");
            ImageAdapter adapter = new ImageAdapter(this);
            adapter.setData(arr);
            mRecycleView.setAdapter(adapter);
        }

        // Each text is set only when its field is non-null; otherwise the layout's own text stays.
        if(bean.getTitle()!=null){
            item_from_name.setText(bean.getTitle());
        }


        if(bean.getDesc()!=null){
            item_content.setText(bean.getDesc());
        }

        if(bean.getPropertyName()!=null){
            tv_ps_name.setText(bean.getPropertyName());
        }


        if(bean.getCreateTime()!=null){
            item_time.setText(bean.getCreateTime());
        }

        if(bean.getReply()!=null){
            tv_reply_msg.setText(bean.getReply());
        }

        // Status 0 shows "awaiting reply" and keeps the reply button. Any other value shows
        // "replied" and hides the button, so an answered item offers no second reply.
        if (bean.getStatus() == 0){
            item_status.setText("待回复");
        }else {
            item_status.setText("已回复");
            tv_do_reply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the two icons registered in initView.
        switch (view.getId()){
            case R.id.iv_call_ps:
                // Opens the keypad screen with an empty callNum extra.
                Intent intent = new Intent(this,KeyBoardActivity.class).setFlags(1);
                intent.putExtra("callNum", "");
                startActivity(intent);
                break;
            case R.id.tv_do_reply:
                initSaySomeThingsWindow(bean);
                break;
        }
    }

    private void initSaySomeThingsWindow(PropertyManagerAdviceBean old) {
        // Copies the parameter into a final local so the anonymous listener can capture it.
        final PropertyManagerAdviceBean bean = old;
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // Null or empty input returns without sending any request.
                if(msg ==null || msg.isEmpty()){
                    return;
                }
                makeReply(msg,bean);

            }
        });

        // The popup is anchored to the view with id layout, at the bottom centre.
        window.showAtLocation((View) findViewById(R.id.layout),
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);


    }

    /**
     * Sends the reply text, the logged-in username as systemJyh and the adviceId. This requires
     * NewMainActivity.loginBean to be set.
     */
    private void makeReply(String msg, PropertyManagerAdviceBean bean) {
        // Final copies so the Volley callback can capture the text and the item.
        final String reply = msg;
        final PropertyManagerAdviceBean theBean = bean;
        HashMap<String, String> params = new HashMap<>();
        params.put("replyMsg", msg);
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("adviceId", bean.getAdviceId()+"");
        // The loading dialog shown here is hidden again in both callbacks.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/online/addManagerReply", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson=new Gson();
                Type type = new TypeToken<JBaseBean>() {}.getType();
                // The response is parsed as a bare JBaseBean. Only code 200 counts as success; any
                // other code leaves the screen unchanged and shows no message.
                JBaseBean bean = gson.fromJson(result, type);
                if (bean != null && bean.getCode() == 200) {
                    // Changes the same bean object that is on screen, so the in-memory item now
                    // reads as replied with this text.
                    theBean.setStatus(1);
                    theBean.setReply(reply);
                    tv_do_reply.setVisibility(View.GONE);
                    tv_reply_msg.setText(reply);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "回复失败!");
                Tools.hideLoadingDialog();
            }
        });
    }
}
