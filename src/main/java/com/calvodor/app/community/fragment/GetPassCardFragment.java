/*
 * Shows the pass cards this user has received, loading the full pass list through UbiHttpPosts and
 * keeping only entries with pass type 3. The list loads when the view is created, on
 * pull-to-refresh, after a clear-all or single delete succeeds, and whenever an
 * RxForGetPassCardFrag event arrives on RxBus. The subscription for those events is opened in
 * onCreate and closed in onDestroy. listParams is always the list last handed to PassAdapter, so
 * adapter positions index it directly for deletes. Tapping a row opens that pass card's QR code
 * screen.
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
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.app.adapter.PassAdapter;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.DetailPassBean;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForGetPassCardFrag;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.Tools;
import com.calvodor.widget.CustomListView;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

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

public final class GetPassCardFragment extends Fragment implements View.OnClickListener, RxImpl {
    private static final String KEY_CONTENT = "LifeFragment:Content";
    private String mContent = "???";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    private LinearLayout llSearch, llDelete;

    private ArrayList<ReceivePassInfo> receiveList;

    private AllPassBean passBean;
    /**
     * Filtered rows shown by the adapter. The list is replaced, not updated, on every load, and
     * the clear button and single delete read it.
     */
    private List<AllPassBean.AllPassParams> listParams = new ArrayList<>();
    private PassAdapter adapter;
    private Subscription subscription;
    /**
     * Command passed to the pass-list request by the clear-all button. A plain load passes an
     * empty string instead.
     */
    public static final String HttpType = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made once per fragment instance and lives until onDestroy calls
        // unSubRx.
        initRx();
        if (null != savedInstanceState && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This will just inflate the layout.xml file into the body of the fragment
        View v = inflater.inflate(R.layout.fragment_interest, container, false);
        initViews(v);
        initSwipeLayout(v);
        Log.v("GetPassCardFragment", "GetPassCardFragment");
        // The first load runs only after initViews, because a result goes straight to
        // adapter.setList.
        httpPost("");
        return v;
    }

    private void initViews(View v) {
        llSearch = (LinearLayout) v.findViewById(R.id.ll_searchs);
        llDelete = (LinearLayout) v.findViewById(R.id.ll_delete);
        llSearch.setOnClickListener(this);
        llDelete.setOnClickListener(this);

        CustomListView listView = (CustomListView) v.findViewById(R.id.lv_passcard);
        // PassAdapter runs with code 1 here. Its delete callback carries a map whose "position"
        // entry indexes listParams.
        adapter = new PassAdapter(getActivity(), 1);
        adapter.setListener(new OnItemListener() {
            @Override
            public void call(Object obj) {
                HashMap<String, Object> map = (HashMap<String, Object>) obj;
                int position = (int) map.get("position");
                deleteOnePass(position);
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras send the community and house names joined as one title, the status,
                // the card data and a "start 至 end" time span. Any exception while building them
                // is swallowed and the tap does nothing.
                try {
                    Intent intent = new Intent(getActivity(), SharedPassCardQRCodeActivity.class);
                    intent.putExtra("houseName", adapter.getItem(position).getXqname()
                            + adapter.getItem(position).getHousename());
                    intent.putExtra("passcard_statu", adapter.getItem(position).getStatus());
                    intent.putExtra("passcard_data", adapter.getItem(position).getPasscard());
                    intent.putExtra("passcard_time", adapter.getItem(position).getStarttime() + " 至 "
                            + adapter.getItem(position).getEndtime());
                    intent.putExtra("hidebuttom", true);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    private void initSwipeLayout(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                httpPost("");
                // The spinner is hidden after a fixed 3000 ms, whenever the request answers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束下拉刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // Pull-to-refresh is enabled only while the scroll view is at the top. For example, at
        // scrollY 120 it is disabled, so a downward drag scrolls the content instead of
        // refreshing.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                        }
                    });
        }
    }

    private void receivePassList() {
        // The previous list is cleared and a new one built, so the adapter always gets a fresh
        // list object with entries in server order. For example, params with pass types 3, 1, 3
        // give a two-row list.
        if (listParams != null && listParams.size() > 0) {
            listParams.clear();
            listParams = null;
        }
        listParams = new ArrayList<AllPassBean.AllPassParams>();

        if (passBean != null && passBean.getParams() != null && passBean.getParams().size() > 0) {
            for (AllPassBean.AllPassParams bean : passBean.getParams()) {
                if (bean.getPasstype() == 3) {
                    listParams.add(bean);
                }
            }
        }
        adapter.setList(listParams);
    }

    private void deletePass(int position) {

    }

    private void intoDetail(int position) {
        // Positions here are offset by one, so position 1 reads receiveList index 0. A CMD 112
        // detail request is built from that entry, with this user's SIP account as sender and
        // Constants.AccsTempSipNumber as receiver. The detail screen then opens with isSend false,
        // and a null entry leaves the bundled bean null.
        ReceivePassInfo temp = receiveList.get(position - 1);
        DetailPassBean bean = null;
        if (temp != null) {
            DetailPassBean.DetailParamsInfo info = new DetailPassBean.DetailParamsInfo();
            info.setJyhid(temp.getParams().getJyhidhost());
            info.setPasscardid(temp.getParams().getPasscardid());
            info.setXqid(temp.getParams().getXqid());
            info.setType(temp.getParams().getType());
            bean = new DetailPassBean();
            bean.setCMD(112);
            bean.setFROM(UbiApplication.getInstance().getMySipAccount());
            bean.setPV(temp.getPV());
            bean.setSEQ(temp.getSEQ());
            bean.setTO(Constants.AccsTempSipNumber);
            bean.setParams(info);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", bean);
        Intent intent = new Intent(getActivity(), PassCardDetailActivity.class);
        intent.putExtra("isSend", false);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        unSubRx();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void httpPost(String cmd) {
        // Code 157 carries the pass list and rebuilds the filtered rows. Code 163 is answered with
        // a fresh load. Other codes are ignored.
        UbiHttpPosts.getInstance().http_156_162(cmd, new OnResultListener() {
            @Override
            public void onCall(int response, Object object) {
                switch (response) {
                    case 157:
                        passBean = (AllPassBean) object;
                        receivePassList();
                        break;
                    case 163:
                        httpPost("");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_searchs:

                break;
            case R.id.ll_delete:
                // A clear-all is requested only while rows are shown; otherwise a toast says there
                // is nothing to clear.
                if (listParams != null && listParams.size() > 0) {
                    httpPost(HttpType);
                } else {
                    Tools.showToast(getActivity(), "无通行证清空！");
                }
                break;
            default:
                break;
        }
    }

    private void deleteOnePass(int position) {
        // Sends command 188 as form fields with fixed PV and SEQ, the logged-in user name as jyhid
        // and the row's xqid and passcardid. position must be a valid listParams index. A loading
        // dialog covers the request and is hidden on both success and error.
        Map<String, String> map = new HashMap<String, String>();
        map.put("PV", "1");
        map.put("SEQ", "1001");
        map.put("CMD", "188");
        map.put("jyhid", NewMainActivity.loginBean.getUsername());
        map.put("xqid", listParams.get(position).getXqid() + "");
        map.put("passcardid", listParams.get(position).getPasscardid() + "");
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://api.home-service.example:8443/interface.php", map, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Log.d("SendPassCardFragment", "result>>>>>" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A result of 0 means the card was deleted and triggers a reload, and any
                    // other value shows a failure toast. Unparsable JSON only prints the stack
                    // trace, with the dialog already hidden.
                    int results = json.getInt("result");
                    if (results == 0) {
                        httpPost("");
                    } else {
                        Tools.showToast(getActivity(), "删除失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(), "网络链接异常！");
            }
        });
    }

    @Override
    public void initRx() {
        // Events are delivered on the main thread and errors are dropped silently. Each event
        // reloads the list. The subscription is also registered with RxBus under the event class.
        subscription = RxBus.getInstance().tObservable(RxForGetPassCardFrag.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForGetPassCardFrag>() {
                    @Override
                    public void call(RxForGetPassCardFrag rxForGetPassCardFrag) {
                        httpPost("");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RxBus.getInstance().addSubscription(RxForGetPassCardFrag.class, subscription);
    }

    @Override
    public void unSubRx() {
        // subscription is set in onCreate. The null check covers a fragment destroyed before that
        // point.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
