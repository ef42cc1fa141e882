/*
 * Lets the user pick one of three scene modes and shows, for that mode, a list of device entries
 * from http_mode_list and a grid of HDL scene entries from hdl_screen_query. MODE_TYPE is the
 * shared state: each tab click sets it, chooseMode reloads both lists and moves the tab indicator,
 * and every child activity is started with it. Tapping a device opens ModeStatusSetActivity, and
 * the grid's callback opens HDLModelSetActivity to edit or add entries; onActivityResult then
 * refreshes by request code. xqId and mainId come from the intent and go into the HDL query and
 * the add screen.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallavel.adapter.HdlModelListAdapter;
import com.vallavel.adapter.SpaceItemDecoration;
import com.vallavel.entity.HDLModelQueryBean;
import com.vallavel.listener.HdlSetItemOnClickListener;
import com.vallavel.ui.HDLModelSetActivity;
import com.calvodor.R;
import com.calvodor.app.adapter.ModeAdapter;
import com.calvodor.app.comunication.bean.EZModeListBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class ModeSetActivity extends BaseActivity {

    private ModeAdapter adapter = null;
    /**
     * Changed only by the tab listener and read by both requests and by every child-activity
     * launch, so a later result refreshes whichever mode is selected at that time.
     */
    private int MODE_TYPE = 1;//1在家 2离家 3睡眠
    private View vOnhome, vOffhome, vSleep;
    private TextView hdlTitle;
    private RecyclerView recyclerView;
    /**
     * Holds the last HDL query result or the list returned from the add screen, and is null after
     * a failed query.
     */
    private List<HDLModelQueryBean> dataList = null;
    private HdlModelListAdapter hdlModelListAdapter;
    private RecyclerView hdlRecycler;
    /**
     * Request codes for the three child screens, matched in onActivityResult.
     */
    private final static int STATUS_RESULT = 1;
    private final static int ADDDATA_RESULT = 2;
    private final static int DELDATA_RESULT = 3;
    /**
     * Both default to 0 when the intent lacks them.
     */
    private int xqId, mainId;


    /**
     * Shared by the back header and the three tabs. Each tab sets MODE_TYPE before chooseMode so
     * that the requests use the new mode: rl_onhome gives 1, rl_offhome 2 and rl_sleep 3.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.rl_offhome:
                    MODE_TYPE = 2;
                    chooseMode();
                    break;
                case R.id.rl_onhome:
                    MODE_TYPE = 1;
                    chooseMode();
                    break;
                case R.id.rl_sleep:
                    MODE_TYPE = 3;
                    chooseMode();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned before initHdl builds the adapter and intents with it.
        context = this;
        setContentView(R.layout.activity_mode_set);
        initHead();
        initView();
        initHdl();
        // The first load uses the default mode 1. chooseMode is not called here, so indicator
        // visibility is whatever the layout sets.
        http_list(MODE_TYPE);
        http_hdl(MODE_TYPE);
    }

    private void initHead() {
        Intent intent = getIntent();
        xqId = intent.getIntExtra("xqId", 0);
        mainId = intent.getIntExtra("mainId", 0);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(listener);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("场景设置");
        LayoutUtil.getInstance().getFocus(headTitle);
    }

    private void initView() {
        vOnhome = findViewById(R.id.v_onhome);
        vOffhome = findViewById(R.id.v_offhome);
        vSleep = findViewById(R.id.v_sleep);
        hdlTitle = (TextView) findViewById(R.id.hdl_title);

        findViewById(R.id.rl_onhome).setOnClickListener(listener);
        findViewById(R.id.rl_offhome).setOnClickListener(listener);
        findViewById(R.id.rl_sleep).setOnClickListener(listener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A device tap passes its defence fields, name, serial and the current mode; returning
        // from that screen refreshes the device list.
        adapter = new ModeAdapter(this, new ModeAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, EZModeListBean data) {
                Intent intent = new Intent(ModeSetActivity.this, ModeStatusSetActivity.class);
                intent.putExtra("isDefence", data.getIsDefence());
                intent.putExtra("defenceType", data.getDefenceType());
                intent.putExtra("deviceName", data.getDeviceName());
                intent.putExtra("deviceSerial", data.getDeviceSerial());
                intent.putExtra("modeType", MODE_TYPE);
                startActivityForResult(intent, STATUS_RESULT);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initHdl() {
        hdlRecycler = (RecyclerView) findViewById(R.id.hdl_recycler);
        hdlModelListAdapter = new HdlModelListAdapter(context, new HdlSetItemOnClickListener() {
            @Override
            public void OnClickSetModle(int temp) {
                // temp 1 opens the screen as type 1 with the current entries, but only when more
                // than two are held (three or more). Any other value opens type 2 with xqId and
                // mainId for adding.
                if (temp == 1) {
                    if (dataList == null || dataList.size() <= 2) return;
                    Intent intent = new Intent(context, HDLModelSetActivity.class);
                    intent.putExtra("patternType", MODE_TYPE);
                    intent.putExtra("type", 1);
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) dataList);
                    startActivityForResult(intent, DELDATA_RESULT);
                } else {
                    Intent intent = new Intent(context, HDLModelSetActivity.class);
                    intent.putExtra("mainId", mainId);
                    intent.putExtra("xqId", xqId);
                    intent.putExtra("patternType", MODE_TYPE);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, ADDDATA_RESULT);
                }
            }
        });

        // The HDL entries are laid out four per row.
        hdlRecycler.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));

        getResources().getDimensionPixelSize(R.dimen.realplay_text_size);
        hdlRecycler.setAdapter(hdlModelListAdapter);
    }


    /**
     * Requests go out before the indicators change. For modes 1 to 3 exactly one of the three
     * indicator views is shown; any other value leaves them as they are.
     */
    private void chooseMode() {
        http_list(MODE_TYPE);
        http_hdl(MODE_TYPE);
        switch (MODE_TYPE) {
            case 1:
                vOnhome.setVisibility(View.VISIBLE);
                vOffhome.setVisibility(View.GONE);
                vSleep.setVisibility(View.GONE);
                break;
            case 2:
                vOnhome.setVisibility(View.GONE);
                vOffhome.setVisibility(View.VISIBLE);
                vSleep.setVisibility(View.GONE);
                break;
            case 3:
                vOnhome.setVisibility(View.GONE);
                vOffhome.setVisibility(View.GONE);
                vSleep.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void http_list(int isScene) {
        UbiHttpPosts.getInstance().http_mode_list(IntelligenceDevActivity.accountID, isScene, new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (res == 0) {
                    List<EZModeListBean> temp = (List<EZModeListBean>) obj;
                    adapter.setList(temp);
                }
            }
        });
    }

    private void http_hdl(int isScene) {
        List<Integer[]> funcItemString = new ArrayList<>();
        // Sent as a JSON array holding one five-number array; with xqId 5 and mainId 7 the data
        // string is [[5,7,2,0,0]].
        Integer[] ints = new Integer[]{xqId, mainId, 2, 0, 0};
        funcItemString.add(ints);
        String data = JSON.toJSONString(funcItemString);
        UbiHttpPosts.getInstance().hdl_screen_query(isScene, 3, data, "screen/query", new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                // The title is shown on any reply, success or failure.
                hdlTitle.setVisibility(View.VISIBLE);
                if (res == 0) {
                    dataList = (List<HDLModelQueryBean>) obj;
                    hdlModelListAdapter.setList(dataList);
                } else {
                    // On failure dataList is emptied and set to null. The grid then gets null, and
                    // the edit branch in initHdl returns early until a query succeeds.
                    if (dataList != null) {
                        dataList.clear();
                        dataList = null;
                    }
                    hdlModelListAdapter.setList(dataList);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device list is reloaded whatever the resultCode is.
        if (requestCode == STATUS_RESULT) {
            http_list(MODE_TYPE);
        } else if (requestCode == ADDDATA_RESULT) {
            // The add screen's returned list replaces dataList directly, with no new query; a null
            // intent keeps the current list.
            if (data != null) {
                dataList = data.getParcelableArrayListExtra("data");
                hdlModelListAdapter.setList(dataList);
            }
        } else if (requestCode == DELDATA_RESULT) {
            // After the edit screen, the grid is queried again for the current mode.
            http_hdl(MODE_TYPE);
        }
    }

}
