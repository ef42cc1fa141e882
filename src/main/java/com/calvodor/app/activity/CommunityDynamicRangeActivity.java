/*
 * Lets the user pick a publish range: the all row, or one community taken from the signed-in
 * user's login parameters. The communities are listed through CommunityDynamicRangeAdapter, and
 * tapping one hides the all tick. The two fixed rows each show their own tick and pass false or
 * true to the adapter's setCheck. The right-hand header text returns result code 100 with the
 * first checked community's id and name, then closes.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.CommunityDynamicRangeAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.entity.CommunityDynamicRangBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicRangeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mCommunityRange;
    private CommunityDynamicRangeAdapter rangeAdapter;
    private CommunityDynamicRangBean resultBean = null;
    private LinearLayout mRangeAll;
    private TextView mMyPs;
    private ImageView mImageAll;
    private ImageView mImagePs;
    private LinearLayout mRangeProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic_range);
        initView();
        initData();
    }
    /**
     * Builds the header and both range rows, then creates the adapter. initData needs rangeAdapter
     * to exist, so this must run first.
     */
    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);

        headRightext.setText("完成");
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("发布范围");

        headBack.setOnClickListener(this);
        headRightext.setOnClickListener(this);

        mRangeAll = (LinearLayout) findViewById(R.id.ly_range_all);
        mMyPs = (TextView) findViewById(R.id.tv_my_ps);
        mImagePs = (ImageView) findViewById(R.id.iv_my_ps);
        mImageAll = (ImageView) findViewById(R.id.iv_all);

        mRangeAll.setOnClickListener(this);
        mMyPs.setOnClickListener(this);

        mRangeProperty = (LinearLayout) findViewById(R.id.ly_range_my_property);
        mCommunityRange = findViewById(R.id.ry_community_range);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mCommunityRange.setLayoutManager(layoutManager);
        // A row click only hides the all tick and remembers the bean; the done button reads the
        // checks from rangeAdapter.getBean().
        rangeAdapter = new CommunityDynamicRangeAdapter(this,new CommunityDynamicRangeAdapter.OnItemClick(){

            @Override
            public void onItemClick(CommunityDynamicRangBean bean) {
                mImageAll.setVisibility(View.GONE);
                resultBean = bean;
            }
        });
        mCommunityRange.setAdapter(rangeAdapter);

    }

    /**
     * Adds one row for each entry of NewMainActivity.loginParams, which must be non-null. The
     * community name fills both the unit name and the address, and xqid becomes the unit id.
     */
    private void initData() {

        List<CommunityDynamicRangBean> mList = new ArrayList<>();
        for(LoginBean.ParamsBean data : NewMainActivity.loginParams){
            CommunityDynamicRangBean bean = new CommunityDynamicRangBean();
            bean.setUnitName(data.getXqname());
            bean.setUnitAddress(data.getXqname());
            bean.setUnitId(data.getXqid());
            mList.add(bean);
        }
        rangeAdapter.setData(mList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.head_back:
                finish();
                break;
            case R.id.head_rightext:
               // Runs only when the adapter has a list. The first checked bean writes data="1",
               // xqId and name, and the loop stops there. If nothing is checked the intent carries
               // no extras, but result 100 is still set and the screen closes. With a null list
               // the tap does nothing.
               if(rangeAdapter.getBean() != null ){
                   Intent intent = new Intent();
                   for(CommunityDynamicRangBean bean:rangeAdapter.getBean()){
                       if(bean.isCheck()){
                           intent.putExtra("data","1");
                           intent.putExtra("xqId",""+bean.getUnitId());
                           intent.putExtra("name",""+bean.getUnitName());
                           break;
                       }
                   }
                   setResult(100,intent);
                   finish();
               }
                break;
            // The two rows keep their ticks exclusive. The all row hides the tv_my_ps tick and
            // passes false to setCheck; tv_my_ps does the reverse and passes true.
            case R.id.ly_range_all:
                mImagePs.setVisibility(View.GONE);
                mImageAll.setVisibility(View.VISIBLE);
                rangeAdapter.setCheck(false);
                break;
            case R.id.tv_my_ps:
                mImageAll.setVisibility(View.GONE);
                mImagePs.setVisibility(View.VISIBLE);
                rangeAdapter.setCheck(true);
                break;
        }
    }
}
