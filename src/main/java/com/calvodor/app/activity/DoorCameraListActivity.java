/*
 * Shows a pull-to-refresh list of door cameras loaded through UbiHttpPosts.http_252. Each row can
 * start an outgoing video call, open DoorCameraSettingActivity, or open DoorCameraMsgActivity.
 * onCreate builds the list and adapter first, then the header and the swipe layout, and only then
 * sends the first request. The response callback passes the list to the adapter. Coming back from
 * the settings screen sends the request again, so edited names and switches show up in the list.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.DoorCameraListBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxHomeFragmentUtil;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.videogo.ui.cameralist.DoorCameraListAdapter;

import java.util.List;

import org.linphone.UbiLinphoneManager;

public class DoorCameraListActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listview;
    /**
     * Request code passed to startActivityForResult for the settings screen. onActivityResult
     * matches only this code and ignores resultCode, so any return from settings, including the
     * back button, reloads the list.
     */
    private static final int RESULT_SET = 1;
    private DoorCameraListAdapter adapter;
    /**
     * Holds the list from the last successful response; it is assigned here and handed to the
     * adapter, and nothing else in this class reads it.
     */
    private List<DoorCameraListBean.Detail> dataList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_doorcamera);
        initView();
        initHead();
        initSwipeLayout();
        getDoorCamera();
    }

    private void initView() {
        RxHomeFragmentUtil.ShowPoints_ITEM_ALARM(false, 5);
        listview = (ListView) findViewById(R.id.lv_doorcameramsg);
        // The adapter must exist before initSwipeLayout and getDoorCamera run, because both the
        // refresh action and the response callback call it.
        adapter = new DoorCameraListAdapter(this);
        listview.setAdapter(adapter);
        adapter.setOnItemClickListener(new DoorCameraListAdapter.OnItemClickListener() {
            @Override
            public void onItemPlayClick(BaseAdapter av, View v, int position) {
                DoorCameraListBean.Detail item = (DoorCameraListBean.Detail) av.getItem(position);
                // The call code is stored under "door_status" before dialing, and the same code is
                // then used as the target of the video call.
                SharedPreferencesUtil.saveBinary(DoorCameraListActivity.this, "door_status", item.getCall_code());

                //呼叫门铃
                UbiLinphoneManager.getInstance().newOutgoingVideoCall(item.getCall_code());
            }

            //设置跳转到DoorCameraSettingActivity
            @Override
            public void onItemSetingClick(BaseAdapter av, View v, int position) {
                DoorCameraListBean.Detail item = (DoorCameraListBean.Detail) av.getItem(position);
                Intent intent = new Intent(DoorCameraListActivity.this, DoorCameraSettingActivity.class);
                intent.putExtra("name", item.getCamera_name());
                intent.putExtra("enable", item.getEnable());
                intent.putExtra("tid", item.getTid());
                intent.putExtra("time_enable", item.getTime_enable());
                // Starting the screen for a result is what lets onActivityResult reload the list
                // after the user leaves settings.
                startActivityForResult(intent, RESULT_SET);
            }

            //跳转到DoorCameraMsgActivity
            @Override
            public void onItemMsgClick(BaseAdapter av, View v, int position) {
                DoorCameraListBean.Detail item = (DoorCameraListBean.Detail) av.getItem(position);
                Intent intent = new Intent(DoorCameraListActivity.this, DoorCameraMsgActivity.class);
                intent.putExtra("name", item.getCamera_name());
                intent.putExtra("tid", item.getTid());
                startActivity(intent);
            }
        });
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
        headTitle.setText("门口机监控");
        LayoutUtil.getInstance().getFocus(headTitle);
    }

    private void initSwipeLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDoorCamera();
                // The spinner is cleared by a fixed 3000 ms timer, whether or not the request has
                // returned by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DoorCameraListActivity.this.swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // initView has already run, so listview is normally set; the check only guards the
        // observer registration.
        if (listview != null) {
            listview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (null == DoorCameraListActivity.this.swipeRefreshLayout) {
                        return;
                    }
                    // Pull-to-refresh is enabled only while the list reports a vertical scroll
                    // offset of 0. This keeps a downward swipe in the middle of the list from
                    // starting a refresh.
                    DoorCameraListActivity.this.swipeRefreshLayout.setEnabled(DoorCameraListActivity.this.listview
                            .getScrollY() == 0);
                }
            });
        }
    }

    private void getDoorCamera() {
        UbiHttpPosts.getInstance().http_252(new OnResultListener() {
            @Override
            public void onCall(int flag, Object obj) {
                // A flag of 0 is the only case handled; any other flag is dropped and the adapter
                // keeps its current rows. obj is cast without a check to a list of Detail.
                if (flag == 0) {
                    dataList = ((List<DoorCameraListBean.Detail>) obj);
                    adapter.add(dataList);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SET) {
            getDoorCamera();
        }
    }
}
