/*
 * Shows the tribes of one community entry taken from NewMainActivity.loginParams, lets the user
 * switch entry, join a tribe and open the related tribe screens. The selected entry's id is kept
 * in xqId, which initTitle fills in and the picker dialog replaces. initListData sends xqId as
 * houseId to the list endpoint and hands the parsed rows to InterestTribeAdapter. Joining a tribe,
 * confirming a new entry in the picker, or receiving an "update_mine_page" broadcast each end in
 * another initListData call. Every screen launched from here receives the current xqId as an
 * extra.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeCreateActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeDetailActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeMsgActivity;
import com.calvodor.app.activity.interesttribe.activity.InterestTribeMyPostsActivity;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeBean;
import com.calvodor.app.adapter.InterestTribeAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.calvodor.widget.MyItemDecoration;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterestTribeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_create_release;
    private RecyclerView listView;
    private InterestTribeAdapter tribeAdapter;
    /**
     * Stays null if initTitle cannot read the first loginParams entry, and is then sent as null in
     * the list request and in the launched screens' extras.
     */
    private String xqId;

    /**
     * Registered in onCreate and unregistered in onDestroy. Its filter holds only
     * "update_mine_page", so any broadcast it receives reloads the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_mine_page")) {
                initListData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe);
        initTitle();
        initView();
        // initTitle must run first, because it sets the xqId that initData's list request sends as
        // houseId.
        initData();
        registerBroadcastReceiver();
    }

    private void initView() {
        iv_create_release = (ImageView) findViewById(R.id.iv_create_release);
        listView = (RecyclerView) findViewById(R.id.list_view);
        // 设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        listView.addItemDecoration(new MyItemDecoration());
        // The detail callback sends the tapped bean as a Serializable extra under "bean", together
        // with the current xqId. The join callback starts the join request.
        tribeAdapter = new InterestTribeAdapter(this, new InterestTribeAdapter.OnClick() {
            @Override
            public void onDetailClick(InterestTribeBean bean) {
                Intent intent = new Intent(InterestTribeActivity.this, InterestTribeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("xqId", xqId);
                startActivity(intent);
            }

            @Override
            public void onJoinClick(InterestTribeBean bean) {
                joinClub(bean);
            }
        });
        listView.setAdapter(tribeAdapter);
        iv_create_release.setOnClickListener(this);
    }

    /**
     * 加入部落
     */
    private void joinClub(InterestTribeBean bean) {
        HashMap<String, String> params = new HashMap<String, String>();
        // pkId is turned into a string by concatenation. isOpen is always sent as 1, and sysJyh is
        // the logged-in username.
        params.put("pkId", bean.getPkId() + "");
        params.put("isOpen", 1 + "");
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        // This dialog is hidden in both callbacks, whether the request succeeds or fails.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-host.example/intellmanagerV2.0/tribe/add", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        // A raw JBaseBean is enough here because only the response code is read.
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean baseBean = (JBaseBean) gson.fromJson(result, type);
                        // Only code 200 counts as success. The list is then fetched again so the
                        // row shows the joined tribe, which opens a second loading dialog.
                        if (baseBean != null && baseBean.getCode() == 200) {
                            initListData();
                        } else {
                            // The failure text is a short toast, as the list request shows.
                            T.showShort(UbiApplication.getContext(), "加入部落失败!");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // The loading dialog is hidden, then this message is shown as a toast.
                        Tools.hideLoadingDialog();
                        T.showShort(UbiApplication.getContext(), "数据错误!");
                    }
                });
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.jy_dongtai_dt_sy_2);

        headRighmsg = (ImageView) findViewById(R.id.head_righmsg);
        headRighmsg.setImageResource(R.mipmap.jy_dongtai_dt_sy_1);
        headRighmsg.setVisibility(View.VISIBLE);
        headRighimg.setVisibility(View.VISIBLE);
        // If loginParams is null or empty, get(0) throws and the catch sets a fallback title,
        // leaving xqId unset. A null name throws nothing; the layout's title stays, with no
        // selector icon and no xqId.
        try {
            if (null != NewMainActivity.loginParams.get(0).getXqname()) {
                headTitle.setText(NewMainActivity.loginParams.get(0).getXqname());
                xqId = NewMainActivity.loginParams.get(0).getXqid() + "";
                // The drop-down icon on the right marks the title as the switch that opens
                // showPickDialog.
                headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.selecticon), null);
            }
        } catch (Exception e) {
            headTitle.setText("兴趣部落");
        }
        // The title, both header icons and the create button all go through the same onClick
        // switch.
        headTitle.setOnClickListener(this);
        headRighimg.setOnClickListener(this);
        headRighmsg.setOnClickListener(this);
    }

    private void initData() {
        initListData();
    }

    private void initListData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("houseId", xqId);
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        // The loading dialog opened just above is hidden in both callbacks.
        VolleyUtil.RequestPost("https://www.tribe-host.example/intellmanagerV2.0/tribe/list", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        // The full generic type lets Gson build a List of InterestTribeBean rather
                        // than untyped maps.
                        Type type = new TypeToken<JBaseBean<List<InterestTribeBean>>>() {
                        }.getType();
                        JBaseBean<List<InterestTribeBean>> baseBean = (JBaseBean<List<InterestTribeBean>>) gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // An empty or missing list clears the adapter's previous rows, so
                            // after switching community the old tribes are no longer shown.
                            if (baseBean.getData() != null && baseBean.getData().size() > 0) {
                                tribeAdapter.setData(baseBean.getData());
                            } else {
                                tribeAdapter.setData(new ArrayList<InterestTribeBean>());
                            }
                        } else {
                            // A response whose code is not 200 keeps the rows already shown and
                            // only shows the toast.
                            T.showShort(UbiApplication.getContext(),"初始化数据失败!");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(),"初始化数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }


    private void showPickDialog() {
        // With no loginParams entries, tapping the title does nothing.
        if (null != NewMainActivity.loginParams && NewMainActivity.loginParams.size() > 0) {
            BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
            List<String> mLists = new ArrayList<>();
            // The names are added in loginParams order, so the picked index maps straight back to
            // its entry. For example, picking the second name gives num 1, and the code reads
            // loginParams.get(1).
            for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                mLists.add(NewMainActivity.loginParams.get(i).getXqname());
            }
            pickerDialog.setDisplayedValues(mLists);
            pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
                @Override
                public void onCancelClick(DialogInterface dialog) {

                }
                @Override
                public void onConfirmClick(DialogInterface dialog, int num, String displayValue) {
                    // An entry with a null name is ignored: the title, xqId and the list all stay
                    // as they were.
                    if (null != NewMainActivity.loginParams.get(num).getXqname()) {
                        headTitle.setText(NewMainActivity.loginParams.get(num).getXqname());
                        xqId = NewMainActivity.loginParams.get(num).getXqid() + "";
                        initListData();
                    }
                }
            });
            pickerDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Each launch case passes the current xqId, so the opened screen works on the community
        // selected here.
        switch (view.getId()) {
            case R.id.head_title:
                showPickDialog();
                break;
            case R.id.iv_create_release:
                Intent intent = new Intent(this, InterestTribeCreateActivity.class);
                intent.putExtra("xqId", xqId);
                startActivity(intent);
                break;
            // head_righimg opens the message screen and head_righmsg opens the user's own posts.
            case R.id.head_righimg:
                Intent intent1 = new Intent(this, InterestTribeMsgActivity.class);
                intent1.putExtra("xqId", xqId);
                startActivity(intent1);
                break;
            case R.id.head_righmsg:
                Intent mIntent = new Intent(this, InterestTribeMyPostsActivity.class);
                mIntent.putExtra("xqId", xqId);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so broadcasts no longer start list requests
        // for a destroyed activity.
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
