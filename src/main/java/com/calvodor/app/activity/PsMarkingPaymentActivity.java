/*
 * Lets the logged-in user quote and pay a monthly parking fee. onCreate fills the title bar and
 * views, builds a house chooser from NewMainActivity.loginParams and asks the carGroup endpoint
 * for the account's plates. Those plates preset etPlate2 and feed a plate chooser. getPayNum posts
 * plate, start, month count and house id to getCarCardFee, and on success it stores the order
 * number, the formatted fee and the quoteKey the quote was made for. btn_pay sends that order to
 * PayActivity only while quoteKey still matches, and a successful payment result closes the
 * screen. xqPositoin is the shared index into loginParams for display, quoting and paying.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.TimePickerDialog;
import com.telbetia.common_view.dialog.ShowTimePickDialog;
import com.telbetia.common_view.http.BaseServer;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.entity.CarNoBean;
import com.calvodor.app.entity.CarPayMonResult;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.pay.PayActivity;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.XutilsHttp;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PsMarkingPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are two tabs: tapping tvPayment or tvPaymenty shows its own layout, hides the other,
     * darkens its own indicator view and turns the other white.
     */
    private TextView tvPayment,tvPaymenty;
    private View vPayment, vPaymenty;
    private LinearLayout paymentLayout, paymentyLayout;
    /**
     * etPlate2 holds the plate used for quotes and payment and is preset from the plate list;
     * etMom holds the month count, which must parse as an int wherever the end date is computed.
     */
    private EditText etPlate,etMom,etPlate2;
    private TextView houseName;
    private LinearLayout chooseVillage,llStartTime;
    /**
     * House chooser and plate chooser; each stays null until its list has entries, and the click
     * handlers check for null before showing them.
     */
    private ChooseVillagePopupWindow popupWindow;
    private ChooseVillagePopupWindow carNoWindow;

    private LinearLayout startDate, endDate,llEndTime;
    private TextView tvStartdate, tvStarttime, tvEnddate, tvEndtime;
    /**
     * Tapping etReason requests a quote, and a successful quote writes the fee into it.
     */
    private TextView etReason;
    private TextView tvPaymentQuery;
    private TextView btnPay;
    private ImageView imgCar2;
    /**
     * Index into NewMainActivity.loginParams for the chosen house. It starts at 0, which matches
     * the first house that initPopup shows, and it is read by getPayNum, quoteKey and btn_pay.
     */
    private int xqPositoin;

    /**
     * Both stay null until the first fee lookup with resCode 0. After that they keep the last
     * quoted values; quotedFor holds the plate, months, house and start date they were quoted for.
     */
    private String orderNo;
    private String orderFree;
    private String quotedFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_marking_payment);
        // initView must run before initPopup and initCarNo, since both write into views that it
        // binds.
        initTitle();
        initView();
        initPopup();
        initCarNo();
    }

    private void initCarNo() {
        Map<String, String> params = new HashMap<>();
        // The username is read directly from NewMainActivity.loginBean, so a logged-in user must
        // be set before this screen opens.
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());

        VolleyUtil.RequestPost("https://www.parking-server.example/intellmanagerV2.0/park/carGroup", params, new VolleyListenerInterface(PsMarkingPaymentActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic type, so Gson builds a list of
                // CarNoBean rather than a list of maps.
                Type type = new TypeToken<JBaseBean<List<CarNoBean>>>() {
                }.getType();
                JBaseBean<List<CarNoBean>> baseBean = gson.fromJson(result, type);

                if (null != baseBean && baseBean.getCode() == 200) {
                    try {
                        List<CarNoBean> carNoBeanList = baseBean.getData();
                        if (null != carNoBeanList && carNoBeanList.size() > 0) {

                            // The first plate returned becomes the default, so a quote can be
                            // requested without opening the plate chooser.
                            etPlate2.setText(carNoBeanList.get(0).getCarNumber());

                            // The list order matches carNoBeanList, so a chooser position picks
                            // the plate at that index.
                            final List<Map<String, String>> vList = new ArrayList<>();
                            for (int i = 0; i < carNoBeanList.size(); i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", carNoBeanList.get(i).getCarNumber());
                                vList.add(map);
                            }
                            if (vList.size() > 0) {
                                initCarNoPopup(vList);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the data is shown as a toast with its text;
                        // a plate already set before the exception stays in place.
                        com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(), e.toString());
                    }
                } else {
                    // A null or non-200 response only shows an error toast; etPlate2 stays empty
                    // and carNoWindow stays null.
                    com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(),"数据错误,支付失败!");
                }

                if (null != baseBean && baseBean.getCode() == 200) {


                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error nothing is shown; etPlate2 stays empty and imgCar2 does
                // nothing, because carNoWindow is still null.
                Tools.hideLoadingDialog();
            }
        });
    }


    private void initTitle() {
        // headBack and the other head fields are inherited from BaseActivity; only the right text
        // opens another screen, the payment record list.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.ps_mp_title));
        headRightext.setText(getString(R.string.ps_mp_payment_record));
        headRightext.setOnClickListener(this);
        headBack.setOnClickListener(this);
    }

    private void initView() {
        tvPayment = (TextView) findViewById(R.id.tv_payment);
        tvPaymenty = (TextView) findViewById(R.id.tv_paymenty);
        vPayment = findViewById(R.id.v_payment);
        vPaymenty = findViewById(R.id.v_paymenty);
        paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
        paymentyLayout = (LinearLayout) findViewById(R.id.paymenty_layout);

        etPlate = (EditText) findViewById(R.id.et_plate);
        etPlate2 = (EditText) findViewById(R.id.et_plate2);
        etMom = (EditText) findViewById(R.id.et_mom);
        houseName = (TextView) findViewById(R.id.house_name);
        chooseVillage = (LinearLayout) findViewById(R.id.choose_village);

        etReason = (TextView) findViewById(R.id.et_reason);

        tvPaymentQuery = (TextView) findViewById(R.id.tv_payment_query);
        chooseVillage = (LinearLayout) findViewById(R.id.choose_village);
        btnPay = (TextView) findViewById(R.id.btn_pay);
        imgCar2 = (ImageView) findViewById(R.id.imgCar2);

        startDate = (LinearLayout) findViewById(R.id.start_time_choose);
        endDate = (LinearLayout) findViewById(R.id.end_time_choose);


        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        etReason.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        chooseVillage.setOnClickListener(this);
        tvPayment.setOnClickListener(this);
        tvPaymenty.setOnClickListener(this);
        tvPaymentQuery.setOnClickListener(this);
        imgCar2.setOnClickListener(this);


        // The start defaults to the current date and time. The end date set here is replaced below
        // by the month-shifted date, and the end time stays fixed text that no other code in this
        // class changes.
        tvStartdate = (TextView) findViewById(R.id.tv_startdate);
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvEnddate = (TextView) findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) findViewById(R.id.tv_endtime);
        tvStartdate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));
        tvEnddate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));
        tvStarttime.setText(DateUtil.getCurrentTime("HH:mm"));
        tvEndtime.setText("00:00");

        // This parses the month count from etMom's layout default (1). As an example, a value of 1
        // on 2024-01-15 gives an end date one month later, as DateUtil computes it.
        String date = DateUtil.getAfterMonth(DateUtil.getCurrentTime("yyyy-MM-dd"), Integer.parseInt(etMom.getText().toString()));
        tvEnddate.setText(date);
    }

    /**
     * Picking a plate only changes etPlate2. It does not re-quote, so a fee already shown can
     * belong to another plate until et_reason is tapped again; btn_pay then asks for a new quote.
     */
    private void initCarNoPopup(final List<Map<String, String>> vList) {
        this.carNoWindow = new ChooseVillagePopupWindow(PsMarkingPaymentActivity.this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // positions indexes vList, which has the same order as the plates it was built
                // from.
                Map<String, String> map = vList.get(positions);
                String text = map.get("name");
                etPlate2.setText(text);
                if (carNoWindow != null && carNoWindow.isShowing()) {
                    carNoWindow.dismiss();
                }
            }
        }, vList, false);
    }

    /**
     * If there is no login house list, this returns early and popupWindow stays null, so
     * choose_village does nothing, and getPayNum asks for no quote.
     */
    private void initPopup() {
        if (null == NewMainActivity.loginParams || NewMainActivity.loginParams.size() <= 0) {
            return;
        }
        // The first house is shown by default, matching the initial xqPositoin of 0.
        houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
        final List<Map<String, String>> vList = new ArrayList<>();
        for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
            Map<String, String> map = new HashMap<>();
            // Labels are xqname-housename in loginParams order, so a chooser position equals a
            // loginParams index.
            map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
            vList.add(map);

        }
        this.popupWindow = new ChooseVillagePopupWindow(PsMarkingPaymentActivity.this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                String text = NewMainActivity.loginParams.get(positions).getXqname() + "-" + NewMainActivity.loginParams.get(positions).getHousename();
                houseName.setText(text);
                // Changing the house changes quoteKey, so an earlier quote no longer satisfies
                // btn_pay.
                xqPositoin = positions;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, vList, false);
    }

    @Override
    public void onClick(View v) {
        // The default label placed first only catches ids that have no case; Java matches cases by
        // value, not by position.
        switch (v.getId()) {
            default:
                break;
            case R.id.head_back:
                this.finish();
                break;
            case R.id.head_rightext:
                Intent intent = new Intent(this, PsMarkingPaymentRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_payment:
                paymentLayout.setVisibility(View.VISIBLE);
                paymentyLayout.setVisibility(View.GONE);
                vPayment.setBackgroundResource(R.color.text_jyblack);
                vPaymenty.setBackgroundResource(R.color.white);
                break;
            case R.id.tv_paymenty:
                paymentLayout.setVisibility(View.GONE);
                paymentyLayout.setVisibility(View.VISIBLE);
                vPayment.setBackgroundResource(R.color.white);
                vPaymenty.setBackgroundResource(R.color.text_jyblack);
                break;
            case R.id.tv_payment_query:
                // Opens PsMarkingPaymentPayActivity with no extras.
                Intent intent1 = new Intent(this, PsMarkingPaymentPayActivity.class);
                startActivity(intent1);

                break;
            case R.id.choose_village:
                if (popupWindow != null) {
                    // Both choosers pop up at the bottom centre, anchored to paymenty_layout.
                    popupWindow.showAtLocation((View) findViewById(R.id.paymenty_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            case R.id.et_reason:
                getPayNum();
                break;
            case R.id.start_time_choose:
                // Only emptiness is checked here; the month text must still parse as an int in the
                // picker callback below.
                if (TextUtils.isEmpty(etMom.getText())) {
                    com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(), "请先选择缴费月数!");
                    return;
                }

                ShowTimePickDialog showTimePickDialog = new ShowTimePickDialog();
                showTimePickDialog.showTimePickDialog(PsMarkingPaymentActivity.this, "yyyy-MM-dd", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String time, String pattern) {
                        // A picked date replaces only the start date; tvStarttime keeps the time
                        // set when the screen opened. The end date is then recomputed from the
                        // month count, and a new quote is requested.
                        if (time != null) {
                            tvStartdate.setText(time);

                            String date = DateUtil.getAfterMonth(time, Integer.parseInt(etMom.getText().toString()));
                            tvEnddate.setText(date);
                            getPayNum();
                        }
                    }
                });
                break;
            case R.id.btn_pay:
                // Pays only a quote made for the current inputs; otherwise it asks for a new one.
                // Request code 100 pairs with onActivityResult, which closes this screen once
                // payment succeeds.
                if (null != orderNo && null != orderFree && quoteKey().equals(quotedFor)) {
                    Intent intent2 = new Intent(this, PayActivity.class);
                    intent2.putExtra("orderId", orderNo + "");
                    intent2.putExtra("totalAmount", orderFree + "");
                    // xqPositoin here equals the one that was quoted, because quoteKey includes
                    // it.
                    intent2.putExtra("xqId", "" + NewMainActivity.loginParams.get(xqPositoin).getXqid());
                    intent2.putExtra("type", 0);
                    startActivityForResult(intent2, 100);
                } else if (!TextUtils.isEmpty(etMom.getText()) && !TextUtils.isEmpty(etPlate2.getText())) {
                    com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(),"网络错误!");

                    getPayNum();
                } else {
                    // Reached when the month count or the plate is empty.
                    com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(),"请先正确填写参数!");
                }
                break;
            case R.id.imgCar2:

                if(null!=carNoWindow){
                    carNoWindow.showAtLocation((View) findViewById(R.id.paymenty_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                break;
        }
    }

    /** The inputs a quote depends on: plate, months, house and start. */
    private String quoteKey() {
        // Fields are joined as text, so any edit, even to whitespace, forces a new quote. For
        // example, plate P1, 3 months, house 0 and start D T give P1|3|0|D T.
        return etPlate2.getText() + "|" + etMom.getText() + "|" + xqPositoin + "|" + tvStartdate.getText() + " " + tvStarttime.getText();
    }

    //获取支付费用
    private void getPayNum() {
        // A plate is required; the month count is not checked here and is sent as typed.
        if (TextUtils.isEmpty(etPlate2.getText())) {
            com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(),"请先填写车牌号!");

            return;
        }
        // Guards loginParams.get(xqPositoin) below; when no houses are loaded, no quote is
        // requested.
        if (null == NewMainActivity.loginParams || NewMainActivity.loginParams.size() <= xqPositoin) {
            com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(),"请先正确填写参数!");
            return;
        }
        // The key is taken before sending, so quotedFor records the inputs at request time; edits
        // made while waiting make btn_pay ask for a new quote.
        final String key = quoteKey();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("systemJyh", NewMainActivity.loginBean.getUsername());
            jsonObject.put("plateNo", etPlate2.getText().toString());
            // chargeFrom uses the same start date and time text that quoteKey includes.
            jsonObject.put("chargeFrom", tvStartdate.getText().toString() + " " + tvStarttime.getText().toString());
            jsonObject.put("chargeCount", etMom.getText().toString());
            jsonObject.put("xqid", NewMainActivity.loginParams.get(xqPositoin).getXqid() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is hidden in onError and at the end of onNext; onCompleted does nothing.
        Tools.showLoadingDialog(this);

        XutilsHttp.getInstance().doPostJsonString("https://www.parking-server.example/intellmanagerV2.0/car/getCarCardFee", jsonObject.toString(), new BaseServer.MyObserver<CarPayMonResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Tools.hideLoadingDialog();
            }

            @Override
            public void onNext(CarPayMonResult carPayMonResult) {
                // resCode 0 means success; any other result leaves the previous quote fields
                // untouched and shows nothing. Only the first data entry is used.
                if (null != carPayMonResult && carPayMonResult.getResCode() == 0) {

                    orderNo = carPayMonResult.getData().get(0).getOrderNo();
                    // The pattern #0.00 keeps at least one integer digit and exactly two decimals,
                    // so 12.5 becomes 12.50 and 0.456 becomes 0.46.
                    DecimalFormat df = new DecimalFormat( "#0.00" );
                    orderFree = df.format(carPayMonResult.getData().get(0).getOrderFee());
                    quotedFor = key;
                    etReason.setText(orderFree + "");
                }
                Tools.hideLoadingDialog();
            }

            @Override
            public Boolean getCache() {
                return null;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled payment, keeps the screen and its stored quote, so
        // pay can be tapped again without a new quote.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
