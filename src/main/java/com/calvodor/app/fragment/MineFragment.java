/*
 * Builds the "mine" screen: a set of entries that each open an activity, an auto-advancing banner
 * ViewPager, and red-dot badges. onCreateView inflates the layout, wires the views, subscribes to
 * RxBus events for RxForMineFrag, and starts requests for the user's authority, banner URLs,
 * personal info and folk-message count. Entry visibility follows the login owner flag. The page
 * list `fragments` is shared by the banner callback, ChangeFrag, the page listener and the
 * Handler. The Handler exists only after onActivityCreated, so setCycleViewPager relies on the
 * banner callback arriving after that point.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.AD_Fragment;
import com.calvodor.app.Property.fragment.NotificationFlagment;
import com.calvodor.app.activity.AddFolkMsgActivity;
import com.calvodor.app.activity.CommunityDynamicActivity;
import com.calvodor.app.activity.InterestTribeActivity;
import com.calvodor.app.activity.LifeOnlineActivity;
import com.calvodor.app.activity.MyTenementActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PsHouseKeeperActivity;
import com.calvodor.app.activity.PsWorkOrderMainActivity;
import com.calvodor.app.activity.TenementServeActivity;
import com.calvodor.app.activity.UbicellActivity;
import com.calvodor.app.adapter.CycleVPAdapter;
import com.calvodor.app.comunication.bean.ADBean;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.entity.AddFolkMsgBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.mine.Mine;
import com.calvodor.app.rxutil.PointUtil;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForMineFrag;
import com.calvodor.app.rxutil.RxForNewMain;
import com.calvodor.app.rxutil.RxForNewVersion;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.CyclePonits;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.linphone.mediastream.Log;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment implements RxImpl {

    /**
     * The only message code the Handler reacts to; both the first 2000 ms send and each 5000 ms
     * repost use it.
     */
    private final int STARTCYCLEIMGS = 0;
    private View view;
    private LinearLayout mine_life_tenement;//我的租屋
    private LinearLayout addFolkMsg;//添加民情信息
    private LinearLayout property_service;//物业服务
    private LinearLayout community_activity;//社区动态
    private LinearLayout mine_work_order_manager; //工单管理
    private LinearLayout property_manager;//物业管家
    private LinearLayout interest; //兴趣圈
    private LinearLayout life_online; //生活在线
    private LinearLayout setting;
    private LinearLayout fzjy;
    private CyclePonits cyclePonits;
    private ArrayList<Fragment> fragments;
    private CycleVPAdapter adapter;
    private ViewPager cycleViewPager;
    /**
     * Counts upward on every timer tick and is reduced modulo the page count when used, so with 3
     * pages a value of 2 becomes 3 and selects page 3 % 3 = 0, wrapping to the first page.
     */
    private int currenttab = 0;
    /**
     * Holds the dot view found in showItemPoints so the Runnable posted to the UI thread can read
     * it.
     */
    private View tempView;

    /**
     * Set to true once the layout is inflated; nothing in this class sets it back to false.
     */
    public static boolean isMineFragReady = false;
    /**
     * Created in onActivityCreated and set to null in onDestroy; null before and after that span.
     */
    private Handler handle;

    /**
     * Notification page that owners get at index 0 of the banner list; ChangeFrag reinserts or
     * removes it when the identity changes.
     */
    private NotificationFlagment notice;

    /**
     * 我的页面控件点击事件
     */
    private View.OnClickListener mime_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.mine_add_msg://添加民情信息
                    intent = new Intent(getActivity(), AddFolkMsgActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_property_service:// 物业服务
                    intent = new Intent(getActivity(), TenementServeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_life_tenement:// 我的租屋
                    intent = new Intent(getActivity(), MyTenementActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_property_manager:// 物业管家
                    intent = new Intent(getActivity(), PsHouseKeeperActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_work_order_manager:// 工单管理
                    intent = new Intent(getActivity(), PsWorkOrderMainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_community_activity:// 社区动态
                    intent = new Intent(getActivity(), CommunityDynamicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_interest:// 兴趣圈
                    intent = new Intent(getActivity(), InterestTribeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_life_online:// 生活在线
                    intent = new Intent(getActivity(), LifeOnlineActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_setting://设置
                    intent = new Intent(getActivity(), Mine.class);
                    startActivity(intent);
                    break;
                case R.id.mine_fzjy://富智建议
                    intent = new Intent(getActivity(), UbicellActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.minefrag, container, false);
        isMineFragReady = true;
        // Must run first: the later steps read the views and the dot and banner fields it assigns.
        initViews();
        initData();
        showPoints();
        hideOrShowViews();//进入界面判断并设置物业服务等的显示
        initPersonInfo();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onActivityCreated,
        // which is the main thread, so handleMessage may touch the ViewPager. Each STARTCYCLEIMGS
        // message schedules the next one, forming a single self-renewing chain.
        handle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The size check avoids a modulo by zero; an empty list also ends the chain,
                // because no repost is sent.
                if (msg.what == STARTCYCLEIMGS && fragments.size() > 0) {
                    currenttab++;
                    cycleViewPager.setCurrentItem(currenttab % (fragments.size()), true);
                    // The repost keeps paging every 5 s until onDestroy or initCycleViewPager
                    // removes the pending messages.
                    sendEmptyMessageDelayed(STARTCYCLEIMGS, 5000);
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the queued messages and drops the reference.
        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
        handle = null;//destroy handle
    }

    /**
     * 控件初始化方法
     */
    private void initViews() {
        // initCycleViewPager must come before initCyclePoints, which reads fragments.size() and
        // would fail on a null list.
        initView();
        initCycleViewPager();
        initCyclePoints();
    }

    /**
     * 根据用户身份显示或隐藏各功能项
     */
    private void hideOrShowViews() {
        // With no login bean the entries keep the visibility set in the layout.
        if (NewMainActivity.loginBean != null) {
            switch (NewMainActivity.loginBean.getOwner()) {
                case 1://业主
                    community_activity.setVisibility(View.VISIBLE);//社区动态
                    interest.setVisibility(View.VISIBLE);//兴趣部落
                    life_online.setVisibility(View.VISIBLE);//生活在线
                    property_service.setVisibility(View.VISIBLE);//物业服务
                    mine_life_tenement.setVisibility(View.VISIBLE);//我的租屋
                    break;
                default:// 非业主
                    community_activity.setVisibility(View.GONE);//社区动态
                    interest.setVisibility(View.GONE);//兴趣部落
                    life_online.setVisibility(View.GONE);//生活在线
                    property_service.setVisibility(View.GONE);//物业服务
                    mine_life_tenement.setVisibility(View.GONE);//我的租屋
                    break;
            }
			/*
			* 对应交工版需改变的的界面元素
			* */
            if (NewMainActivity.isJZY) {
                property_service.setVisibility(View.GONE);//物业服务
                community_activity.setVisibility(View.GONE);//社区动态
                interest.setVisibility(View.GONE);//兴趣部落
                life_online.setVisibility(View.GONE);//生活在线
            }
        }
    }

    /**
     * Keeps the banner list in step with the owner flag after a mode-2 bus event, then pushes the
     * list to the adapter and resizes the dots.
     */
    private void ChangeFrag() {
        if (NewMainActivity.loginBean != null) {
            switch (NewMainActivity.loginBean.getOwner()) {
                case 1:
                    if (fragments != null && notice != null) {
                        // The instanceof test stops repeated mode-2 events from inserting the
                        // notice page twice.
                        if (fragments.isEmpty() || !(fragments.get(0) instanceof NotificationFlagment)) {
                            fragments.add(0, notice);
                        }
                    }
                    break;
                default:
                    // For non-owners the first page is removed whatever its type, as long as the
                    // list is not empty.
                    if (fragments != null && fragments.size() > 0) {
                        fragments.remove(0);
                    }
                    break;
            }

            if (adapter != null) {
                adapter.setFragment(fragments);
            }
            // The dot count must match the page count, otherwise showCurPoint would be called with
            // indexes the dots do not have.
            cyclePonits.setPoints(getActivity(), fragments.size());
        }
    }

    /**
     * 数据初始化方法
     */
    private void initData() {
        // The bus subscription is made before the requests so events posted meanwhile are
        // received.
        initRx();
        initItem();
    }

    private void initItem() {
        initPermission();
    }

    /**
     * 请求userAuthority身份描述
     */
    private void initPermission() {
        // Posts the username as systemJyh, and the response is read as a JBaseBean wrapping an
        // Integer.
        String url = "https://api.service.example/intellmanagerV2.0/ps/appUserAuth";
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        VolleyUtil.RequestPost(url, params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson can build
                // JBaseBean<Integer> instead of a raw type.
                Type type = new TypeToken<JBaseBean<Integer>>() {
                }.getType();
                JBaseBean<Integer> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // Value 0 shows the property-manager entry and 1 shows the work-order entry;
                    // any other value, or a code other than 200, leaves both as the layout set
                    // them.
                    int permission = baseBean.getData();
                    if (permission == 0) {
                        property_manager.setVisibility(View.VISIBLE);
                    } else if (permission == 1) {
                        mine_work_order_manager.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Failures are only logged; no entry visibility changes.
                Log.i("Ubi_net_err", error.toString());
            }
        });
    }


    /**
     * 用户信息
     */
    private void initPersonInfo() {
        UbiHttpPosts.getInstance().http_152(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int res, final Object o) {
                // res 0 means success, and the payload is then used as a JSONObject.
                if (res == 0) {
                    String nickname = null;
                    String show_name = null;
                    String phone = null;
                    // getString throws on a missing key, so the fields filled before it keep their
                    // values; if show_name is absent, nickname is set but show_name and phone stay
                    // null, and the bean is still saved.
                    try {
                        nickname = ((JSONObject) o).getString("nickname");
                        show_name = ((JSONObject) o).getString("show_name");
                        phone = ((JSONObject) o).getString("phone");

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    // A bean is stored only when nickname was read; a failure on the first key
                    // saves nothing.
                    if (nickname != null) {
                        PersonalBean bean = new PersonalBean();
                        bean.setNickname(nickname);
                        bean.setPhone(phone);
                        bean.setShow_name(show_name);
                        // Saved under "personal_key" with the activity as context.
                        SharedPreferencesUtil.saveBinary(getActivity(), "personal_key", bean);
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        headBackimg = (ImageView) view.findViewById(R.id.head_backimg);
        headRighimg = (ImageView) view.findViewById(R.id.head_righimg);
        headRigh = (LinearLayout) view.findViewById(R.id.head_righ);
        headTitle = (TextView) view.findViewById(R.id.head_title);
        mine_life_tenement = (LinearLayout) view.findViewById(R.id.mine_life_tenement);
        mine_life_tenement.setOnClickListener(mime_onClick);
        addFolkMsg = (LinearLayout) view.findViewById(R.id.mine_add_msg);
        addFolkMsg.setOnClickListener(mime_onClick);
        property_service = (LinearLayout) view.findViewById(R.id.mine_property_service);
        property_manager = (LinearLayout) view.findViewById(R.id.mine_property_manager);
        community_activity = (LinearLayout) view.findViewById(R.id.mine_community_activity);
        mine_work_order_manager = (LinearLayout) view.findViewById(R.id.mine_work_order_manager);
        interest = (LinearLayout) view.findViewById(R.id.mine_interest);
        life_online = (LinearLayout) view.findViewById(R.id.mine_life_online);
        setting = (LinearLayout) view.findViewById(R.id.mine_setting);
        //富智建议
        fzjy = (LinearLayout) view.findViewById(R.id.mine_fzjy);
        // All entries share mime_onClick, which tells them apart by view id.
        property_service.setOnClickListener(mime_onClick);
        property_manager.setOnClickListener(mime_onClick);
        community_activity.setOnClickListener(mime_onClick);
        mine_work_order_manager.setOnClickListener(mime_onClick);
        interest.setOnClickListener(mime_onClick);
        life_online.setOnClickListener(mime_onClick);
        setting.setOnClickListener(mime_onClick);
        fzjy.setOnClickListener(mime_onClick);
        headTitle.setText(getString(R.string.app_my));
        // The dot with id fzjy_notice_piont starts visible only when RxForNewVersion reports a new
        // version; showItemPoints may change it later.
        boolean isNew = RxForNewVersion.isNewVersion();
        PointUtil.showPoint(view.findViewById(R.id.fzjy_notice_piont), isNew);
    }

    /**
     * 初始化viewPager图片集合和点集合等数据
     */
    private void initCycleViewPager() {

        // Drops any previous page list so a rebuilt view starts from an empty one.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        fragments = new ArrayList<>();
        // On the first call from onCreateView handle is still null, because onActivityCreated runs
        // later.
        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
        // A null adapter makes setCycleViewPager build a new adapter, page listener and first
        // timer message.
        adapter = null;

        notice = new NotificationFlagment();
        // Owners get the notice page first, with the ad pages appended after it by the callback.
        if (NewMainActivity.loginBean.getOwner() == 1)
            fragments.add(notice);

        //GET THE URLS
        UbiHttpPosts.getInstance().http_246(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                // On success each Detail's URL becomes one AD_Fragment appended in list order; on
                // failure or a null list only the notice page, if any, remains.
                if (res == 0) {//if OK, get the details
                    List<ADBean.Detail> list = (List<ADBean.Detail>) o;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            fragments.add(new AD_Fragment(list.get(i).getUrl()));
                        }
                    }
                }
                // Runs on success and on failure, so the pager is set up even with no ads.
                setCycleViewPager();
            }
        });

    }

    /**
     * The callback may arrive before initCyclePoints has run, hence the null check on the dots.
     * The adapter, page listener and first timer message are set up only once per view. Later
     * calls only update the dot count.
     */
    private void setCycleViewPager() {
        if (cyclePonits != null) {
            cyclePonits.setPoints(getActivity(), fragments.size());
        }
        if (adapter == null) {
            // The ViewPager is looked up only here, so the Handler and ChangeFrag depend on this
            // having run.
            cycleViewPager = (ViewPager) view.findViewById(R.id.property_pager);
            adapter = new CycleVPAdapter(getChildFragmentManager(), fragments);
            cycleViewPager.setAdapter(adapter);
            cycleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Syncing currenttab after a swipe makes the timer continue from the page the
                    // user chose: a swipe to page 2 of 4 makes the next tick select page 3.
                    currenttab = position;
                    cyclePonits.showCurPoint(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The first tick comes after 2 s; each later tick is reposted by handleMessage at 5 s.
            handle.sendEmptyMessageDelayed(STARTCYCLEIMGS, 2000);
        }
    }

    @Override
    public void initRx() {
        // Events arrive on the main thread, and each is then handled on a new thread, because
        // hasPoints ends in showItemPoints, which sleeps; view changes go back through
        // runOnUiThread.
        final Observable<RxForMineFrag> mineFragmentObservable = RxBus.getInstance().tObservable(RxForMineFrag.class);
        Subscription subscription = mineFragmentObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForMineFrag>() {
                    @Override
                    public void call(final RxForMineFrag forMineFrag) {
                        new Thread() {
                            public void run() {
                                // Mode 1 updates the add-folk dot; pointMode 0 shows it, 1 hides
                                // it, and any other value leaves it unchanged.
                                if (forMineFrag.getMode() == 1) {
                                    if (forMineFrag.isNoticeMain()) {
                                        Log.i("============================", "MineFrag_Point");
                                        // When isNoticeMain is set, the result of the dot query is
                                        // forwarded to the main screen in an RxForNewMain(1) event
                                        // with setL_F(2).
                                        RxForNewMain main = new RxForNewMain(1);
                                        boolean isShow = hasPoints(forMineFrag);
                                        main.setShow(isShow);
                                        main.setL_F(2);
                                        RxBus.getInstance().post(main);
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (forMineFrag.getPointMode() == 0) {//显示红点
                                                getActivity().findViewById(R.id.add_folk_piont).setVisibility(View.VISIBLE);
                                            } else if (forMineFrag.getPointMode() == 1) {//消失红点
                                                getActivity().findViewById(R.id.add_folk_piont).setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else if (forMineFrag.getMode() == 2) {
                                    // Mode 2 reapplies entry visibility and rebuilds the banner
                                    // list for the current owner flag, on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideOrShowViews();
                                            ChangeFrag();
                                        }
                                    });
                                } else if (forMineFrag.getMode() == 7) {//刷新物业公告消息数
                                    // Mode 7 asks the notice page to reload, if it has been
                                    // created.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notice != null) {
                                                notice.getNotice();
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed; in RxJava an onError call ends this subscription, so
                    // later events are not received.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // The subscription is registered with RxBus under the RxForMineFrag class key.
        RxBus.getInstance().addSubscription(RxForMineFrag.class, subscription);
    }


    @Override
    public void unSubRx() {
    }


    /**
     * Set to false at the start of each hasPoints call and set to true by any showItemPoints call
     * that gets a true flag.
     */
    private boolean hasPoints = false;//主页面所有红点
    private boolean isShowItemPoint = false;//每个item的红点
    /**
     * Created directly and used only for its hasPoints(null) query.
     */
    UbicellActivity ubicellActivity = new UbicellActivity();


    /**
     * 反馈建议的红点获得
     */
    public boolean hasPoints(RxForMineFrag forMineFrag) {
        // The argument is not read; the result is true only when the single item checked, position
        // 7, reports a dot.
        hasPoints = false;
        showItemPoints(ubicellActivity.hasPoints(null), 7);//反馈建议
        return hasPoints;
    }


    /**
     * 控制Item的红点显示
     *
     * @param hasPoint true显示红点，反之消失
     * @param position item位置
     */
    private synchronized void showItemPoints(boolean hasPoint, int position) {
        // synchronized serialises callers from different worker threads, because the two flags and
        // tempView are shared fields.
        isShowItemPoint = false;//每次初始化
        if (hasPoint) {
            hasPoints = true;
            isShowItemPoint = true;
        } else {
            isShowItemPoint = false;
        }
        if (view != null) {
            // Only position 7 maps to a view; any other position leaves tempView as the previous
            // call set it.
            switch (position) {
                case 7:
                    tempView = view.findViewById(R.id.fzjy_notice_piont);
                    break;
            }
            // Posted to the UI thread because callers run on worker threads.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PointUtil.showPoint(tempView, isShowItemPoint);
                }
            });
        }
        try {
            // The 200 ms pause blocks the calling thread, which is why every caller in this class
            // runs off the main thread.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dot query runs on its own thread because of the sleep in showItemPoints, while the
     * add-folk request runs through its callback.
     */
    private void showPoints() {
        new Thread() {
            public void run() {
                hasPoints(null);
            }
        }.start();
        showAddMsgItemPoint();
    }

    /**
     * ** 加载点和显示点*
     */
    private void initCyclePoints() {
        // Built with the page count at this moment (one for owners, zero otherwise);
        // setCycleViewPager and ChangeFrag update it once the ads load.
        cyclePonits = new CyclePonits(getActivity(), view, fragments.size(), R.mipmap.jy_gun_1_xx, R.mipmap.jy_gun_2_xx);
    }

    /**
     * 有民情信息时显示添加民情信息的红点
     */
    private void showAddMsgItemPoint() {
        // The add-folk dot is only made visible here, when the response holds at least one item;
        // hiding it is left to mode-1 bus events.
        UbiHttpPosts.getInstance().http_addFolkMsg(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                AddFolkMsgBean ad = (AddFolkMsgBean) o;
                if (res == 0 && ad != null && ad.getData().size() > 0) {
                    getActivity().findViewById(R.id.add_folk_piont).setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
