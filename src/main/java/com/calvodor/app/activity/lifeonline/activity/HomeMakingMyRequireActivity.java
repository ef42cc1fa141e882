/*
 * Publishes a service demand. Service subtypes for the user's first community are fetched into a
 * three-column grid of checkable items, and on save the checked subtypes are posted together with
 * the user's id, contact number and nickname. onCreate binds the header, whose right text opens
 * the history screen, then builds the adapter before requesting the subtypes. saveRequire reads
 * the check state back from the adapter's data, so the grid must hold the fetched list before a
 * save sends any subtypes.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingRequireAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingSubdivideBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HomeMakingMyRequireActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the fetched subtype beans and their check flags. saveRequire reads them back through
     * getDate.
     */
    private HomeMakingRequireAdapter adapter;
    private RecyclerView mRecycleView;
    private Button btnSave;
    /**
     * Optional contact entry. When it is left empty, the logged-in username is sent as linkmanJyh
     * instead.
     */
    private EditText btnConnectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_my_require);
        initView();
        initDate();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headRigh = findViewById(R.id.head_righ);
        headRightext = findViewById(R.id.head_rightext);
        headRighimg = findViewById(R.id.head_righimg);
        // The header's right text leads to the requirement history.
        headRightext.setText("需求记录");
        headTitle = findViewById(R.id.head_title);
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("我的需求");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        headRightext.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_go);
        btnConnectName = findViewById(R.id.ed_connect_name);
        btnSave.setOnClickListener(this);
        mRecycleView = findViewById(R.id.ry_services_list);
        // Three columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
    }

    private void initDate() {

        initAdapter();

        getInitDate();
    }

    private void initAdapter() {
        // The click callback is empty. Selection is read from each bean's isCheck when saving.
        adapter = new HomeMakingRequireAdapter(new HomeMakingRequireAdapter.OnItemClick() {
            @Override
            public void onItemClick() {

            }
        });

        mRecycleView.setAdapter(adapter);
    }

    private void getInitDate() {
        HashMap<String, String> params = new HashMap<>();
        // Assumes loginBean's params list is not empty and that its first element is a
        // LoginBean.ParamsBean. Only that first community's xqId is used.
        params.put("xqId", ((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.homeservice.example/intellmanagerV2.0/ls/merchant/subdivide", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<HomeMakingSubdivideBean>>>() {
                }.getType();
                JBaseBean<List<HomeMakingSubdivideBean>> baseBean = gson.fromJson(result, type);
                // Only code 200 fills the grid. Other codes and network errors leave it empty, so
                // a save then sends no subdivides.
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<HomeMakingSubdivideBean> dataList = baseBean.getData();
                    adapter.setData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rightext:
                // 需求记录
                Intent requireLog = new Intent(HomeMakingMyRequireActivity.this, HomeMakingRequireHisActivity.class);
                startActivity(requireLog);
                break;
            case R.id.btn_go:
                // Disabled to stop duplicate submissions. A network error or a non-200 reply turns
                // it back on, and success closes the screen.
                btnSave.setEnabled(false);
                saveRequire();
                break;
        }
    }

    private void saveRequire() {
        // Assumes a PersonalBean is stored under "personal_key", since getNickname is called on it
        // without a null check.
        PersonalBean personalBean = (PersonalBean) SharedPreferencesUtil.readBinary(context, "personal_key");

        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", ((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid() + "");
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // isEmpty is true for null or zero-length text. Whitespace-only input is not empty and is
        // sent as typed.
        if (TextUtils.isEmpty(btnConnectName.getText())) {
            params.put("linkmanJyh", NewMainActivity.loginBean.getUsername());
        } else {
            params.put("linkmanJyh", btnConnectName.getText().toString());
        }
        // With a null nickname the linkmanName key is left out entirely.
        if (personalBean.getNickname() != null) {
            params.put("linkmanName", personalBean.getNickname());
        }
        List<HomeMakingSubdivideBean> list = adapter.getDate();
        // Every checked item's genreId, comma-separated. If none is checked, the key is left out.
        for (HomeMakingSubdivideBean bean : list
        ) {
            if (bean.isCheck()) {
                // If the checked genreIds are 3, 7 and 12, the value becomes "3", then "3,7", then
                // "3,7,12".
                params.put("subdivides", (params.containsKey("subdivides") ? params.get("subdivides") + "," : "") + bean.getGenreId());
            }
        }

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.homeservice.example/intellmanagerV2.0/ls/demand/issue", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // Code 200 closes the screen. Any other code re-enables the button and shows a
                // failure message.
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "需求发布成功!");
                    finish();
                } else {
                    btnSave.setEnabled(true);
                    T.showShort(UbiApplication.getContext(), "需求发布失败!");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error re-enables the button and closes the loading dialog but shows no
                // message.
                btnSave.setEnabled(true);
                Tools.hideLoadingDialog();
            }
        });
    }
}
