/*
 * Shows the pass cards the user has sent and lets them view, recall, delete or clear them.
 * Fetching goes through httpPost: a 157 reply stores the response in passBean and filters it into
 * listParams for the adapter, while a 163 reply (after clearing) fetches again. Row buttons go
 * through the adapter listener, which stores the row index in position before recallPass (a SIP
 * message) or deletePass (an HTTP POST) reads listParams at that index. A bus event subscribed in
 * onCreate and released in onDestroy also triggers a fetch, as do view creation, pull-to-refresh
 * and a successful delete.
 */
package com.calvodor.app.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.adapter.PassAdapter;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.CancelPassBean;
import com.calvodor.app.comunication.bean.DetailPassBean;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.SendPassInfo;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForSendPassCardFrag;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.Tools;
import com.calvodor.widget.CustomListView;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我发出的通行证
 */
@SuppressWarnings("unchecked")
public final class SendPassCardFragment extends Fragment implements View.OnClickListener, RxImpl {
    /**
     * Bundle key that onCreate checks to restore mContent.
     */
    private static final String KEY_CONTENT = "InterestFragment:Content";
    private String mContent = "???";
    public static final String HttpType = "1";
    private ArrayList<String[]> passCardInfos;
    private LinearLayout llSearch, llDelete;
    /**
     * Index of the row whose action button was last tapped. The adapter listener sets it, and
     * recallPass and deletePass read listParams at this index.
     */
    private int position;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    /**
     * Latest list response. Besides the rows, it supplies the PV, SEQ and username that recallPass
     * copies into the cancel message.
     */
    private AllPassBean passBean;
    private ArrayList<SendPassInfo> sendList;
    /**
     * Rows shown by the adapter, rebuilt from passBean on every 157 reply, so its indexes match
     * the adapter's rows.
     */
    private List<AllPassBean.AllPassParams> listParams = null;
    private PassAdapter adapter;
    /**
     * Kept so that unSubRx can release the bus subscription in onDestroy.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is absent, mContent keeps its default "???".
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        // Subscribing here pairs with unSubRx in onDestroy, so bus events refresh the list for the
        // fragment's whole life, not only while its view exists.
        initRx();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_interest, container, false);
        initViews(layout);
        initSwipeLayout(layout);
        Log.v("SendPassCardFragment", "SendPassCardFragment");
        // The list is fetched each time the view is built. An empty type asks for the list; the
        // clear button sends "1" instead.
        httpPost("");
        return layout;
    }

    private void initViews(View layout) {
        llSearch = (LinearLayout) layout.findViewById(R.id.ll_searchs);
        llDelete = (LinearLayout) layout.findViewById(R.id.ll_delete);
        llSearch.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        CustomListView listView = (CustomListView) layout.findViewById(R.id.lv_passcard);
        adapter = new PassAdapter(getActivity(), 0);
        // The adapter reports row actions as a map with "type", "position" and "text". Type "0"
        // only logs, "1" recalls the pass and "2" deletes it.
        adapter.setListener(new OnItemListener() {
            @Override
            public void call(Object object) {
                Map<String, Object> map = (Map<String, Object>) object;
                String type = (String) map.get("type");
                // This must be stored before dispatch, because recallPass and deletePass take no
                // index argument.
                position = (int) map.get("position");
                if (map != null && type != null) {
                    if (type.equals("0")) {
                        Log.v("OnItemListener", type + ":" + map.get("text"));
                    } else if (type.equals("1")) {
                        recallPass();
                        Log.v("OnItemListener", type + ":" + map.get("text"));
                    } else if (type.equals("2")) {
                        Log.v("OnItemListener", type + ":" + map.get("text"));
                        deletePass();
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SharedPassCardQRCodeActivity.class);
                // The house name is the community name followed directly by the house name. The
                // time range is the start and end joined by " 至 ".
                intent.putExtra("houseName",adapter.getItem(position).getXqname()+adapter.getItem(position).getHousename());
                intent.putExtra("passcard_statu",adapter.getItem(position).getStatus());
                intent.putExtra("passcard_data",adapter.getItem(position).getPasscard());
                intent.putExtra("passcard_time",adapter.getItem(position).getStarttime()+" 至 "+adapter.getItem(position).getEndtime());
                startActivity(intent);
            }
        });

    }

    private void initSwipeLayout(View layout) {
        scrollView = (ScrollView) layout.findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpPost("");
                // The spinner is hidden after a fixed 3000 ms, whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        // Pull-to-refresh is enabled only at scroll offset 0, so pulling down
                        // inside scrolled content scrolls it instead of refreshing.
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                }
            });
        }
    }

    private void recallPass() {
        // Before the first response, or with no rows, tapping recall does nothing.
        if (passBean != null && listParams != null && listParams.size() > 0) {
            // The target SIP id is the text after the first "@": "abc@1001" gives "1001". Without
            // an "@", TO stays null.
            String temp = listParams.get(position).getAccssipid();
            String accssipid = null;
            if (temp != null && temp.contains("@")) {
                accssipid = temp.substring(temp.indexOf("@") + 1, temp.length());
            }
            String CMD = "120";
            String FROM = UbiApplication.getInstance().getMySipAccount();
            int PV = passBean.getPV();
            int SEQ = passBean.getSEQ();
            String TO = accssipid;
            CancelPassBean.CancelParamsInfo cancelParamsInfo = new CancelPassBean.CancelParamsInfo();
            cancelParamsInfo.setHouseid(listParams.get(position).getHouseid());
            cancelParamsInfo.setJyhidclient(listParams.get(position).getJyhidclient());
            // The host id is the username from the last list response, not from the tapped row.
            cancelParamsInfo.setJyhidhost(passBean.getUsername());
            cancelParamsInfo.setPasscardid(listParams.get(position).getPasscardid());
            cancelParamsInfo.setXqid(listParams.get(position).getXqid());

            CancelPassBean passInfo = new CancelPassBean();
            passInfo.setCMD(Integer.parseInt(CMD));
            passInfo.setFROM(FROM);
            passInfo.setPV(PV);
            passInfo.setSEQ(SEQ);
            passInfo.setTO(TO);
            passInfo.setParams(cancelParamsInfo);
            // The cancel request is serialized to JSON and sent as a SIP message rather than over
            // HTTP.
            String strConent = new Gson().toJson(passInfo);
            System.out.println(strConent);
            Tools.showLoadingDialog(getActivity());
            SendSipMessage.getInstance(getActivity()).sendMessage(strConent);
        }
    }

    /**
     * Rebuilds listParams from passBean, keeping only entries with passtype 2.
     */
    private void sendPassList() {
        if (listParams != null && listParams.size() > 0) {
            listParams.clear();
            listParams = null;
        }
        // A fresh list is made on every reply, so the adapter never keeps entries from an earlier
        // response.
        listParams = new ArrayList<AllPassBean.AllPassParams>();
        // The adapter is given the new list even when the response has no params.
        if (passBean != null && passBean.getParams() != null && passBean.getParams().size() > 0) {
            System.out.println(passBean.getParams());
            for (AllPassBean.AllPassParams bean : passBean.getParams()) {
                if (bean.getPasstype() == 2) {//1:我接受的通行证  2:我发出的通行证
                    listParams.add(bean);
                }
            }
        }
        // An empty list is passed when there are no params, which clears the display.
        adapter.setList(listParams);

    }

    /**
     * Deletes the stored row by its id, removes the same index from sendList, then redraws the
     * adapter from listParams.
     */
    private void recallResponse(int position) {
        try {
            DbHelper.getInstance().getAllDao(SendPassInfo.class).deleteById(sendList.get(position).getId());
            sendList.remove(position);
            adapter.setList(listParams);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void intoDetail(AdapterView<?> parent, int position) {
        // The clicked item must be a numeric string, or parseInt throws NumberFormatException.
        int spiAccound = Integer.parseInt((String) parent.getItemAtPosition(position));
        // sendList is read one below the clicked position, so position 1 maps to entry 0.
        SendPassInfo info = sendList.get(position - 1);
        DetailPassBean passInfo = null;
        if (info != null) {
            DetailPassBean.DetailParamsInfo detailParamsInfo = new DetailPassBean.DetailParamsInfo();
            detailParamsInfo.setJyhid(info.getParams().getJyhidhost());
            detailParamsInfo.setPasscardid(info.getParams().getPasscardid());
            detailParamsInfo.setXqid(info.getParams().getXqid());
            detailParamsInfo.setType(info.getParams().getType());
            passInfo = new DetailPassBean();
            passInfo.setCMD(112);
            passInfo.setFROM(UbiApplication.getInstance().getMySipAccount());
            passInfo.setPV(info.getPV());
            passInfo.setSEQ(info.getSEQ());
            passInfo.setTO(Constants.AccsTempSipNumber);
            passInfo.setParams(detailParamsInfo);
        }
        // If info is null, passInfo stays null and the detail screen receives a null "info" extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", passInfo);
        Intent intent = new Intent(getActivity(), PassCardDetailActivity.class);
        intent.putExtra("isSend", true);
        intent.putExtra("spiAccound", spiAccound);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The reply code picks the action: 157 carries the list, 163 acknowledges a clear and triggers
     * a fresh fetch, and other codes are ignored.
     */
    public void httpPost(final String type) {
        UbiHttpPosts.getInstance().http_156_162(type, new OnResultListener() {
            @Override
            public void onCall(int httpType, Object object) {
                if (httpType == 157) {
                    passBean = (AllPassBean) object;
                    sendPassList();
                } else if (httpType == 163) {
                    httpPost("");
                }

            }
        });
    }

    /**
     * Deletes the pass at position on the server with fixed PV, SEQ and CMD values, then fetches
     * the list again if the reply's result is 0.
     */
    private void deletePass() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("PV", "1");
        params.put("SEQ", "1001");
        params.put("CMD", "188");
        // The user id comes from the login bean held statically by NewMainActivity.
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        params.put("xqid", listParams.get(position).getXqid() + "");
        params.put("passcardid", listParams.get(position).getPasscardid() + "");
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.appserver.example:8443/interface.php", params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                // Hiding the dialog first closes it on every success path, including a reply that
                // fails JSON parsing, which is only printed.
                Tools.hideLoadingDialog();
                Log.d("SendPassCardFragment", "result>>>>>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int results = jsonObject.getInt("result");
                    // A result of 0 means success. Any other value shows a failure toast and
                    // leaves the list as it was.
                    if (results == 0) {
                        httpPost("");
                    } else {
                        Tools.showToast(getActivity(), "删除失败！");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failures close the dialog and show a toast without retrying.
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(), "网络链接异常！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete:
                // Clearing is requested only when rows are shown. The server's 163 reply then
                // makes httpPost fetch again.
                if (listParams != null && listParams.size() > 0) {
                    httpPost("1");
                } else {
                    Tools.showToast(getActivity(), "无通行证清空！");
                }
                break;
            // The search button has no action.
            case R.id.ll_searchs:
                break;
        }
    }

    @Override
    public void initRx() {
        // Events are delivered on the main thread, so httpPost and the adapter update run on the
        // UI thread.
        subscription = RxBus.getInstance().tObservable(RxForSendPassCardFrag.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RxForSendPassCardFrag>() {
            @Override
            public void call(RxForSendPassCardFrag forSendPassCardFrag) {
                httpPost("");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        // The subscription is registered under this event class; unSubRx releases it when the
        // fragment is destroyed.
        RxBus.getInstance().addSubscription(RxForSendPassCardFrag.class, subscription);
    }

    @Override
    public void onDestroy() {
        // The subscription is released before the fragment is torn down, so bus events no longer
        // reach it.
        unSubRx();
        super.onDestroy();
    }

    @Override
    public void unSubRx() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
