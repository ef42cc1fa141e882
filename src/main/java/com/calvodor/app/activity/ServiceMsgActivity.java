/*
 * Shows a service-message list under a header with a back button and a settings icon. The adapter
 * is created with only the context, and no data is requested here. A tap reads the row's integer
 * type from the adapter; types 0 and 1 each show that number as a toast, and any other type does
 * nothing.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.ServiceMsgAdapter;
import com.calvodor.util.Tools;

/**
 * 类说明：服务消息
 */
public class ServiceMsgActivity extends BaseActivity {

    private MyPullToRefreshLV listview;
    private ServiceMsgAdapter serviceMsgAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_servicemsg);
        initTitle();
        initListview();
    }

    private void initTitle() {
        // 获取标题的组件
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        // The settings icon is set and made visible, but no click handler is attached in this
        // class.
        headRighimg.setImageResource(R.mipmap.app_right_set);
        headRighimg.setVisibility(View.VISIBLE);
        headTitle = (TextView) findViewById(R.id.head_title);

        // 设置组件的属性
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("服务消息");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListview() {
        listview = (MyPullToRefreshLV) findViewById(R.id.sm_lv);
        serviceMsgAdapter = new ServiceMsgAdapter(context);
        listview.setAdapter(serviceMsgAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The raw list-view position is used with no offset. The cast requires the
                // adapter's getItem to return an Integer.
                int type = (Integer) serviceMsgAdapter.getItem(position);// 获取类型
                if (type == 0) {
                    // Only types 0 and 1 react, each showing its own number in a toast.
                    Tools.showToast(context, "" + 0);
                } else if (type == 1) {
                    Tools.showToast(context, "" + 1);
                }
            }
        });
    }
}
