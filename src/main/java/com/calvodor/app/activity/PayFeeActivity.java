/*
 * Lets the user pick one of their houses, loads that house's fixed-cost fee items from the server,
 * and turns a chosen billing cycle into an order before handing off to PayActivity. onCreate wires
 * the views first, then reads the house list from NewMainActivity.loginParams to set xqId and
 * houseId, then loads the fee items, so initDate relies on initPopup having run. The current
 * selection lives in checkItem, checkChild and checkMonth: tapping a fee tab resets all three,
 * tapping a grid cycle sets checkChild, and the month picker clears checkChild and sets
 * checkMonth. A "pay_success" broadcast with status "succ" reloads the fee items.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.vallavel.adapter.SpaceItemDecorationGradle;
import com.telbetia.common_view.http.BaseServer;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.PayFeeChildAdapter;
import com.calvodor.app.adapter.PayFeeHeadAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PayFeeBean;
import com.calvodor.app.entity.TopUpOrderBean;
import com.calvodor.pay.PayActivity;
import com.calvodor.util.HighLightKeyWordUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.XutilsHttp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFeeActivity extends BaseActivity implements View.OnClickListener {
    private TextView houseName;
    private TextView tv_pay_fee;
    private RecyclerView rv_head_item;
    private ImageView iv_top;
    private TextView tv_self_detail;
    private RecyclerView rv_child_item;
    private ChooseVillagePopupWindow popupWindow;
    private OptionsPickerView optionsPickerView;
    private int xqId, houseId;
    private PayFeeChildAdapter childAdapter;
    private PayFeeHeadAdapter headAdapter;
    private LinearLayout ly_make_by_self, ly_ele;
    /**
     * Fee item whose cycles are shown in the grid; it stays null until the first successful load
     * or tab tap, and the pay button refuses to go on while it is null.
     */
    private PayFeeBean checkItem = null;
    /**
     * Cycle value chosen from the grid; 0 means none, in which case initPayData falls back to
     * checkMonth.
     */
    private Integer checkChild = 0;
    private Integer showType = 0;
    /**
     * Number of months picked in the custom picker, stored as the picker index plus one; 0 means
     * nothing picked.
     */
    private Integer checkMonth = 0;
    /**
     * Filled from R.array.month_array in initPopup; entry i is the label for i + 1 months.
     */
    private List<String> monthList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_pay_fee);
        initTitle();
        // initView must run before initPopup, which writes into houseName, and initPopup must run
        // before initDate, which posts the xqId and houseId that initPopup sets.
        initView();
        initPopup();
        initDate();
        // Paired with the unregisterReceiver call in onDestroy.
        registerBroadcastReceiver();
    }

    private void initDate() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Both ids are still 0 when loginParams was empty, because initPopup then leaves them
            // unset.
            jsonObject.put("houseId", houseId);
            jsonObject.put("xqId", xqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hidden again by onError or at the start of onNext.
        Tools.showLoadingDialog(this);

        XutilsHttp.getInstance().doPostJsonString("https://www.app-host.example/intellmanagerV2.0/energy/fixed/cost/item", jsonObject.toString(), new BaseServer.MyObserver<JBaseBean<List<PayFeeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Tools.hideLoadingDialog();
            }

            @Override
            public void onNext(JBaseBean<List<PayFeeBean>> payFeeBeanJBaseBean) {
                Tools.hideLoadingDialog();
                // A non-200 code or an empty list changes nothing on screen, so the previous
                // house's items stay in place.
                if (payFeeBeanJBaseBean.getCode() == 200 && payFeeBeanJBaseBean.getData() != null && payFeeBeanJBaseBean.getData().size() > 0) {
                    headAdapter.setData(payFeeBeanJBaseBean.getData());
                    // Preselects the first item, as a tap on the first tab would, and clears any
                    // earlier cycle or month choice so it is not carried over to the new list.
                    checkItem = payFeeBeanJBaseBean.getData().get(0);
                    checkChild = 0;
                    checkMonth = 0;
                    tv_self_detail.setText("");
                    childAdapter.setPrice(payFeeBeanJBaseBean.getData().get(0).getPrice());
                    childAdapter.setName(payFeeBeanJBaseBean.getData().get(0).getOptionName());
                    childAdapter.setData(payFeeBeanJBaseBean.getData().get(0).getCycle());
                    // The custom-month row is hidden only when the cycle list exists and has no 0
                    // entry; a null list or one containing 0 shows it. For example cycles [1, 3,
                    // 6] hide it, while [0, 1] show it.
                    if (payFeeBeanJBaseBean.getData().get(0).getCycle() != null && !payFeeBeanJBaseBean.getData().get(0).getCycle().contains(0)) {
                        ly_make_by_self.setVisibility(View.INVISIBLE);
                    } else {
                        ly_make_by_self.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public Boolean getCache() {
                return null;
            }
        });
    }

    private void initView() {
        houseName = (TextView) findViewById(R.id.house_name);
        houseName.setOnClickListener(this);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_pay_fee.setOnClickListener(this);
        rv_head_item = (RecyclerView) findViewById(R.id.rv_head_item);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        tv_self_detail = (TextView) findViewById(R.id.tv_self_detail);
        rv_child_item = (RecyclerView) findViewById(R.id.rv_child_item);

        ly_make_by_self = (LinearLayout) findViewById(R.id.ly_make_by_self);
        ly_make_by_self.setOnClickListener(this);

        // Pixel spacing between grid cells, passed to the two-column item decoration below.
        int space = (int) getResources().getDimensionPixelOffset(R.dimen.draw_margin);

        rv_head_item.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        headAdapter = new PayFeeHeadAdapter(PayFeeActivity.this, new PayFeeHeadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PayFeeBean bean, Integer position) {
                // Same reset as after a load, so switching items discards the previous grid and
                // month choice.
                checkItem = bean;
                checkChild = 0;
                checkMonth = 0;
                tv_self_detail.setText("");
                childAdapter.setPrice(bean.getPrice());
                childAdapter.setName(bean.getOptionName());
                childAdapter.setData(bean.getCycle());
                if (bean.getCycle() != null && !bean.getCycle().contains(0)) {
                    ly_make_by_self.setVisibility(View.INVISIBLE);
                } else {
                    ly_make_by_self.setVisibility(View.VISIBLE);
                }
                // Scrolls the tapped tab to the start of the horizontal list with no offset.
                LinearLayoutManager llm = (LinearLayoutManager) rv_head_item.getLayoutManager();
                llm.scrollToPositionWithOffset(position, 0);
                llm.setStackFromEnd(false);
                // An item with no cycles cannot be paid here; the toast tells the user to pay at
                // the property office, and the grid is left empty.
                if (bean.getCycle() == null || bean.getCycle().size() == 0) {
                    T.showShort(UbiApplication.getContext(), "该项请联系物业处缴费！");
                }
            }
        });
        rv_head_item.setAdapter(headAdapter);
        rv_child_item.addItemDecoration(new SpaceItemDecorationGradle((int) space, false, 2));
        rv_child_item.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        childAdapter = new PayFeeChildAdapter(PayFeeActivity.this, new PayFeeChildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Integer position) {
                // The grid choice wins over a month picked earlier, because initPayData reads
                // checkMonth only while checkChild is 0; iv_top gets pl_4 here, while a picker
                // selection sets pl_3.
                checkChild = position;
                iv_top.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_4));
            }
        });
        rv_child_item.setAdapter(childAdapter);
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("缴费");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPopup() {
        // Copies the month labels so a picker option index can be mapped back to a month count.
        String[] monthArray = getResources().getStringArray(R.array.month_array);
        for (int i = 0; i < monthArray.length; i++) {
            monthList.add(monthArray[i]);
        }
        // Without any login houses, xqId and houseId stay 0, houseName keeps its layout text and
        // popupWindow stays null, so tapping the house name does nothing.
        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
            xqId = NewMainActivity.loginParams.get(0).getXqid();
            houseId = NewMainActivity.loginParams.get(0).getHouseid();
            // Each popup row is labeled as community name and house name joined by a dash, in the
            // same order as loginParams, so the clicked position indexes it directly.
            List<Map<String, String>> vList = new ArrayList<>();
            for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
                vList.add(map);
            }
            popupWindow = new ChooseVillagePopupWindow(PayFeeActivity.this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                    String text = NewMainActivity.loginParams.get(positions).getXqname() + "-" + NewMainActivity.loginParams.get(positions).getHousename();
                    houseName.setText(text);
                    xqId = NewMainActivity.loginParams.get(positions).getXqid();
                    houseId = NewMainActivity.loginParams.get(positions).getHouseid();

                    // Reloads fee items for the newly chosen house; the response handler resets
                    // the selection.
                    initDate();

                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            }, vList, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.house_name:
                if (popupWindow != null)
                    popupWindow.showAtLocation((View) findViewById(R.id.ly_top_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ly_make_by_self:
                // The picker is built on the first tap and reused afterwards, with monthList as
                // its options.
                if (optionsPickerView == null) {
                    optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            iv_top.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_3));
                            // Clearing checkChild and calling changeLastView on the adapter makes
                            // the picked month the active choice for initPayData.
                            checkChild = 0;
                            childAdapter.changeLastView();
                            // With no fee item selected, only the grid is cleared and checkMonth
                            // keeps its old value.
                            if (checkItem != null) {
                                // Example: picking the third entry gives options1 = 2, so
                                // checkMonth is 3, and with a price of 50 the label is the third
                                // month label followed by (150元).
                                checkMonth = options1 + 1;
                                String show = monthList.get(options1) + " (" + checkItem.getPrice().multiply(new BigDecimal(options1 + 1)) + "元)";
                                // The highlight runs from the first "(" to the first ")"
                                // inclusive, which is the bracketed amount added above as long as
                                // the month label holds no brackets itself.
                                int start = show.indexOf("(");
                                int end = show.indexOf(")");
                                String highShow = show.substring(start, end + 1);
                                SpannableString spannableString = HighLightKeyWordUtil.getHighLightKeyWord(-16463609, show, highShow);
                                tv_self_detail.setText(spannableString);
                            }
                        }
                    }).build();
                    optionsPickerView.setPicker(monthList);
                }
                optionsPickerView.show();
                break;
            case R.id.tv_pay_fee:
                if (checkItem != null)
                    initPayData();
                else
                    T.showShort(PayFeeActivity.this, "请选择充值项!");
                break;
        }
    }

    /**
     * Builds the order request from the current selection and, if the server accepts it, opens
     * PayActivity with the returned order number.
     */
    private void initPayData() {
        JSONObject jsonObject = new JSONObject();
        BigDecimal totalAmount = null;

        try {
            // Guards calls made without the onClick null check.
            if (checkItem == null) {
                T.showShort(UbiApplication.getContext(), "参数错误！");
                return;
            }
            // Picks the cycle count: the grid value when set, otherwise the picker months; with
            // neither, a toast asks for an item and nothing is sent. Example: price 30.00 with
            // checkChild 6 gives cycle 6 and costTotal 180.00.
            if (checkChild == 0) {
                if (checkMonth == 0) {
                    T.showShort(UbiApplication.getContext(), "请选择缴费项！");
                    return;
                }
                jsonObject.put("cycle", checkMonth);
                totalAmount = checkItem.getPrice().multiply(new BigDecimal(checkMonth));
            } else {
                jsonObject.put("cycle", checkChild);
                totalAmount = checkItem.getPrice().multiply(new BigDecimal(checkChild));
            }

            jsonObject.put("costTotal", totalAmount);
            // Sends the logged-in username as the payer field.
            jsonObject.put("paySystemJyh", NewMainActivity.loginBean.getUsername());
            jsonObject.put("feeId", checkItem.getId());
            jsonObject.put("houseId", houseId);
            jsonObject.put("xqId", xqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Tools.showLoadingDialog(this);

        // Copied into a final local so the anonymous callback can read it.
        final BigDecimal finalTotalAmount = totalAmount;
        XutilsHttp.getInstance().doPostJsonString("https://www.app-host.example/intellmanagerV2.0/energy/fixed/cost/getOrderNo", jsonObject.toString(), new BaseServer.MyObserver<TopUpOrderBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Tools.hideLoadingDialog();
            }

            @Override
            public void onNext(TopUpOrderBean topUpOrderBean) {
                // Only code 200 with status "y" opens payment; otherwise the server's info text is
                // shown, and a null response shows nothing.
                if (topUpOrderBean != null && topUpOrderBean.getCode() == 200) {
                    if (topUpOrderBean.getStatus().equals("y")) {
                        Intent intent = new Intent(PayFeeActivity.this, PayActivity.class);
                        // On success info carries the order number; the amount and xqId are passed
                        // as strings, and request code 100 identifies the result.
                        intent.putExtra("orderId", topUpOrderBean.getInfo());
                        intent.putExtra("totalAmount", finalTotalAmount + "");
                        intent.putExtra("xqId", xqId + "");
                        intent.putExtra("type", 0);
                        startActivityForResult(intent, 100);
                    } else {
                        T.showShort(PayFeeActivity.this, topUpOrderBean.getInfo());
                    }
                } else if (topUpOrderBean != null) {
                    T.showShort(PayFeeActivity.this, topUpOrderBean.getInfo());
                }
                // Hidden after whichever branch ran, including a null response.
                Tools.hideLoadingDialog();
            }

            @Override
            public Boolean getCache() {
                return null;
            }
        });
    }


    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("pay_success");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    //用于刷新界面的广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "pay_success" broadcast whose status extra equals "succ" reloads the fee
            // items, which also resets the selection; other statuses are ignored.
            if (intent.getAction().equals("pay_success")) {
                String flag = intent.getStringExtra("status");
                if (flag.equals("succ")) {
                    initDate();
                }
            }
        }
    };
}
