/*
 * Help screen that shows five fixed images in a ListView through JustImgAdapter, below a header
 * whose back link closes the screen.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.JustImgAdapter;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private String title;
    /**
     * The images are shown in array order, one list row per entry.
     */
    private int[] help_res = {R.mipmap.help1,R.mipmap.help2_1,R.mipmap.help2_2,R.mipmap.help3,R.mipmap.help4};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(title);

        initListView();

    }

    private void initListView() {
        listview = (ListView) findViewById(R.id.help_listview);
        listview.setAdapter(new JustImgAdapter(this,help_res));

    }

    /**
     * Only the header back link is handled; every other click falls through to default.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:// 返回
                finish();
                break;
            default:
                break;
        }
    }


}
