/*
 * Shows one door camera alarm message: the sender name and a parcelable DetailBean arrive in the
 * intent, and the screen fills in the message type, sender and picture time, then loads the
 * picture through the app-wide Volley ImageLoader. The header back button simply finishes the
 * screen.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.DoorCameraMsgBean;
import com.calvodor.util.LayoutUtil;

public class DoorCameraDetailActivity extends BaseActivity{

    private DoorCameraMsgBean.DetailBean detailBean;
    private ImageView msgImg;
    private TextView msgType;
    private TextView msgTime;
    private TextView msgName;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_camera_detail);

        initHead();
        initView();
    }

    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("消息详情");

        //获取焦点
        LayoutUtil.getInstance().getFocus(headTitle);
    }

    private void initView() {
        name = getIntent().getStringExtra("name");
        // Expects a "bundle" extra holding the bean under the key "bean", next to the plain "name"
        // extra.
        detailBean = (DoorCameraMsgBean.DetailBean) getIntent().getBundleExtra("bundle").getParcelable("bean");
        // Without a bean or picture URL this returns before any view is looked up, so the layout
        // keeps its default content.
        if (detailBean == null || detailBean.getUrl()==null) {
            return;
        }
        msgImg = (ImageView) findViewById(R.id.msg_img);
        msgType = (TextView) findViewById(R.id.msg_type);
        msgTime = (TextView) findViewById(R.id.msg_time);
        msgName = (TextView) findViewById(R.id.msg_name);
        msgType.setText("消息报警");
        msgName.setText("来自："+name);
        msgTime.setText(detailBean.getPictime());
        // The same drawable serves as the loading and the error image, and the picture is set on
        // msgImg once the loader delivers it.
        UbiApplication.imageLoader.get(detailBean.getUrl(),
                ImageLoader.getImageListener(msgImg, R.drawable.message_a1_bg, R.drawable.message_a1_bg));
    }

}
