/*
 * Fragment showing the pass cards returned for the logged-in username, with deletion of one or all
 * of them and a QR code screen for a tapped card. Loading runs in two steps: httpPost starts a
 * request through UbiHttpPosts, and when its listener reports code 157 the fragment fetches the
 * list with receivePassList, whose data feeds both listParams and the adapter. Deletes go through
 * deleteOnePass and reload the list on success. Reloads also come from creating the view,
 * pull-to-refresh and RxForGetPassCardFrag events on RxBus, subscribed in onCreate and released in
 * onDestroy.
 */
package com.calvodor.app.fragment;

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
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.activity.SharedCarPassCardQRCodeActivity;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.CarPassAdapter;
import com.calvodor.app.community.fragment.PassCardDetailActivity;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.DetailPassBean;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyPassCarBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 获取通行证
 */
public class GetGetCarPassFragment extends Fragment implements View.OnClickListener,RxImpl {
    /**
     * Bundle key that onCreate reads to restore mContent.
     */
    private static final String KEY_CONTENT = "LifeFragment:Content";
    /**
     * Sent as the "method" parameter on the list and delete requests.
     */
    public static final String HttpType = "2";

    private String mContent = "???";
    private LinearLayout llSearch;
    private LinearLayout llDelete;
    private CarPassAdapter adapter;
    private Subscription rxSubscription;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * initRx runs once per fragment instance here and is paired with unSubRx in onDestroy; a
     * restored state supplies mContent only when it has KEY_CONTENT.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRx();
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }

    }

    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_interest, container,
                false);
        // initViews creates the adapter that the load's success callback writes into, so it runs
        // before the first httpPost.
        initViews(v);
        initSwipeLayout(v);
        Log.v("GetPassCardFragment","GetPassCardFragment");
        httpPost("");
        return v;

    }
    /**
     * Mirrors the adapter's rows: each successful load points both at the same data list, so a row
     * position indexes both.
     */
    private List<PropertyPassCarBean> listParams = new ArrayList<>();

    private void initViews(View v) {
        llSearch = (LinearLayout) v.findViewById(R.id.ll_searchs);
        llDelete = (LinearLayout) v.findViewById(R.id.ll_delete);
        llSearch.setOnClickListener(this);
        llDelete.setOnClickListener(this);

        CustomListView customListView = (CustomListView) v.findViewById(R.id.lv_passcard);
        adapter  = new CarPassAdapter(getActivity(),1);
        // The adapter reports a delete tap as a HashMap whose "position" entry is unboxed to an
        // int, so that entry must be a non-null Integer.
        adapter.setListener(new OnItemListener() {
            @Override
            public void call(Object o) {
                int position = (int)((HashMap)o).get("position");
                deleteOnePass(listParams.get(position));
            }
        });
        customListView.setAdapter(adapter);

        // Row taps open the QR code screen with the adapter's item as the "bean" extra and
        // hidebuttom set to true.
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SharedCarPassCardQRCodeActivity.class);
                intent.putExtra("bean", adapter.getItem(position));
                intent.putExtra("hidebuttom", true);
                startActivity(intent);
            }
        });
    }

    private void initSwipeLayout(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Each pull starts a new two-step load; the spinner is hidden after a fixed 3000 ms
        // whether or not the response has arrived.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpPost("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, 3000);
            }
        });

        // Pull-to-refresh is enabled only while the scroll view is at the top (scrollY 0), so a
        // downward drag lower on the page scrolls the content instead of refreshing.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                }
            });
        }
    }
    /**
     * Posts the username and method "2"; a reply with code 200 and non-null data becomes the list
     * for both listParams and the adapter. Any other reply leaves the current rows in place, and
     * the loading dialog is hidden on both success and error.
     */
    private void receivePassList(){

        Map<String, String> mapParams = new HashMap<String, String>();
        // loginBean is a static field of NewMainActivity and must be set before any load or delete
        // runs.
        mapParams.put("systemJyh", NewMainActivity.loginBean.getUsername());
        mapParams.put("method", GetGetCarPassFragment.HttpType);

        VolleyUtil.RequestPost("https://www.parkcloud.example/intellmanagerV2.0//park/checkPasscard", mapParams, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the nested generic type past erasure, so
                // Gson builds PropertyPassCarBean objects rather than generic maps.
                Type type= new TypeToken<JBaseBean<List<PropertyPassCarBean>>>(){}.getType();
                JBaseBean<List<PropertyPassCarBean>> newbean = gson.fromJson(result,type);
                if(newbean != null && newbean.getCode() == 200){
                    // A null list leaves the previous items showing; an empty one empties the
                    // list.
                    if(newbean.getData() != null){
                        if(listParams != null){
                            listParams.clear();
                        }
                        listParams = newbean.getData();
                        adapter.setList(newbean.getData());
                    }

                }

            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "获取失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void deletePass(int position){

    }

    private ArrayList<ReceivePassInfo> receiveList;
    /**
     * Builds a command-112 DetailPassBean from receiveList entry position - 1, sent from this
     * device's SIP account to Constants.AccsTempSipNumber, and opens PassCardDetailActivity with
     * isSend false; if that entry is null, the "info" extra is null.
     */
    private void intoDetail(int position) {
        ReceivePassInfo receiveInfo = receiveList.get(position-1);
        DetailPassBean bean = null;
        if (receiveInfo != null){
            DetailPassBean.DetailParamsInfo paramsInfo = new DetailPassBean.DetailParamsInfo();
            paramsInfo.setJyhid(receiveInfo.getParams().getJyhidhost());
            paramsInfo.setPasscardid(receiveInfo.getParams().getPasscardid());
            paramsInfo.setXqid(receiveInfo.getParams().getXqid());
            paramsInfo.setType(receiveInfo.getParams().getType());

            bean = new DetailPassBean();
            bean.setCMD(112);
            bean.setFROM(UbiApplication.getInstance().getMySipAccount());
            bean.setPV(receiveInfo.getPV());
            bean.setSEQ(receiveInfo.getSEQ());
            bean.setTO(Constants.AccsTempSipNumber);
            bean.setParams(paramsInfo);

        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",bean);
        Intent intent = new Intent(getActivity(), PassCardDetailActivity.class);
        intent.putExtra("isSend",false);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the result object from the latest 157 reply to httpPost.
     */
    AllPassBean passBean;
    //与服务器通讯
    private void httpPost(String type) {
        UbiHttpPosts.getInstance().http_156_162(type,new OnResultListener() {
            @Override
            public void onCall(int i, Object o) {
                switch (i){
                    case 157:
                        passBean = (AllPassBean) o;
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_delete:

                // Clear-all is sent only when some cards are listed, and it passes null so the
                // request carries no passcardId. Clicks on ll_searchs also arrive here but fall to
                // the default branch.
                if(listParams != null && listParams.size() >0){
                    deleteOnePass(null);
                }else{
                    Tools.showToast(getActivity(),"无通行证清空！");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends passcardId only when bean is non-null. A code-200 reply shows a success toast and
     * reloads the list; otherwise only the loading dialog is hidden.
     */
    private void deleteOnePass(PropertyPassCarBean bean){

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("systemJyh", NewMainActivity.loginBean.getUsername());
        if(bean != null){
            // Concatenating an empty string turns the id into its decimal text for the string form
            // map.
            mapParams.put("passcardId", bean.getPasscardId()+"");
        }
        mapParams.put("method", GetGetCarPassFragment.HttpType);

        VolleyUtil.RequestPost("https://www.parkcloud.example/intellmanagerV2.0//park/delPasscard", mapParams, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The raw JBaseBean type is enough here because only the code is read.
                Type type= new TypeToken<JBaseBean>(){}.getType();
                JBaseBean newbean = gson.fromJson(result,type);

                if(newbean != null && newbean.getCode() == 200){
                    T.showShort(UbiApplication.getContext(), "操作成功!");
                    receivePassList();

                }

            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "操作失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void initRx() {
        // The subscription is stored on RxBus under the event class, and unSubRx releases it when
        // the fragment is destroyed.
        rxSubscription = RxBus.getInstance()
                .tObservable(RxForGetPassCardFrag.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForGetPassCardFrag>() {
                    @Override
                    public void call(RxForGetPassCardFrag rxForTwoMake) {
                        // Each bus event reloads through the two-step load and is delivered on the
                        // main thread.
                        httpPost("");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        RxBus.getInstance().addSubscription(RxForGetPassCardFrag.class, rxSubscription);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from reaching this fragment once
        // it is destroyed.
        unSubRx();
        super.onDestroy();
    }

    @Override
    public void unSubRx() {
        // Guards the case where initRx has not assigned a subscription.
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }
}
