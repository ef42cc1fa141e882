/*
 * Fills the shared advice layout from the "bean" extra as a read-only view. It hides the reply and
 * call controls and shows the reply text only for answered items.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertyAdviceRecordBean;

/**
 * 投诉建议详情: one of the user's complaints or suggestions (Bundle "bean") with the property's
 * reply; the resident's view of PsManagerAdviceDetailActivity, on the same layout, without replying.
 */
public class PsAdviceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_advice);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("详细信息");
        // These are the reply button and the call-property button, which the resident's view does
        // not offer.
        findViewById(R.id.tv_do_reply).setVisibility(View.GONE);
        findViewById(R.id.iv_call_ps).setVisibility(View.GONE);

        PropertyAdviceRecordBean bean = (PropertyAdviceRecordBean) getIntent().getSerializableExtra("bean");
        // Without a bean, the page keeps the layout's default texts.
        if (bean == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.tv_detail)).setText(bean.getDesc());
        ((TextView) findViewById(R.id.tv_ps_name)).setText(bean.getPropertyName());
        ((TextView) findViewById(R.id.tv_order_time)).setText(bean.getCreateTime());
        // As in the history list, only status 1 has a reply.
        ((TextView) findViewById(R.id.tv_status)).setText(bean.getStatus() == 1 ? "已回复" : "提交成功");
        // For any other status the reply field keeps its layout default.
        if (bean.getStatus() == 1) {
            ((TextView) findViewById(R.id.tv_reply_msg)).setText(bean.getReply());
        }
    }
}
