/*
 * Shows one past demand passed in by the list screen, filling the requirement text and the contact
 * name from the Serializable "bean" extra.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingRequireHisBean;

/**
 * 需求历史详情
 */
public class HomeMakingRequireHisDetailActivity extends BaseActivity {
    private TextView mRequire;
    private TextView mConnectName;
    /**
     * Read once from the intent in initDate. initView must run first so the two TextViews exist
     * when the bean's values are applied.
     */
    private HomeMakingRequireHisBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_my_require_his_detail);
        initView();
        initDate();

    }
    private void initView(){
        headBack=(LinearLayout) findViewById(R.id.head_back);
        headBacktext=(TextView) findViewById(R.id.head_backtext);
        headTitle=(TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("需求详情");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRequire=findViewById(R.id.tv_require);
        mConnectName=findViewById(R.id.ed_connect_name);

    }

    private void initDate(){
       // The read and cast run inside try, so an exception from getting or casting the extra does
       // not escape this block.
       try {
           bean= (HomeMakingRequireHisBean) getIntent().getSerializableExtra("bean");
       }catch (Exception e){

       }
       mRequire.setText(bean.getSubdivide());
       mConnectName.setText(bean.getLinkmanName());

    }

}
