/*
 * Shows a message center list whose rows come from MsgCenterAdapter and opens a screen for a
 * tapped row. Each adapter item is an Integer category: 0 opens ServiceMsgActivity, 1 shows a
 * toast, and any other value does nothing.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.MsgCenterAdapter;
import com.calvodor.util.Tools;

public class MsgCenter extends BaseActivity {

    private MyPullToRefreshLV listview;
    private MsgCenterAdapter msgCenterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgcenter);
        initTitle();
        initListview();
    }

    private void initTitle(){
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.app_right_set);
        headRighimg.setVisibility(View.VISIBLE);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("\u6d88\u606f\u4e2d\u5fc3");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
    }

    private void initListview(){
        listview = (MyPullToRefreshLV) findViewById(R.id.mc_lv);
        // context is inherited from BaseActivity; no data is handed to the adapter here.
        msgCenterAdapter = new MsgCenterAdapter(context);
        listview.setAdapter(msgCenterAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects the adapter to return an Integer, and a null item would throw a
                // NullPointerException when it is unboxed for the comparison below.
                Integer type = (Integer) msgCenterAdapter.getItem(position);
                // Categories other than 0 and 1 are ignored.
                if (type == 0) {
                    startActivity(new Intent(MsgCenter.this,ServiceMsgActivity.class));
                }else if (type == 1){
                    Tools.showToast(context,"1");
                }
            }
        });
    }

}
