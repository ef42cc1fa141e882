/*
 * A repair request form. onCreate must bind the views (initTitle, initView) before initData,
 * initPopup and initSpinner write to them. initData fills default start and end times and fetches
 * the first house's property phone. initPopup and initSpinner load the house list and the repair
 * types, and choosing another house reloads both the phone and the types. Shared fields carry the
 * user's choices: position is the house index into NewMainActivity.loginParams, cposition is the
 * spinner index, and mSelected holds the picked image URIs. httpSubmitApply validates these,
 * uploads them with the images as a multipart request, and on success returns RESULT_CODE and
 * broadcasts a refresh before finishing.
 */
package com.calvodor.app.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.adapter.PropertyApplySpinnerAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertySpinnerBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:  物业 报修
 **/
public class PsRepairApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PsRepairApplyActivity";

    private LinearLayout      llStartTime, llEndTime, chooseVillage;
    private TextView          houseName, tv_call_ps, btn_submit;
    private TextView          tvStartdate, tvStarttime, tvEnddate, tvEndtime, etDescribe, etDetail;
    private RecyclerView      gridView;
    private LinearLayout      startDate, endDate;
    private CommonImgListAdapter applyAdapter;
    /**
     * Image URIs to upload as the "file" part. The delete callback removes entries by index and
     * onActivityResult appends to it, keeping the size at most 10. The same list is handed to the
     * adapter, so indexes in both stay aligned.
     */
    private List<Uri>         mSelected;
    public static final int   REQUEST_CODE_CHOOSE = 20;  // 获取图片

    /**
     * Created lazily by getCalendar and shared by showDate and showTime. showTime resets it to the
     * current time on every call.
     */
    private Calendar calendar = null;

    /**
     * Stays null until propertyGetType succeeds, so the spinner adapter is first built with no
     * list.
     */
    private List<PropertySpinnerBean> spinnerBeanList = null;
    private PropertyApplySpinnerAdapter spinnerAdapter = null;

    /**
     * Sets the start date and time to one hour from now and the end time eight hours after that.
     * The end date reuses the start date, even when the end time passes midnight. For example, at
     * 14:20 the start is 15:20 and the end is 23:20, but at 18:00 the start is 19:00 and the end
     * shows 03:00 on the same date.
     */
    private void initData() {
        // 60 * 60 * 1000 = 3,600,000 ms is one hour; the int product fits before it is widened to
        // long.
        long currentTime = System.currentTimeMillis() + 60 * 60 * 1000;
        Date d = new Date(currentTime);
        String cData = new SimpleDateFormat("yyyy-MM-dd").format(d);
        String cTime = new SimpleDateFormat("HH:mm").format(d);
        tvStartdate.setText(cData);
        tvStarttime.setText(cTime);
        tvEnddate.setText(cData);
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, or eight hours, which also fits in an int.
        currentTime = currentTime + 8 * 60 * 60 * 1000;
        d = new Date(currentTime);
        cTime = new SimpleDateFormat("HH:mm").format(d);
        tvEndtime.setText(cTime);
        // Without login params, xqId stays null and no phone lookup runs, so mPhoneNum remains
        // null.
        if (NewMainActivity.loginBean.getParams() != null && NewMainActivity.loginBean.getParams().size() > 0) {
            xqId = NewMainActivity.loginBean.getParams().get(0).getXqid() + "";
            initPhoneNum();
        }
    }

    /**
     * String form of the current house's xqid, sent to the contact endpoint. The house popup
     * updates it.
     */
    private String xqId;

    /**
     * Looks up the property contact number for xqId. Both callbacks hide the loading dialog first,
     * so it closes whatever the outcome.
     */
    private void initPhoneNum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);
        Tools.showLoadingDialog(PsRepairApplyActivity.this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ps/getPropertyContact", params, new VolleyListenerInterface(PsRepairApplyActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                // Malformed JSON is caught here and leaves the phone number unset.
                JBaseBean<String> baseBean;
                try {
                    baseBean = gson.fromJson(result, type);
                } catch (JsonParseException e) {
                    return;
                }
                // Only code 200 replaces mPhoneNum. Other codes, parse errors and network errors
                // all keep the number from the previous lookup.
                if (baseBean != null && baseBean.getCode() == 200) {
                    mPhoneNum = baseBean.getData();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: initData, initPopup and submit rely on views bound in initView,
        // and initSpinner reads position, which is still 0 here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_apply);
        initTitle();
        initView();
        initData();
        initPopup();
        initSpinner();
    }

    private ChooseVillagePopupWindow popupWindow;
    /**
     * Index of the chosen house in NewMainActivity.loginParams. It starts at 0 and is used by the
     * popup, initSpinner and httpSubmitApply.
     */
    private int  position;
    /**
     * Index selected in the repair-type spinner; httpSubmitApply reads it to choose typeId.
     */
    private int  cposition;

    /**
     * Besides the header, this builds the four-column image grid. Its delete callback edits
     * mSelected, and its add callback opens the picker.
     */
    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("报修保养");
        headBack.setOnClickListener(this);

        gridView = (RecyclerView) findViewById(R.id.grid_view);
        mSelected = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                // Removes by adapter index, which matches mSelected because the adapter is given
                // this same list.
                mSelected.remove(position);
            }

            @Override
            public void addImg() {
                // Opens the picker with camera capture through the file provider authority. Up to
                // 5 items can be chosen per pick, and the result comes back to onActivityResult
                // under request code 2.
                Matisse.from(PsRepairApplyActivity.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(2);
            }
        });
        gridView.setAdapter(applyAdapter);
    }

    private void initView() {
        houseName = (TextView) findViewById(R.id.house_name);
        startDate = (LinearLayout) findViewById(R.id.start_date);
        llStartTime = (LinearLayout) findViewById(R.id.start_time);
        endDate = (LinearLayout) findViewById(R.id.end_date);
        llEndTime = (LinearLayout) findViewById(R.id.end_time);
        chooseVillage = (LinearLayout) findViewById(R.id.choose_village);
        tvStartdate = (TextView) findViewById(R.id.tv_startdate);
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvEnddate = (TextView) findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) findViewById(R.id.tv_endtime);
        etDescribe = (TextView) findViewById(R.id.et_describe);
        etDetail = (TextView) findViewById(R.id.et_detail);
        tv_call_ps = (TextView) findViewById(R.id.tv_call_ps);
        btn_submit = (TextView) findViewById(R.id.btn_submit);

        tv_call_ps.setOnClickListener(this);
        startDate.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        endDate.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        chooseVillage.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_call_ps:
                // mPhoneNum may still be null here if no contact lookup has returned code 200.
                startActivity(new Intent(this, KeyBoardActivity.class).setFlags(1).putExtra("callNum", mPhoneNum));
                break;
            case R.id.start_time:
                showTime(true, mOnStartTimeChangeListener);
                break;
            case R.id.end_time:
                showTime(false, mOnEndTimeChangeListener);
                break;
            case R.id.start_date:
                showDate(mOnStartDateChangeListener);
                break;
            case R.id.end_date:
                showDate(mOnEndDateChangeListener);
                break;
            case R.id.choose_village:
                // popupWindow is null when initPopup returned early for missing login params, so
                // the tap does nothing.
                if (popupWindow != null)
                    popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_submit://申请
                // Disabled to block repeated submits. Every early return and failure path in
                // httpSubmitApply turns it back on, and success finishes the activity.
                btn_submit.setEnabled(false);
                httpSubmitApply();
                break;
        }
    }

    /**
     * Shows the first house as "xqname-housename" and builds one map per house, keyed "name", for
     * the popup list.
     */
    private void initPopup() {
        if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() == 0) {
            return;
        }

        houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
        Map<String, String> map;
        List<Map<String, String>> vList = new ArrayList<>();
        for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
            map = new HashMap<>();
            map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-"
                    + NewMainActivity.loginParams.get(i).getHousename());
            vList.add(map);
        }
        popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions,
                                    long id) {
                String text = NewMainActivity.loginParams.get(positions).getXqname() + "-"
                        + NewMainActivity.loginParams.get(positions).getHousename();
                houseName.setText(text);
                // Only a different house updates position and xqId and refetches the phone and
                // repair types. Choosing the same house again just closes the popup.
                if (position != positions) {
                    position = positions;
                    xqId = NewMainActivity.loginParams.get(position).getXqid() + "";
                    initPhoneNum();
                    propertyGetType(NewMainActivity.loginParams.get(position).getXqid());
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, vList, false);
    }

    //初始化spinner
    private void initSpinner() {
        // The adapter starts with spinnerBeanList, which is null until propertyGetType fills it
        // through setList.
        spinnerAdapter = new PropertyApplySpinnerAdapter(this, spinnerBeanList);
        spinnerClassify = (Spinner) findViewById(R.id.spinner_classify);
        spinnerClassify.setAdapter(spinnerAdapter);
        spinnerClassify.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cposition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            // At startup position is 0, so the types of the first house are loaded.
            propertyGetType(NewMainActivity.loginParams.get(position).getXqid());
        }
    }

    /**
     * monthOfYear counts from 0, so 1 is added and the fields are zero-padded. Month index 0 gives
     * "01", matching the yyyy-MM-dd text that initData writes and httpSubmitApply sends.
     */
    private DatePickerDialog.OnDateSetListener mOnStartDateChangeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "monthOfYear is >>" + monthOfYear);
                    String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                    tvStartdate.setText(time);
                }
            });
        }
    };

    private DatePickerDialog.OnDateSetListener mOnEndDateChangeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                    tvEnddate.setText(time);
                }
            });
        }
    };

    /**
     * Writes the two-digit "HH:mm" form that showTime later parses back by fixed positions.
     */
    private TimePickerDialog.OnTimeSetListener mOnStartTimeChangeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String time = String.format("%02d:%02d", hourOfDay, minute);
                    tvStarttime.setText(time);
                }
            });
        }
    };

    private TimePickerDialog.OnTimeSetListener mOnEndTimeChangeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String time = String.format("%02d:%02d", hourOfDay, minute);
                    tvEndtime.setText(time);
                }
            });
        }
    };

    private Spinner spinnerClassify;

    /**
     * Only handles the picker's request code 2 with result -1, Activity.RESULT_OK. New URIs are
     * appended only while the list holds fewer than 10. For example, with 8 held and 5 picked, 2
     * are added and 3 dropped.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == -1) {
            // 获取图片
            List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }

            for (Uri item : selected) {
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            // Hands the same list to the adapter, so the grid shows the merged selection.
            applyAdapter.setList(mSelected);
        }
    }

    /**
     * Property contact number passed to KeyBoardActivity; filled only by a successful
     * initPhoneNum.
     */
    private String mPhoneNum = null;

    /**
     * Replaces the spinner's repair types with those of house xqid. The loading dialog is always
     * hidden, and the list updated only when res is 0.
     */
    private void propertyGetType(int xqid) {
        Tools.showLoadingDialog(this);
        UbiHttpPosts.getInstance().propertyGetType(this, "1", xqid, new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                Tools.hideLoadingDialog();
                if (res == 0) {
                    JBaseBean<List<PropertySpinnerBean>> baseBean = JSON.parseObject(obj.toString(), new TypeReference<JBaseBean<List<PropertySpinnerBean>>>() {
                    });
                    spinnerBeanList = baseBean.getData();
                    spinnerAdapter.setList(spinnerBeanList);
                }
            }
        });
    }

    /**
     * The picker opens on the shared calendar's date. That is when the calendar was created or
     * last reset by showTime, not the date shown in the text field.
     */
    private void showDate(DatePickerDialog.OnDateSetListener dateListener) {
        final Calendar c = this.getCalendar();
        new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }

    /**
     * Seeds the picker from the chosen field's "HH:mm" text. For example, "09:45" gives
     * substring(0,2) = "09", or 9, and substring(3) = "45", or 45.
     */
    private void showTime(boolean isStartTime, TimePickerDialog.OnTimeSetListener timeListener) {
        final Calendar c = this.getCalendar();
        if (c != null) {
            c.setTimeInMillis(System.currentTimeMillis());
        }
        int hour = 0, minite = 0;
        try {
            if (isStartTime) {
                hour = Integer.parseInt(tvStarttime.getText().toString().substring(0, 2));
                minite = Integer.parseInt(tvStarttime.getText().toString().substring(3));
            } else {
                hour = Integer.parseInt(tvEndtime.getText().toString().substring(0, 2));
                minite = Integer.parseInt(tvEndtime.getText().toString().substring(3));
            }

        } catch (Exception e) {
            // If the text can't be parsed, this falls back to this.calendar, the same object as c,
            // which was just set to the current time.
            hour = this.calendar.get(Calendar.HOUR_OF_DAY);
            minite = this.calendar.get(Calendar.MINUTE);
        }
        // The true argument selects the 24-hour clock, in step with the HH:mm text.
        new TimePickerDialog(this, timeListener, hour, minite, true).show();
    }

    /**
     * Creates the Calendar with the current time on first use; later calls return that same
     * instance.
     */
    private Calendar getCalendar() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }

        return this.calendar;
    }

    /**
     * Checks run in order: a non-empty summary, an appointment accepted by
     * DateUtil.compareCurrentTime, then a non-empty type list. Only the start date and time are
     * sent; the end fields aren't read here.
     */
    private void httpSubmitApply() {
        String describe = etDescribe.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            Tools.showToast(this, "请填写报修概述！！！");
            btn_submit.setEnabled(true);
            return;
        }

        String sData = tvStartdate.getText().toString().trim();
        String startTime = tvStarttime.getText().toString().trim();
        // Builds "date time:00". For example, a start time of "15:20" becomes "<date> 15:20:00".
        String appointmentTime = sData + " " + startTime + ":00";
        if (!DateUtil.compareCurrentTime(appointmentTime)) {
            Tools.showToast(this, "预约时间已过期！！！");
            btn_submit.setEnabled(true);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The house id is read from loginParams at position, not from the xqId field.
        params.put("xqId", String.valueOf(NewMainActivity.loginParams.get(position).getXqid()));
        // Checked before getItem(cposition) so an empty type list never gets indexed.
        if (spinnerAdapter.getCount() < 1) {
            Tools.showToast(this, "数据不全！");
            btn_submit.setEnabled(true);
            return;
        }
        params.put("typeId", String.valueOf(spinnerAdapter.getItem(cposition).getId()));
        params.put("title", describe);
        params.put("desc", detail);
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("houseId", String.valueOf(NewMainActivity.loginParams.get(position).getHouseid()));
        params.put("appointmentTime", appointmentTime);

        Tools.showLoadingDialog(PsRepairApplyActivity.this, "提交申请中...");
        // Sends the fields with every URI in mSelected, using "file" as the part name.
        VolleyUtil.uploadRequest(this, "https://service.example/intellmanagerV2.0/repair/bill", mSelected, "file", params, new VolleyListenerInterface(PsRepairApplyActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                // A reply that fails to parse counts as a failed submit.
                JBaseBean<Object> baseBean;
                try {
                    baseBean = new Gson().fromJson(result, new TypeToken<JBaseBean<Object>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    baseBean = null;
                }
                // A reply that fails to parse, or any code other than 200, re-enables the button
                // and shows the failure toast.
                if (baseBean == null || baseBean.getCode() != 200) {
                    btn_submit.setEnabled(true);
                    Tools.showToast(PsRepairApplyActivity.this, "提交申请失败...");
                    return;
                }
                // On success the caller receives RESULT_CODE, the "update_mine_page" broadcast is
                // sent, and the activity closes.
                setResult(RESULT_CODE);
                Intent intent = new Intent();
                intent.setAction("update_mine_page");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onMyError(VolleyError error) {
                btn_submit.setEnabled(true);
                Tools.hideLoadingDialog();
                Tools.showToast(PsRepairApplyActivity.this, "提交申请失败...");
            }
        });
    }

    /**
     * Result code, 2, that a successful submit returns to the caller.
     */
    public static final int RESULT_CODE = 2;//结果码
}
