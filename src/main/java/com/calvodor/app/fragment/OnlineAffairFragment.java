/*
 * Collects and submits an online affair application: the user picks a house entry, an affair type,
 * a start and end date and time, a reason, and image attachments, then everything is uploaded as
 * one multipart request. The house list comes from the static NewMainActivity.loginParams.
 * xqPositoin indexes that list and decides which xqid is used to fetch the affair types and which
 * ids are submitted. The date and time listeners write the labels and rebuild mStartTime/mEndTime,
 * which the submit check compares. Attachments arrive through EventBus into mSelected, which is
 * shared with the image grid adapter.
 */
package com.calvodor.app.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PsOnlineApplyActivity;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.adapter.OnlineAffairTypeAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertySpinnerBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.view.SpaceItemDecorationHorizontal;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that builds the application form and handles every click on it itself.
 */
public class OnlineAffairFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; every findViewById lookup in this fragment goes through it, so
     * it must be set before initView runs.
     */
    private View mView;
    private TextView houseName, btnSubmit, etReason;
    private ChooseVillagePopupWindow popupWindow;
    private LinearLayout chooseVillage, startDate, endDate, llStartDate, llEndDate, llStartTime, llEndTime;
    private RecyclerView gridView, recyclerView;
    private CommonImgListAdapter applyAdapter;
    private TextView tvStartdate, tvStarttime, tvEnddate, tvEndtime;
    /**
     * Created lazily by showDate or showTime; showTime also resets it to the current time on each
     * call.
     */
    private Calendar calendar = null;
    /**
     * "yyyy-MM-dd HH:mm" strings rebuilt whenever a date or time label changes; only the submit
     * check reads them, while httpApplyAffair rebuilds its own strings from the labels.
     */
    private String mStartTime, mEndTime;
    /**
     * URIs of the chosen attachments, capped at 10 by onEventMainThread, trimmed by delImg and
     * sent as the "file" parts of the upload.
     */
    private List<Uri> mSelected;
    /**
     * Matisse.from is given the activity, so the result for this code goes to the activity's
     * onActivityResult, not to this fragment.
     */
    private final static int REQUEST_CODE_CHOOSE = 2;
    /**
     * Index into NewMainActivity.loginParams of the selected house; it starts at 0, which matches
     * the label that initPopup shows first.
     */
    private int xqPositoin;
    /**
     * Types from the last successful fetch; httpApplyAffair reads an id from it by the index taken
     * from typeAdapter.sparseArray.
     */
    private List<PropertySpinnerBean> dataList;
    private OnlineAffairTypeAdapter typeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onEventMainThread gets attachment
        // lists only while the view exists.
        EventBus.getDefault().register(this);
        mView = inflater.inflate(R.layout.fragment_online_affair, null);
        initView();
        initPopup();
        initRecycler();
        // Loads the affair types for the current house; without login params the type list stays
        // empty and submit cannot find a typeId.
        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0)
            httpPropertyType(NewMainActivity.loginParams.get(xqPositoin).getXqid());
        return mView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        houseName = (TextView) mView.findViewById(R.id.house_name);
        btnSubmit = (TextView) mView.findViewById(R.id.btn_submit);
        etReason = (TextView) mView.findViewById(R.id.et_reason);
        llStartDate = (LinearLayout) mView.findViewById(R.id.start_time_choose);
        llEndDate = (LinearLayout) mView.findViewById(R.id.end_time_choose);
        startDate = (LinearLayout) mView.findViewById(R.id.start_date);
        llStartTime = (LinearLayout) mView.findViewById(R.id.start_time);
        endDate = (LinearLayout) mView.findViewById(R.id.end_date);
        llEndTime = (LinearLayout) mView.findViewById(R.id.end_time);
        chooseVillage = (LinearLayout) mView.findViewById(R.id.choose_village);
        tvStartdate = (TextView) mView.findViewById(R.id.tv_startdate);
        tvStarttime = (TextView) mView.findViewById(R.id.tv_starttime);
        tvEnddate = (TextView) mView.findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) mView.findViewById(R.id.tv_endtime);

        btnSubmit.setOnClickListener(this);
        startDate.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        endDate.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        chooseVillage.setOnClickListener(this);
        llStartDate.setOnClickListener(this);
        llEndDate.setOnClickListener(this);

        gridView = (RecyclerView) mView.findViewById(R.id.grid_view);
        // Attachment thumbnails are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        gridView.setLayoutManager(manager);
        // Created before the adapter is built; onEventMainThread returns early while this is still
        // null.
        mSelected = new ArrayList<>();
        applyAdapter = new CommonImgListAdapter(getActivity(), new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                // Removes by the adapter position, so the adapter's item order must match
                // mSelected.
                mSelected.remove(position);
            }

            @Override
            public void addImg() {
                // Opens the picker for all MIME types with camera capture through the file
                // provider authority; up to 5 items per pick, while onEventMainThread keeps at
                // most 10 in total.
                Matisse.from(OnlineAffairFragment.this.getActivity())
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(
                                OnlineAffairFragment.this.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });
        gridView.setAdapter(applyAdapter);
        // Runs after the lookups above because it writes the four date and time labels.
        initData();
    }

    private void initData() {
        // Both ends default to today and the current minute, so start equals end and the submit
        // check rejects the form until the end is moved later.
        tvStartdate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));
        tvEnddate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));
        tvStarttime.setText(DateUtil.getCurrentTime("HH:mm"));
        tvEndtime.setText(DateUtil.getCurrentTime("HH:mm"));
        mStartTime = tvStartdate.getText().toString() + " " + tvStarttime.getText().toString();
        mEndTime = tvEnddate.getText().toString() + " " + tvEndtime.getText().toString();
    }

    private void initPopup() {
        // Without login params the popup is never built and the house label is not set; onClick
        // then ignores choose_village.
        if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0)
            return;
        houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
        // Entries follow loginParams order, so a click position in the popup is also an index into
        // loginParams.
        List<Map<String, String>> vList = new ArrayList<>();
        for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
            vList.add(map);
        }
        popupWindow = new ChooseVillagePopupWindow(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                String text = NewMainActivity.loginParams.get(positions).getXqname() + "-" + NewMainActivity.loginParams.get(positions).getHousename();
                houseName.setText(text);
                // The label is always updated, but the types are fetched again only when a
                // different house is chosen.
                if (xqPositoin != positions && NewMainActivity.loginParams != null) {
                    xqPositoin = positions;
                    httpPropertyType(NewMainActivity.loginParams.get(xqPositoin).getXqid());
                }
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }, vList, false);
    }

    /**
     * greenrobot EventBus delivers List<Uri> posts here on the main thread. Items are appended
     * only while fewer than 10 are held, so with 8 held and 5 picked, 2 are added and 3 are
     * dropped without notice.
     */
    public void onEventMainThread(List<Uri> selected) {
        if (mSelected == null)
            return;
        for (Uri item : selected) {
            if (mSelected.size() < 10) {
                mSelected.add(item);
            }
        }
        applyAdapter.setList(mSelected);
    }

    /**
     * Refreshes the grid from mSelected when it gets a message whose what is 0; other messages
     * only go to the base handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                applyAdapter.setList(mSelected);
            super.handleMessage(msg);
        }
    };

    private void initRecycler() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 28 pixels of spacing between the horizontal type chips.
        recyclerView.addItemDecoration(new SpaceItemDecorationHorizontal(28, true));
        typeAdapter = new OnlineAffairTypeAdapter(getActivity());
        recyclerView.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                showDate(mOnStartDateChangeListener);
                break;
            case R.id.start_time:
                showTime(true, mOnStartTimeChangeListener);
                break;
            case R.id.end_date:
                showDate(mOnEndDateChangeListener);
                break;
            case R.id.end_time:
                showTime(false, mOnEndTimeChangeListener);
                break;
            case R.id.choose_village:
                if (popupWindow != null) {
                    // Anchors the popup at the bottom centre of the view with id layout.
                    popupWindow.showAtLocation((View) mView.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_submit:
                // The reason is checked before the times, so an empty reason is reported first.
                if (TextUtils.isEmpty(etReason.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写申请事由!");
                    return;
                }
                // Parses the two composite strings with the same pattern they were built in.
                Date startTime = TimeUtil.getTimeFromString(mStartTime, "yyyy-MM-dd HH:mm");
                Date endTime = TimeUtil.getTimeFromString(mEndTime, "yyyy-MM-dd HH:mm");
                // the end must lie after both the start and the current time
                if ((endTime.compareTo(startTime) <= 0) || (endTime.compareTo(new Date(System.currentTimeMillis())) <= 0)) {
                    T.showShort(UbiApplication.getContext(), "选择时间段有误!");
                } else {
                    // Stops double submission; every early return in httpApplyAffair and both
                    // upload callbacks enable the button again.
                    btnSubmit.setEnabled(false);
                    httpApplyAffair();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and fetches types for category "3" and the given xqid. The reply is
     * parsed with Gson as JBaseBean<List<PropertySpinnerBean>>. Code 200 with items fills the
     * chips, code 200 with no items clears them, and any other reply only shows a toast and keeps
     * the previous list on screen.
     */
    private void httpPropertyType(int newXqid) {
        Tools.showLoadingDialog(getActivity());
        UbiHttpPosts.getInstance().propertyGetType(getActivity(), "3", newXqid, new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PropertySpinnerBean>>>(){}.getType();
                JBaseBean<List<PropertySpinnerBean>> baseBean = gson.fromJson(o.toString(), type);
                if(baseBean != null && baseBean.getCode() == 200) {
                    // dataList is replaced even when the new list is empty or null, so a later
                    // lookup by index uses this reply.
                    dataList = baseBean.getData();
                    if (dataList != null && dataList.size() > 0) {
                        typeAdapter.setList(dataList);
                    } else {
                        typeAdapter.setList(null);
                        T.showShort(UbiApplication.getContext(), "申请事由获取失败!");
                    }
                } else {
                    T.showShort(UbiApplication.getContext(), "申请事由获取失败!");
                }
            }
        });
    }

    private void httpApplyAffair() {
        // Without login data nothing is sent; the button is enabled again so the user can retry.
        if (NewMainActivity.loginBean == null || NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0) {
            btnSubmit.setEnabled(true);
            return;
        }
        String sysJyh = NewMainActivity.loginBean.getUsername();
        String xqId = String.valueOf(NewMainActivity.loginParams.get(xqPositoin).getXqid());
        String houseId = String.valueOf(NewMainActivity.loginParams.get(xqPositoin).getHouseid());
        // The server gets seconds as well, so a label of 09:30 is sent as "... 09:30:00".
        String startTime = tvStartdate.getText().toString().trim() + " " + tvStarttime.getText().toString().trim() + ":00";
        String endTime = tvEnddate.getText().toString().trim() + " " + tvEndtime.getText().toString().trim() + ":00";
        String reason = etReason.getText().toString().trim();
        String typeId = "";
        // Walks indexes 0 to size-1 and stops at the first one flagged true, so only one type id
        // is ever sent; that index then selects the entry in dataList.
        SparseArray<Boolean> array = typeAdapter.sparseArray;
        int size = array.size();
        for (int i = 0; i < size; i++) {
            if (array.get(i)) {
                typeId = String.valueOf(dataList.get(i).getId());
                break;
            }
        }
        // Each failed check enables the button again before returning, so the form stays usable.
        if (TextUtils.isEmpty(typeId)) {
            Tools.showToast(getActivity(), "请选择事物类型！！！");
            btnSubmit.setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            Tools.showToast(getActivity(), "请输入事物描述！！！");
            btnSubmit.setEnabled(true);
            return;
        }
        // Form fields sent next to the file parts; the house and xqid come from the entry at
        // xqPositoin.
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", sysJyh);
        params.put("xqId",xqId);
        params.put("houseId", houseId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("typeId", typeId);
        Tools.showLoadingDialog(getActivity());
        // Sends mSelected as multipart parts named "file" together with the params; an empty list
        // still sends the form fields.
        VolleyUtil.uploadRequest(getActivity(), "https://server.example/intellmanagerV2.0/online/addHouseWork",
                mSelected, "file", params, new VolleyListenerInterface(getActivity()) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        btnSubmit.setEnabled(true);
                        // Reads only the status code from the reply, using fastjson here and Gson
                        // in httpPropertyType.
                        JBaseBean baseBean = JSON.parseObject(result, JBaseBean.class);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            etReason.setText("");
                            ((PsOnlineApplyActivity) getActivity()).setImgClear();
                            if (mSelected != null)
                                mSelected.clear();
                            applyAdapter.setList(null);
                            Tools.showToast(getActivity(), "申请成功！！！");
                            // Sent only after a code 200 reply, so other screens refresh only for
                            // accepted applications.
                            setUp();
                        } else {
                            Tools.showToast(getActivity(), "申请失败！！！");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        btnSubmit.setEnabled(true);
                        Tools.hideLoadingDialog();
                        Tools.showToast(getActivity(), "申请失败！！！");
                    }
                });
    }

    /**
     * Sends a broadcast with the action "update_mine_page" and no extras to whatever receivers are
     * registered for it.
     */
    private void setUp() {
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        getActivity().sendBroadcast(intent);
    }

    /**
     * DatePicker months start at 0, so year Y, monthOfYear 2 and dayOfMonth 5 become "Y-03-05";
     * the start string is then rebuilt with the current start time label.
     */
    private DatePickerDialog.OnDateSetListener mOnStartDateChangeListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                              final int dayOfMonth) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                    tvStartdate.setText(time);
                    mStartTime = tvStartdate.getText().toString() + " " + tvStarttime.getText().toString();
                }

            });
        }
    };

    /**
     * Same as the start listener, but it writes the end date label and rebuilds mEndTime.
     */
    private DatePickerDialog.OnDateSetListener mOnEndDateChangeListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                              final int dayOfMonth) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                    tvEnddate.setText(time);
                    mEndTime = tvEnddate.getText().toString() + " " + tvEndtime.getText().toString();
                }

            });
        }
    };

    /**
     * Writes a zero-padded 24-hour time, so hourOfDay 9 and minute 5 give "09:05", then rebuilds
     * mStartTime from both start labels.
     */
    private TimePickerDialog.OnTimeSetListener mOnStartTimeChangeListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String time = String.format("%02d:%02d", hourOfDay, minute);
                            tvStarttime.setText(time);
                            mStartTime = tvStartdate.getText().toString() + " " + tvStarttime.getText().toString();
                        }
                    });
                }
            };

    /**
     * Same as the start time listener, but it writes the end time label and rebuilds mEndTime.
     */
    private TimePickerDialog.OnTimeSetListener mOnEndTimeChangeListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String time = String.format("%02d:%02d", hourOfDay, minute);
                            tvEndtime.setText(time);
                            mEndTime = tvEnddate.getText().toString() + " " + tvEndtime.getText().toString();
                        }
                    });
                }
            };

    /**
     * The dialog opens on the calendar's date, not on the label's date; because showTime resets
     * the calendar to now, that is usually today.
     */
    private void showDate(DatePickerDialog.OnDateSetListener dateListener) {
        if (calendar == null)
            calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Opens a 24-hour picker set to the chosen label's time. The label "14:07" gives hour 14 from
     * characters 0 to 2 and minute 7 from index 3 on; if parsing fails, it falls back to the
     * current hour and minute.
     */
    private void showTime(boolean isStartTime, TimePickerDialog.OnTimeSetListener timeListener) {
        int hour, minite;
        if (calendar == null)
            calendar = Calendar.getInstance();
        if (calendar != null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        try {
            if (isStartTime) {
                hour = Integer.parseInt(tvStarttime.getText().toString().substring(0, 2));
                minite = Integer.parseInt(tvStarttime.getText().toString().substring(3));
            } else {
                hour = Integer.parseInt(tvEndtime.getText().toString().substring(0, 2));
                minite = Integer.parseInt(tvEndtime.getText().toString().substring(3));
            }
        } catch (Exception e) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minite = calendar.get(Calendar.MINUTE);
        }
        TimePickerDialog dia = new TimePickerDialog(getActivity(),
                timeListener,
                hour, minite, true);
        dia.show();
    }
}
