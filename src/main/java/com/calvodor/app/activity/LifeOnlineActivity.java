/*
 * Shows the life-service home screen for one selected residential compound id (xqId): an
 * eight-tile category grid, a middle banner carousel, a one-item service-record list and a
 * recommended-merchant list. onCreate sets up the views, the grid and both adapters, then takes
 * xqId from the first login parameter. If reading it throws, it returns before any request is
 * sent. initDate then fires three POST requests, and their success callbacks fill the carousel and
 * the two lists. Tapping the title opens a picker of compound names; confirming one replaces xqId
 * and reruns initDate. Every grid tile passes the current xqId to its category screen.
 */
package com.calvodor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.lt.ltviews.lt_listener.OnRvItemClickListener;
import com.lt.ltviews.lt_scrollimageview.LtPosition;
import com.lt.ltviews.lt_scrollimageview.LtScrollImageView;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.activity.CrafterActivity;
import com.calvodor.app.activity.lifeonline.activity.ExpressMainActivity;
import com.calvodor.app.activity.lifeonline.activity.ExpressageActivity;
import com.calvodor.app.activity.lifeonline.activity.HomeMakingActivity;
import com.calvodor.app.activity.lifeonline.activity.HousingMainActivity;
import com.calvodor.app.activity.lifeonline.activity.MoveActivity;
import com.calvodor.app.activity.lifeonline.activity.TradingAreaActivity;
import com.calvodor.app.activity.lifeonline.activity.WashAreaActivity;
import com.calvodor.app.adapter.LifeOnlineMainOrderAdapter;
import com.calvodor.app.adapter.LifeOnlineMainShopsAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.LifeOnlineMainBannerBean;
import com.calvodor.app.entity.LifeOnlineMainOrderBean;
import com.calvodor.app.entity.LifeOnlineMainShopsBean;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活在线
 */

public class LifeOnlineActivity extends BaseActivity implements View.OnClickListener {


    private GridView gridView;
    private SimpleAdapter adapter;
    private Intent intent;

    /**
     * Rows for the grid built by getData: one map per tile with the keys "text" and "img", the
     * same keys SimpleAdapter binds in initGrid.
     */
    private List<Map<String, Object>> list;

    /**
     * Tile labels in grid order; index i here, img[i] and case i in the initGrid switch all
     * describe the same tile.
     */
    private String[] text = {"商圈", "小件速送", "房屋租售",
            "能工巧匠", "家政", "洗衣", "快递", "搬家"};
    /**
     * Tile icons in the same order as text; getData loops over img.length, so text needs at least
     * as many entries.
     */
    private int[] img = {R.mipmap.jy_shenghuo_sy_3,
            R.mipmap.jy_shenghuo_sy_4, R.mipmap.jy_shenghuo_sy_5,
            R.mipmap.jy_shenghuo_sy_6, R.mipmap.jy_shenghuo_sy_7,
            R.mipmap.jy_shenghuo_sy_8, R.mipmap.jy_shenghuo_sy_9, R.mipmap.jy_shenghuo_sy_10};


    //全局的小区id
    private String xqId;
    /**
     * Both lists get their own vertical LinearLayoutManager in initView.
     */
    private RecyclerView ry_order_list;
    private RecyclerView ry_recommend_shops;
    private LtScrollImageView lv_banner_middle;

    /**
     * Created in initAdapter, which runs before initDate, so the request callbacks always find a
     * non-null adapter.
     */
    private LifeOnlineMainOrderAdapter orderAdapter;
    private LifeOnlineMainShopsAdapter shopsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifeonline);
        // Order matters: initGrid and initAdapter use views looked up in initView, and initDate
        // must come after initAdapter.
        initView();//编写布局相关
        initGrid();//初始化九宫格
        initAdapter();
        //以下是功能

        try {
            // The id of the first compound is turned into a String by concatenation, so id 12
            // becomes "12". Any exception here (no login bean, empty params) ends onCreate early:
            // no data is requested and xqId stays null until a compound is picked.
            xqId = "" + NewMainActivity.loginBean.getParams().get(0).getXqid();
        } catch (Exception e) {
            return;
        }
        initDate();

    }

    /**
     * 请求数据
     */
    private void initDate() {
        // The three requests are sent back to back, each with its own loading dialog, and their
        // responses may arrive in any order.
        initMiddleBanner();
        initOrderDate();
        initShopsDate();
    }

    /**
     * 请求推荐商户
     */
    private void initShopsDate() {

        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);

        // The dialog is hidden in both onMySuccess and onMyError, so a failed request does not
        // leave it showing.
        Tools.showLoadingDialog(LifeOnlineActivity.this);

        VolleyUtil.RequestPost("https://server.example/intellmanagerV2.0/ls/toRecommendMerchant", params, new VolleyListenerInterface(LifeOnlineActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<LifeOnlineMainShopsBean>>>() {
                }.getType();
                JBaseBean<List<LifeOnlineMainShopsBean>> baseBean = gson.fromJson(result, type);
                // The list is replaced only on code 200 with non-null data; any other reply leaves
                // the merchants already shown, e.g. those of the previously picked compound.
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<LifeOnlineMainShopsBean> dataList = baseBean.getData();
                    if (dataList != null) {
                        shopsAdapter.setDate(dataList);
                    }

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        orderAdapter = new LifeOnlineMainOrderAdapter();
        ry_order_list.setAdapter(orderAdapter);
        // Two callbacks: a row tap opens the merchant detail, and the call button opens the dial
        // screen.
        shopsAdapter = new LifeOnlineMainShopsAdapter(this, new LifeOnlineMainShopsAdapter.OnItemClick() {
            @Override
            public void onItemClick(LifeOnlineMainShopsBean bean) {
                Intent intent = new Intent(LifeOnlineActivity.this, LifeOnlineMainShopsDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole bean goes to the detail screen as a Serializable extra under
                // "beanData".
                bundle.putSerializable("beanData", bean);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onCallClick(LifeOnlineMainShopsBean bean) {

                // Opens KeyBoardActivity with its flags set to 1 and the merchant phone under
                // "callNum".
                Intent callIntent = new Intent(LifeOnlineActivity.this, KeyBoardActivity.class).setFlags(1);
                callIntent.putExtra("callNum", bean.getPhone());

                startActivity(callIntent);
            }
        });

        ry_recommend_shops.setAdapter(shopsAdapter);
    }


    /**
     * 服务记录
     */
    private void initOrderDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);
        // Unlike the other two requests, this one also sends the logged-in user name as systemJyh.
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());

        Tools.showLoadingDialog(LifeOnlineActivity.this);

        VolleyUtil.RequestPost("https://server.example/intellmanagerV2.0/ls/orderPoint", params, new VolleyListenerInterface(LifeOnlineActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<LifeOnlineMainOrderBean>>() {
                }.getType();
                JBaseBean<LifeOnlineMainOrderBean> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {

                    // The reply holds a single record, so it is wrapped in a one-element list for
                    // the list-based adapter; null data leaves the adapter unchanged.
                    List<LifeOnlineMainOrderBean> dataList = new ArrayList<>();
                    if (baseBean.getData() != null) {
                        dataList.add(baseBean.getData());
                        orderAdapter.setDate(dataList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }


    /**
     * 请求banner的数据
     */
    private void initMiddleBanner() {


        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);

        Tools.showLoadingDialog(LifeOnlineActivity.this);

        VolleyUtil.RequestPost("https://server.example/intellmanagerV2.0/ls/toAdvert", params, new VolleyListenerInterface(LifeOnlineActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<LifeOnlineMainBannerBean>>>() {
                }.getType();
                JBaseBean<List<LifeOnlineMainBannerBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<LifeOnlineMainBannerBean> dataList = baseBean.getData();
                    // A null or empty list skips initBannerList, so the carousel stays as it was.
                    if (dataList != null && dataList.size() > 0) {
                        initBannerList(dataList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }



    /**
     * 初始化中间的banner
     */
    private void initBannerList(final List<LifeOnlineMainBannerBean> mList) {
        // One image address per banner, in list order, so carousel index i matches mList.get(i) in
        // the click handler below.
        String mStrings[] = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            try {
                // Each bean is serialised back to JSON and objData.mapPicture is read; a missing
                // mapPicture yields "", but a missing objData throws and ends the method before
                // the carousel is set up.
                JSONObject bannerObject = new JSONObject(GsonUtil.GsonString(mList.get(i)));
                mStrings[i] = bannerObject.getJSONObject("objData").optString("mapPicture");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // Passes the image addresses, two numeric settings, the on/off indicator icons and a
        // default image, then chains margin, centring and the click listener.
        lv_banner_middle.init(mStrings,5000,100, R.mipmap.app_home_point_on,R.mipmap.app_home_point_off,R.mipmap.jy_shenghuo_sy_14)
                .setIvMargin(10)
                .setPosition(LtPosition.CENTER)
                .setOnRvItemClickListener(new OnRvItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        try {
                            // The tapped banner is re-serialised and objType picks the action: 2
                            // opens objData.url with ACTION_VIEW, 3 opens
                            // LifeOnlineBannerDetailActivity with objData as a JSON string under
                            // "data", and any other type does nothing.
                            JSONObject object = new JSONObject(GsonUtil.GsonString(mList.get(i)));
                            int type = object.getInt("objType");
                            if(type==2){
                                Uri content_url = Uri.parse(object.getJSONObject("objData").optString("url"));
                                Intent intent =new Intent(android.content.Intent.ACTION_VIEW,content_url);
                                startActivity(intent);
                            }else if(type==3){
                                Intent intent =new Intent(LifeOnlineActivity.this,LifeOnlineBannerDetailActivity.class);
                                intent.putExtra("data",object.getJSONObject("objData").toString());
                                startActivity(intent);

                            }

                        } catch (JSONException e) {
                            // A JSON error only prints its stack trace, and the tap is ignored.
                            e.printStackTrace();
                        }
                    }
                });
    }





    private void initView() {
        // The header view fields are assigned here. The title starts with the first compound's
        // name, and tapping it reaches showPickDialog through onClick.
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(NewMainActivity.loginParams.get(0).getXqname());
        // Draws the picker icon to the right of the title text.
        headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.selecticon), null);
        headTitle.setOnClickListener(this);

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ry_order_list =  findViewById(R.id.ry_order_list);
        ry_recommend_shops =  findViewById(R.id.ry_recommend_shops);
        lv_banner_middle =  findViewById(R.id.lv_banner_middle);
        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager manager = new LinearLayoutManager(LifeOnlineActivity.this);
        LinearLayoutManager manager1 = new LinearLayoutManager(LifeOnlineActivity.this);
        ry_order_list.setLayoutManager(manager);
        ry_recommend_shops.setLayoutManager(manager1);

    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gridView);
        // list must be filled before SimpleAdapter is built from it.
        getData();
        // Binds "text" to tv_item and "img" to iv_item in each grid cell.
        adapter = new SimpleAdapter(this, list, R.layout.grid_item_tenementserve, new String[]{"text", "img"}, new int[]{R.id.tv_item, R.id.iv_item});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the order of text and img. Each case reads xqId at tap time, so
                // a compound picked later is passed on.
                switch (position) {
                    case 0://商圈
                        Intent tIntent = new Intent(LifeOnlineActivity.this, TradingAreaActivity.class);
                        tIntent.putExtra("xqId", xqId);
                        startActivity(tIntent);
                        break;
                    case 1://小件速送
                        Intent pIntent = new Intent(LifeOnlineActivity.this, ExpressMainActivity.class);
                        pIntent.putExtra("xqId", xqId);
                        startActivity(pIntent);
                        break;
                    case 2://房屋租售
                        Intent hIntent = new Intent(LifeOnlineActivity.this, HousingMainActivity.class);
                        hIntent.putExtra("xqId", xqId);
                        startActivity(hIntent);
                        break;
                    case 3://能工巧匠
                        Intent cIntent = new Intent(LifeOnlineActivity.this, CrafterActivity.class);
                        cIntent.putExtra("xqId", xqId);
                        startActivity(cIntent);
                        break;
                    case 4://家政
                        Intent intent = new Intent(LifeOnlineActivity.this, HomeMakingActivity.class);
                        intent.putExtra("xqId", xqId);
                        startActivity(intent);
                        break;
                    case 5://洗衣
                        Intent wIntent = new Intent(LifeOnlineActivity.this, WashAreaActivity.class);
                        wIntent.putExtra("xqId", xqId);
                        startActivity(wIntent);
                        break;
                    case 6://快递
                        Intent eIntent = new Intent(LifeOnlineActivity.this, ExpressageActivity.class);
                        eIntent.putExtra("xqId", xqId);
                        startActivity(eIntent);
                        break;
                    case 7://搬家
                        Intent mIntent = new Intent(LifeOnlineActivity.this, MoveActivity.class);
                        mIntent.putExtra("xqId", xqId);
                        startActivity(mIntent);
                        break;
                }
            }
        });
    }

    //图标数据源
    private void getData() {
        // Builds a fresh list each call, one map per icon.
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < img.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", text[i]);
            map.put("img", img[i]);
            list.add(map);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title is handled; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.head_title:
                showPickDialog();
                break;
        }
    }

    /**
     * 选择小区
     */
    private void showPickDialog() {
        // With no compounds there is nothing to pick, so no dialog is shown.
        if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0) {
            return;
        }
        BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(LifeOnlineActivity.this);

        // Names are added in loginParams order, so the picker index num maps straight back to
        // loginParams.get(num).
        List<String> mLists = new ArrayList<>();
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
                // A compound with a null name is ignored. Otherwise the title, xqId and all three
                // sections are refreshed; e.g. picking index 1 whose xqid is 7 sets xqId to "7"
                // and resends the three requests with it.
                if (NewMainActivity.loginParams.get(num).getXqname() != null) {
                    headTitle.setText(NewMainActivity.loginParams.get(num).getXqname());
                    xqId = NewMainActivity.loginParams.get(num).getXqid() + "";
                    initDate();
                }
            }
        });

        pickerDialog.show();
    }
}
