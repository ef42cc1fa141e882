/*
 * Form for granting a vehicle pass. The user picks a housing estate, a start and an end time, and
 * enters the other party's number, a plate and an optional remark. Times are kept as "yyyy-MM-dd
 * HH:mm" strings in startTime and endTime, and each is shown split into a date view and a time
 * view. The estate list is read from the static NewMainActivity.loginParams, with position
 * indexing into it. Submitting runs the checks in onClick in order and then posts the grant with
 * httpAddPower.
 */
package com.calvodor.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.TimePickerDialog;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.dialog.ShowTimePickDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.PropertyApplySpinnerAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertySpinnerBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsPasscarAuthFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    private LinearLayout tvStartDateTime, tvEndDateTime;
    private Button mBtnGo;
    private TextView tvStartdate, tvStarttime;
    private TextView tvEnddate, tvEndtime, houseName;
    private EditText mName, mEtPlate, mRemark;
    private String startTime, endTime;
    /**
     * Index into NewMainActivity.loginParams. It starts at 0, which matches the first estate name
     * that initData shows, and it changes only through the picker.
     */
    private int position;//房屋位置
    private List<PropertySpinnerBean> spinnerBeanList = null;
    private PropertyApplySpinnerAdapter spinnerAdapter = null;
    private ChooseVillagePopupWindow popupWindow;

    private OnFragmentInteractionListener mListener;

    public PsPasscarAuthFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment PsPasscarAuthFragment.
     */
    public static PsPasscarAuthFragment newInstance(String param1) {
        PsPasscarAuthFragment fragment = new PsPasscarAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_ps_passcar_auth, container, false);
        initView(mView);
        return mView;
    }


    /**
     * Forwards the uri only when a listener is set. onDetach clears the listener, so no callback
     * goes out after detaching.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initView(View v) {
        tvStartDateTime = (LinearLayout) v.findViewById(R.id.start_time_choose);
        mName = (EditText) v.findViewById(R.id.edt_name);
        mEtPlate = (EditText) v.findViewById(R.id.et_plate);
        mRemark = (EditText) v.findViewById(R.id.et_remark);
        tvStartdate = (TextView) v.findViewById(R.id.tv_startdate);
        houseName = (TextView) v.findViewById(R.id.housingestate_name);
        tvStarttime = (TextView) v.findViewById(R.id.tv_starttime);
        tvEndDateTime = (LinearLayout) v.findViewById(R.id.end_time_choose);
        mBtnGo = (Button) v.findViewById(R.id.btn_go);
        tvEnddate = (TextView) v.findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) v.findViewById(R.id.tv_endtime);

        // Only the start date and time views get the text_jycolor colour; the end views keep the
        // layout's colour.
        tvStartdate.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_jycolor));
        tvStarttime.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_jycolor));
        tvStartDateTime.setOnClickListener(this);
        tvEndDateTime.setOnClickListener(this);
        mBtnGo.setOnClickListener(this);
        houseName.setOnClickListener(this);
        // Runs last because initData writes into the views found above.
        initData();

    }

    private void initData() {
        try {
            // 60 * 60 * 1000 ms is one hour. Opening the form at 09:30 shows a start of 09:30 and
            // an end of 10:30. At 23:30 the end becomes 00:30 on the next day.
            startTime = DateUtil.getStrTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
            endTime = DateUtil.getStrTime(System.currentTimeMillis() + 60 * 60 * 1000, "yyyy-MM-dd HH:mm");
            // Splitting on the single space gives the date at index 0 and the time at index 1.
            tvStartdate.setText(startTime.split(" ")[0]);
            tvStarttime.setText(startTime.split(" ")[1]);
            tvEnddate.setText(endTime.split(" ")[0]);
            tvEndtime.setText(endTime.split(" ")[1]);

            if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
                houseName.setText(NewMainActivity.loginParams.get(0).getXqname());
            }


        } catch (Exception e) {}
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Besides emptiness, only an end before the start is checked here. The end time is
            // otherwise validated when it is picked.
            case R.id.btn_go:

                if (TextUtils.isEmpty(tvStartdate.getText())
                        || TextUtils.isEmpty(tvEnddate.getText())) {
                    T.showLong(UbiApplication.getContext(), "时间不能为空!");
                    return;
                }
                // Both strings are parsed to dates and compared. An end equal to the start passes,
                // and only an end strictly earlier is refused.
                if (TimeUtil.getTimeFromString(endTime, "yyyy-MM-dd HH:mm").compareTo(
                        TimeUtil.getTimeFromString(startTime, "yyyy-MM-dd HH:mm")) < 0) {
                    T.showLong(UbiApplication.getContext(), getResources().getString(R.string.ps_time_choose_err));
                    return;
                }
                if (TextUtils.isEmpty(mName.getText())) {
                    T.showLong(UbiApplication.getContext(), "对方号码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(mEtPlate.getText())) {
                    T.showLong(UbiApplication.getContext(), "车牌号码不能为空!");
                    return;
                }
                // position must be a valid index into loginParams, so a null or empty list is
                // refused here before httpAddPower reads it.
                if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= position) {
                    T.showLong(UbiApplication.getContext(), "小区不能为空!");
                    return;
                }
                httpAddPower();
                break;
            case R.id.end_time_choose:
                ShowTimePickDialog dialog1 = new ShowTimePickDialog();
                // The dialog returns the chosen time already formatted with the pattern passed
                // here. That format is the one the checks and httpAddPower expect.
                dialog1.showTimePickDialog(getActivity(), "yyyy-MM-dd HH:mm", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String str, String pattern) {
                        if (str != null) {
                            // An end time is accepted only if it is not before the current
                            // startTime and not before now. A start moved later afterwards is
                            // checked against the end at submit.
                            if (TimeUtil.getTimeFromString(str,
                                    "yyyy-MM-dd HH:mm").compareTo(
                                    TimeUtil.getTimeFromString(startTime,
                                            "yyyy-MM-dd HH:mm")) >= 0 &&
                                    TimeUtil.getTimeFromString(str,
                                            "yyyy-MM-dd HH:mm").compareTo(
                                            new Date(System.currentTimeMillis())) >= 0) {
                                endTime = str;
                                String[] splitData = str.split(" ");
                                tvEnddate.setText(splitData[0]);
                                tvEndtime.setText(splitData[1]);
                            } else {
                                T.showShort(UbiApplication.getContext(),
                                        getResources().getString(R.string.ps_time_choose_err));
                            }
                        }
                    }
                });
                break;
            case R.id.start_time_choose:
                ShowTimePickDialog dialog = new ShowTimePickDialog();
                // The start time has no range check here, so it may be in the past; a start
                // after the end is refused at submit.
                dialog.showTimePickDialog(getActivity(), "yyyy-MM-dd HH:mm", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String str, String pattern) {
                        if (str != null) {
                            // Stored as given, and onClick checks it only at submit.
                            startTime = str;
                            String[] splitData = str.split(" ");
                            tvStartdate.setText(splitData[0]);
                            tvStarttime.setText(splitData[1]);
                        }
                    }
                });
                break;
            case R.id.housingestate_name:
                showPickDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens only when estates exist; otherwise tapping the estate name does nothing.
     * Names are listed in loginParams order, so the picker index num is also the index of that
     * estate in loginParams.
     */
    private void showPickDialog() {
        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            final BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(getActivity());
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
                    houseName.setText(displayValue);
                    // Later read by the submit check and by httpAddPower to find the estate id.
                    position = num;
                }
            });
            pickerDialog.show();
        }
    }


    /**
     * Builds the request from the form and the logged-in user. The seconds are appended on send,
     * so a startTime of "… 09:30" goes out as "… 09:30:00". The remark key is sent only when the
     * field has text. Call only after onClick's checks pass, since it indexes loginParams by
     * position without a bounds check.
     */
    private void httpAddPower() {
        Map<String, String> params = new HashMap<>();
        params.put("xqId", String.valueOf(NewMainActivity.loginParams.get(position).getXqid()));
        params.put("carNumber", mEtPlate.getText().toString());
        // The host id is the logged-in user's name from NewMainActivity.loginBean. The client id
        // is whatever was typed in mName.
        params.put("jyhIdHost", NewMainActivity.loginBean.getUsername());
        params.put("jyhIdClient", mName.getText().toString());
        params.put("startTime", startTime + ":00");
        params.put("endTime", endTime + ":00");
        if (!TextUtils.isEmpty(mRemark.getText())) {
            params.put("remark", mRemark.getText().toString());
        }


        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0//park/passcard", params, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean jBaseBean = gson.fromJson(result, type);
                // On success the plate, name and remark are cleared but the times and estate are
                // kept, so the next grant reuses them. A non-200 reply shows a failure message.
                if (jBaseBean != null && jBaseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "授权成功!");
                    mRemark.setText("");
                    mEtPlate.setText("");
                    mName.setText("");
                    getActivity();
                } else {
                    T.showShort(UbiApplication.getContext(), "授权失败!");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the dialog is hidden. No message is shown and all form
                // fields keep their values for a retry.
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Host-side callback type for onButtonPressed. The listener field is only ever cleared in the
     * code shown.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
