/*
 * Scene-setting screen that lists entries in a RecyclerView and is driven by intent extras. With
 * type 1 it shows the passed data list, minus its last two entries, and deletes the rows that are
 * checked. With type 2 it first queries the server with optType 4, then adds the rows checked from
 * that result. The header toggle shows or hides a bottom bar. Confirming turns the checked rows
 * into detail, which httpScreen posts as JSON, and the callback then prunes the local list, fills
 * the adapter, or returns the server list to the caller.
 */
package com.vallavel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallavel.adapter.HdlModelSetAdapter;
import com.vallavel.adapter.SpaceItemDecoration;
import com.vallavel.entity.HDLModelQueryBean;
import com.vallavel.listener.ItemOnClickModelSetListener;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模式设置
 */

public class HDLModelSetActivity extends BaseActivity {
    private String TAG = "HDLModelSetActivity";
    /**
     * Entries passed in through the data extra; in type 1 these are displayed and pruned after a
     * delete.
     */
    private List<HDLModelQueryBean> data = null;
    /**
     * Latest list returned by the server callback; add-mode selections index into it.
     */
    private List<HDLModelQueryBean> dataList = null;
    private ArrayMap<String, String> arrayMap = null;
    /**
     * One five-integer row per checked entry, [xqid, mainId, mainType, roomId, id]; when it is
     * non-empty, httpScreen sends it in place of the query row.
     */
    private List<List<Integer>> detail = null;

    private RecyclerView recyclerView;
    private HdlModelSetAdapter hdlModelSetAdapter;
    private LinearLayout deleteLayout;
    private TextView textDalete;
    private Animation mShowActin, mHiddenAction;
    /**
     * True while the bottom bar is shown and the adapter is in edit mode.
     */
    private boolean isEdit;
    private int patternType;
    /**
     * type 1 means delete mode and any other value add mode; type 2 also triggers the initial
     * query.
     */
    private int type, mainId, xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdlmodel_set);
        initHead();
        initView();
        // Add mode has nothing to show until the query returns; this check relies on initView
        // having read type.
        if (type == 2) {
            httpScreen(4, "screen/query");
        }
    }

    private void initHead() {
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(listener);
        headBacktext = (TextView) this.findViewById(R.id.head_backtext);
        headBacktext.setText(this.getString(R.string.app_door_back));
        headTitle = (TextView) this.findViewById(R.id.head_title);
        headTitle.setText("场景设置");
        LayoutUtil.getInstance().getFocus(headTitle);
        headRighimg = (ImageView) this.findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        headRightext = (TextView) this.findViewById(R.id.head_rightext);
        // The right header text doubles as the edit toggle and reads 编辑 or 取消.
        headRightext.setText("编辑");
        headRightext.setOnClickListener(listener);

        // Slides the bar up from one own-height below into place over 500 ms; mHiddenAction is the
        // reverse.
        mShowActin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0);
        mShowActin.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);

        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        textDalete = (TextView) findViewById(R.id.text_dalete);
        // Both bar buttons share the listener; text_dalete is the confirm button, and cancel sets
        // its label.
        findViewById(R.id.text_dalete).setOnClickListener(listener);
        findViewById(R.id.text_cancel).setOnClickListener(listener);
    }

    private void initView() {
        Intent intent = getIntent();
        // Missing int extras default to 0, which matches neither mode check.
        data = intent.getParcelableArrayListExtra("data");
        patternType = intent.getIntExtra("patternType", 0);
        type = intent.getIntExtra("type", 0);
        mainId = intent.getIntExtra("mainId", 0);
        xqId = intent.getIntExtra("xqId", 0);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5, true));
        hdlModelSetAdapter = new HdlModelSetAdapter(context, new ItemOnClickModelSetListener() {
            @Override
            public void itemOnClick(HdlModelSetAdapter.ModelSetViewHolder holder, int position) {
                // The new checkbox state goes into the adapter's static selection map under the
                // row position, which the confirm handler reads later.
                holder.itemCheck.toggle();
                HdlModelSetAdapter.getIsSelected().put(position, holder.itemCheck.isChecked());
            }

            @Override
            public void itemOnClickLong() {
            }
        });

        recyclerView.setAdapter(hdlModelSetAdapter);
        // The last two entries are dropped before display, so a list of two or fewer is never
        // handed to the adapter.
        if (data != null && data.size() > 2) {
            data.remove(data.size() - 1);
            data.remove(data.size() - 1);
            hdlModelSetAdapter.setList(data);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SparseArray<Boolean> isSelected;
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.head_rightext:
                    // The header toggle and the bar's cancel button both go through cancel, which
                    // flips edit mode.
                    cancel();
                    break;
                case R.id.text_cancel: // 取消
                    cancel();
                    break;
                case R.id.text_dalete: // 确定
                    // Delete path: checked rows come from data and are posted as optType 1, and
                    // cancel then leaves edit mode whether or not anything was sent.
                    if (type == 1) {
                        isSelected = HdlModelSetAdapter.getIsSelected();
                        if (isSelected != null && isSelected.size() > 0) {
                            detail = new ArrayList<>();
                            for (int i = 0; i < isSelected.size(); i++) {
                                List<Integer> temp = new ArrayList<>();
                                if (isSelected.get(i)) {
                                    HDLModelQueryBean queryBean = null;
                                    if (data != null && data.size() > 0) {
                                        queryBean = data.get(i);
                                    }
                                    temp.add(queryBean.getXqid());
                                    temp.add(queryBean.getMainId());
                                    temp.add(queryBean.getMainType());
                                    temp.add(queryBean.getRoomId());
                                    temp.add(queryBean.getId());
                                    detail.add(temp);
                                }
                            }
                            Log.i(TAG, "onClick:detail del============" + detail.size());
                            if (detail != null && detail.size() > 0) {
                                httpScreen(1, "screen/save");
                            }
                        }
                        cancel();
                    } else {
                        // Add path: checked rows index into dataList from the initial query, and
                        // nothing is sent when nothing was ever selected.
                        isSelected = HdlModelSetAdapter.getIsSelected();
                        if (isSelected == null || isSelected.size() <= 0) {
                            return;
                        }
                        detail = new ArrayList<>();
                        for (int i = 0; i < isSelected.size(); i++) {
                            List<Integer> temp = new ArrayList<>();
                            if (isSelected.get(i)) {
                                HDLModelQueryBean queryBean = null;
                                if (dataList != null && dataList.size() > 0) {
                                    queryBean = dataList.get(i);
                                }
                                temp.add(queryBean.getXqid());
                                temp.add(queryBean.getMainId());
                                temp.add(queryBean.getMainType());
                                temp.add(queryBean.getRoomId());
                                temp.add(queryBean.getId());
                                detail.add(temp);
                            }
                        }
                        Log.i(TAG, "onClick:detail add============" + detail.size());
                        if (detail != null && detail.size() > 0) {
                            // On success the optType 2 callback returns dataList to the caller and
                            // finishes.
                            httpScreen(2, "screen/save");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * In delete mode with no data this does nothing. Otherwise it sets the confirm label, either
     * 删除 in red or 添加, then either hides the bar and clears the selections or shows the bar.
     */
    private void cancel() {
        if (type == 1) {
            if (data == null || data.size() <= 0) {
                return;
            }
        }
        if (type == 1) {
            textDalete.setText("删除");
            textDalete.setBackgroundResource(R.color.red);
        } else {
            textDalete.setText("添加");
            textDalete.setBackgroundResource(R.color.color_btns);
        }
        if (isEdit) {
            isEdit = false;
            headRightext.setText("编辑");
            deleteLayout.startAnimation(mHiddenAction);
            deleteLayout.setVisibility(View.GONE);

            // Sets keys 0 to size-1 to false on leaving edit mode, so a later confirm does not act
            // on old checks.
            SparseArray<Boolean> isSelected = HdlModelSetAdapter.getIsSelected();
            if (isSelected != null && isSelected.size() > 0) {
                for (int i = 0; i < isSelected.size(); i++) {
                    isSelected.put(i, false);
                }
                HdlModelSetAdapter.setIsSelected(isSelected);
            }

            hdlModelSetAdapter.setEdit(isEdit);
        } else {
            isEdit = true;
            headRightext.setText("取消");
            deleteLayout.startAnimation(mShowActin);
            deleteLayout.setVisibility(View.VISIBLE);
        }

        hdlModelSetAdapter.setEdit(isEdit);
    }

    /**
     * Builds the request body from detail when it holds rows. Otherwise optType 4 sends one query
     * row [xqId, mainId, 2, 0, 0]; for example, xqId 7 and mainId 3 give [[7,3,2,0,0]]. Any other
     * optType without detail sends null.
     */
    private void httpScreen(int optType, String url) {
        String dataStr = null;
        if (detail != null && detail.size() > 0) {
            dataStr = JSON.toJSONString(detail);
        } else if (optType == 4) {
            int[] arr = {xqId, mainId, 2, 0, 0};
            List<int[]> queryList = new ArrayList<>();
            queryList.add(arr);
            dataStr = JSON.toJSONString(queryList);
        }
        UbiHttpPosts.getInstance().hdl_screen_query(patternType, optType, dataStr, url, new OnResultListener() {
            @Override
            public void onCall(int res, Object iptData) {
                // Every response, success or not, replaces dataList with the returned object cast
                // to a bean list.
                dataList = (List<HDLModelQueryBean>) iptData;
                // Only res 0 is acted on; any other result leaves the screen as it was.
                if (res == 0) {
                    // Delete result: removes entries whose id matches the fifth value of a sent
                    // detail row, then leaves edit mode and redisplays data.
                    if (type == 1 && data != null && data.size() > 0) {
                        for (int j = 0; j < data.size(); j++) {
                            for (int i = 0; i < detail.size(); i++) {
                                if (data.get(j).getId() == detail.get(i).get(4) && data.size() > 0) {
                                    data.remove(j);
                                }
                            }
                        }
                        // Leaves edit mode directly instead of through cancel, setting the
                        // adapter's isEdit field before setList redraws.
                        headRightext.setText("编辑");
                        deleteLayout.startAnimation(mHiddenAction);
                        deleteLayout.setVisibility(View.GONE);
                        isEdit = false;
                        hdlModelSetAdapter.isEdit = isEdit;
                        hdlModelSetAdapter.setList(data);
                    } else if (optType == 4) {
                        // Initial type 2 query: shows the server list that the add path later
                        // indexes.
                        hdlModelSetAdapter.setList(dataList);
                    } else {
                        // Add result: returns the list to the starting activity as the data extra
                        // with RESULT_OK, then closes.
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) dataList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }
}
