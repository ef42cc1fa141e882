/*
 * Shows the facilities the logged-in user can apply for, loaded from the server into a
 * pull-to-refresh list, and routes each row's buttons to a call screen or an apply screen.
 * onCreateView builds the adapter first, then starts two independent POST requests. One stores the
 * property contact number for the first community in mPhoneNum. The other fills dataList and hands
 * it to the adapter. Row clicks come back through the adapter's callback as a "type" code plus a
 * row index into dataList, so dataList and the adapter's rows must stay in step.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PsOnlineFaclityApplyActivity;
import com.calvodor.app.adapter.OnlineFacilityAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyFacilityBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineFacilityFragment extends BaseFragment {

    private View mView;
    private MyPullToRefreshLV pullToRefreshLV;

    private OnlineFacilityAdapter facilityAdapter;
    private List<PropertyFacilityBean> dataList;
    private String mPhoneNum = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_online_facility, null);
        // initView must run before httpFacilityList, because the list response calls
        // facilityAdapter.setList and the adapter only exists once initView has run.
        initView();
        initPhoneNum();
        httpFacilityList();
        return mView;
    }

    private void initPhoneNum() {
        // Without a login or a house there is no community to query by, so the number stays null.
        if (NewMainActivity.loginBean == null || NewMainActivity.loginBean.getParams().isEmpty()) {
            return;
        }
        HashMap<String, String> paramsh = new HashMap<>();
        // Only the first entry of the login params is used. Concatenating with an empty string
        // turns the community id into text for the form map.
        paramsh.put("xqId", ((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid() + "");
        // The loading dialog shown here is hidden first thing in both callbacks, so it also closes
        // when parsing fails or the code is not 200.
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.property-service.example/intellmanagerV2.0/ps/getPropertyContact", paramsh, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                JBaseBean<String> jBaseBean;
                try {
                    // Malformed JSON is swallowed and mPhoneNum keeps its previous value, which
                    // starts as null.
                    jBaseBean = gson.fromJson(result, type);
                } catch (JsonParseException e) {
                    return;
                }
                // A response code of 200 marks success; any other code leaves mPhoneNum unchanged.
                if (jBaseBean == null || jBaseBean.getCode() != 200) {
                    return;
                }
                mPhoneNum = jBaseBean.getData();
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initView() {
        pullToRefreshLV = mView.findViewById(R.id.refresh_list);

        facilityAdapter = new OnlineFacilityAdapter(getActivity(), new OnlineFacilityAdapter.OnItemListener() {
            @Override
            public void call(Object obj, PropertyFacilityBean bean) {
                // The adapter packs the click kind and row index into an ArrayMap. Unboxing into
                // int throws if either key is absent.
                ArrayMap<String, Integer> map = (ArrayMap<String, Integer>) obj;
                int type = map.get("type");
                int position = map.get("position");
                if (type == 1) {
                    //联系物业
                    Intent intent = new Intent(getActivity(), KeyBoardActivity.class).setFlags(1);
                    // The row's call-manager value is passed as "callNum" for KeyBoardActivity to
                    // dial.
                    intent.putExtra("callNum", bean.getCallManager());
                    startActivity(intent);
                } else if (type == 2) {
                    //申请
                    Intent intent = new Intent(getActivity(), PsOnlineFaclityApplyActivity.class);
                    // position indexes dataList, the list last given to the adapter. The cast
                    // selects the Serializable overload of putExtra.
                    intent.putExtra("entity", (Serializable) dataList.get(position));
                    startActivity(intent);
                }
            }
        });
        pullToRefreshLV.setAdapter(facilityAdapter);
    }

    private void httpFacilityList() {
        // Without a login no request is sent, and the list stays empty.
        if (NewMainActivity.loginBean == null) {
            return;
        }
        String sysJyh = NewMainActivity.loginBean.getUsername();
        Map<String, String> paramsMap = new HashMap<>(2);
        // The login username is the only request parameter, sent as "systemJyh".
        paramsMap.put("systemJyh", sysJyh);

        VolleyUtil.RequestPost("https://www.property-service.example/intellmanagerV2.0/online/getApplyList", paramsMap, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                // A TypeReference keeps the generic List<PropertyFacilityBean> element type, so
                // fastjson builds typed beans rather than maps.
                JBaseBean<List<PropertyFacilityBean>> jBaseBean = JSON.parseObject(result, new TypeReference<JBaseBean<List<PropertyFacilityBean>>>() {
                });
                if (jBaseBean == null || jBaseBean.getCode() != 200) {
                    return;
                }
                dataList = jBaseBean.getData();
                // An empty or null result does not touch the adapter, so rows already shown stay
                // visible.
                if (dataList != null && dataList.size() > 0) {
                    facilityAdapter.setList(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
