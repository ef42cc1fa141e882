/*
 * Shows the logged-in user's property notices in a pull-to-refresh list sized to about four rows,
 * with a picker to narrow them to one village. On activity creation, two placeholder titles are
 * set up, the views are built, the list is sized from measured rows and the village list is
 * requested. When the village list arrives, notices are loaded and the picker popup is built.
 * getNotice is the single load path: it is called on resume, on pull, on a village choice and
 * after the villages arrive. Its results replace the adapter's detail list and the shared title
 * list.
 */
package com.calvodor.app.Property.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.WYNoticeActivity;
import com.calvodor.app.activity.WYNoticeDetailActivity;
import com.calvodor.app.comunication.bean.VillageBean;
import com.calvodor.app.comunication.bean.VillageNotice;
import com.calvodor.app.fragment.BaseFragment;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业管理中的通知栏
 */

public class NotificationFlagment extends BaseFragment {

    private TextView title, content;
    private TextView tv_village;
    private TextView tv_more;
    private View layout;
    private MyPullToRefreshLV noticeListView;
    private MineNoticeAdapter adapter;
    private List<VillageBean.Detail> villageDetails;
    private ChooseVillagePopupWindow popupWindow;
    /**
     * One map per village under the key "name", in the same order as villageDetails, handed to the
     * picker popup.
     */
    private List<Map<String, String>> list;
    /**
     * The adapter shares this list by reference; setAdapterContent refills it in place so the
     * adapter sees new titles.
     */
    private ArrayList<String> titles;
    private final String TYPE_GETALLNOTICE = "0";
    private final String TYPE_GETSOMENOTICE = "1";
    /**
     * Index into villageDetails of the chosen village; -1, or any index at or past its end, means
     * all villages.
     */
    private int villagePosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.notification_frag, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initViews, which gives titles to the adapter and measures rows 0 and 1
        // through it, so at least two titles must exist at that point.
        initNoticeTips();
        initViews();
    }

    /**
     * 再次进入该界面的时候刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads notices each time the fragment comes back to the foreground.
        getNotice();
    }

    /**
     * 设置listview联网时的提示内容
     */
    private void initNoticeTips() {
        titles = new ArrayList<String>();
        // The two placeholders give initLVWH two rows to measure and show a loading message until
        // real titles arrive.
        titles.add("正在加载最新通知");
        titles.add("正在加载最新通知");
    }

    /**
     * 设置弹出框
     */
    private void initPopup() {
        list = new ArrayList<Map<String, String>>();

        // Requests the user's villages; if res is not 0, the label and picker are left unset.
        UbiHttpPosts.getInstance().http_242(NewMainActivity.loginBean.getUsername(),new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (res == 0) {
                    villageDetails = (List<VillageBean.Detail>) obj;
                    final Activity activity = getActivity();
                    // The fragment may be detached by the time the reply arrives; nothing is
                    // updated then.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //数据接受成功后默认加载全部小区
                            getNotice();
                            // Keeps an earlier choice across reloads; -1 shows the all-villages
                            // label.
                            if (villagePosition == -1) {
                                tv_village.setText("全部小区");
                            } else {
                                tv_village.setText(villageDetails.get(villagePosition).getXqname());
                            }
                            tv_village.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Taps made before the popup exists do nothing.
                                    if (popupWindow != null) {
                                        popupWindow.showAtLocation((View) layout.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    }
                                }
                            });
                            for (int i = 0; i < villageDetails.size(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", villageDetails.get(i).getXqname());
                                list.add(map);
                            }
                            //小区选择弹出框实例化
                            popupWindow = new ChooseVillagePopupWindow(activity, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                    villagePosition = pos;
                                    // A position past the village list selects all villages, and
                                    // getNotice then falls back to the id-0 request too.
                                    if (villagePosition < villageDetails.size()) {
                                        tv_village.setText(villageDetails.get(villagePosition).getXqname());
                                    } else {
                                        tv_village.setText("全部小区");
                                    }
                                    getNotice();
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                            }, list, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 控件的初始化方法
     */
    private void initViews() {
        tv_village = (TextView) layout.findViewById(R.id.tv_village);
        tv_village.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.selecticon), null);
        LayoutUtil.getInstance().getFocus(tv_village);
        tv_more = (TextView) layout.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WYNoticeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //设置adapter
        noticeListView = (MyPullToRefreshLV) layout.findViewById(R.id.lv_notice);
        // BOTH lets the user pull down at the top and up at the bottom; each calls the same
        // onRefresh, so either direction reloads the whole list.
        noticeListView.setMode(PullToRefreshBase.Mode.BOTH);

        noticeListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("setPullLabel");//刚刚开始上拉的时候显示的文字
        noticeListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("setRefreshingLabel");//正在加载的时候显示的文字
        noticeListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("setReleaseLabel");//上拉到最底部的时候显示的文字

        // Built with titles, the same list instance that setAdapterContent later refills.
        adapter = new MineNoticeAdapter(getActivity(), titles);
        noticeListView.setAdapter(adapter);

        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // The pull-to-refresh list places its header at position 0, so list position 1
                    // maps to adapter item 0. While only placeholders are loaded, getItem returns
                    // a String, the cast throws, and the catch ignores the tap.
                    intoDetail((VillageNotice.Detail) adapter.getItem(position - 1));
                } catch (Exception e) {
                }
            }
        });
        noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNotice();
                // The refresh spinner stops after a fixed 1000 ms, whether or not the reload has
                // answered.
                noticeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noticeListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        //初始化自定义lv的宽高
        initLVWH();
        //设置listview上拉的显示内容
        noticeListView.initRefreshTips();
        //设置选择小区的popup
        initPopup();
    }

    /**
     * 跳转到详细界面
     */
    private void intoDetail(VillageNotice.Detail detail) {
        Intent intent = new Intent(getActivity(),//监听者对象
                WYNoticeDetailActivity.class);//目标Acitviity对象
        Bundle bundle = new Bundle();
        // The detail object is passed as a Serializable extra under "NOTICE_DETAILS" for the
        // detail screen to read.
        bundle.putSerializable("NOTICE_DETAILS", detail);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * 获取所选小区的通知，没有选择具体小区的时候，获取所有通知
     */
    public void getNotice() {
        // With no village list yet, or no valid selection, all notices are requested with id 0;
        // otherwise the chosen village's id is sent.
        if (villageDetails == null || villagePosition < 0
                || villagePosition >= villageDetails.size()) {
            UbiHttpPosts.getInstance().http_240(NewMainActivity.loginBean.getUsername(), 0, new OnResultListener() {
                @Override
                public void onCall(int res, Object obj) {
                    if (res == 0) {
                        setAdapterContent((List<VillageNotice.Detail>) obj);
                    }
                }
            });
        } else {
            UbiHttpPosts.getInstance().http_240(NewMainActivity.loginBean.getUsername(), villageDetails.get(villagePosition).getXqid(), new OnResultListener() {
                @Override
                public void onCall(int res, Object obj) {
                    if (res == 0) {
                        setAdapterContent((List<VillageNotice.Detail>) obj);
                    }
                }
            });
        }

    }

    /**
     * 将获取到的数据集设置成adapter的内容，显示listview
     *
     * @param villageNoticeNew 获取到的数据集
     */
    private void setAdapterContent(List<VillageNotice.Detail> villageNoticeNew) {
        // Details are set first so getItem returns detail objects aligned with the titles rebuilt
        // below.
        adapter.setNoticeDetails(villageNoticeNew);
        List<VillageNotice.Detail> villageNotice = villageNoticeNew;
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // very instance; for example, three notices leave titles holding their three titles in the
        // same order.
        titles.clear();
        for (int i = 0; i < villageNotice.size(); i++) {
            titles.add(villageNotice.get(i).getTitle());
        }
        adapter.setContent(titles);
    }

    /**
     * 获取listview里面某一行item的view
     *
     * @param i                   要获取的行数
     * @param noticeListView 获取item的listview
     * @return 获取到的view
     */
    private View getItemView(int i, MyPullToRefreshLV noticeListView) {
        // Passing null forces a freshly inflated row, so measuring leaves rows on screen
        // untouched.
        View view = adapter.getView(i, null, noticeListView);
        // measure(0, 0) uses unspecified width and height, which yields the row's natural size.
        view.measure(0, 0);
        return view;
    }

    /**
     * listview仅显示四行，设置listview的宽高
     */
    private void initLVWH() {
        //获取第一行视图
        int h1 = getItemView(0, noticeListView).getMeasuredHeight();
        //获取第二行视图
        int h2 = getItemView(1, noticeListView).getMeasuredHeight();
        //获取现在的宽高
        ViewGroup.LayoutParams params = noticeListView.getLayoutParams();
        //设置宽度
        params.width = (int) (0.5 * getActivity().getWindowManager().getDefaultDisplay().getWidth());
        //设置高度
        params.height = h2 * 3 + h1;
        // The height fits the larger first row plus three normal rows: with a 60 px first row and
        // 45 px rows, height = 45 * 3 + 60 = 195. The width is half the display width.
        noticeListView.setLayoutParams(params);
    }
}
