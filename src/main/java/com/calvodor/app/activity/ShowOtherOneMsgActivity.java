/*
 * Shows another user's profile from a CommonOtherMsgBean passed as the "bean" extra: the avatar is
 * loaded with Glide, and the nickname and the getSysJyh text go into the two text views. initViews
 * must run before initInfo, because initInfo fills the views that initViews looks up.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.BaseOtherMsgBean;
import com.calvodor.app.entity.CommonOtherMsgBean;
import com.calvodor.util.LayoutUtil;

public class ShowOtherOneMsgActivity extends BaseActivity {

    private ImageView mine_headimg;
    private TextView mine_nickname;
    private TextView tv_home;


    private CommonOtherMsgBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_other_msg);
        initViews();

        initInfo();
    }


    private void initViews() {
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("个人信息");
        // Passes the title view to LayoutUtil's getFocus right after its text is set.
        LayoutUtil.getInstance().getFocus(headTitle);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        // The back arrow only finishes the activity, through an OnNoDoubleClickListener instead of
        // a plain click listener.
        headBack.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        headBack.setVisibility(View.VISIBLE);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText("返回");

        mine_headimg =  (ImageView) findViewById(R.id.mine_headimg);
        mine_nickname =  (TextView) findViewById(R.id.mine_nickname);
        tv_home =  (TextView) findViewById(R.id.tv_home);
    }


    /**
     * Each part is checked for null, so a missing bean, inner bean or field leaves that view with
     * the layout's default content.
     */
    private void initInfo() {
        bean = (CommonOtherMsgBean) getIntent().getSerializableExtra("bean");
        if (bean!=null){
            BaseOtherMsgBean baseOtherMsgBean = bean.getBean();
            if (baseOtherMsgBean!=null){
                if (baseOtherMsgBean.getHeadImage()!=null){
                    // The placeholder image shows until the avatar loads.
                    Glide.with(this).load(baseOtherMsgBean.getHeadImage()).placeholder(R.mipmap.home_making_user_title).into(mine_headimg);
                }
                if (baseOtherMsgBean.getNickname()!=null){
                    mine_nickname.setText(baseOtherMsgBean.getNickname());
                }
                if (baseOtherMsgBean.getSysJyh()!=null){
                    tv_home.setText(baseOtherMsgBean.getSysJyh());
                }
            }
        }
    }
}
