/*
 * Lets the user grant a pass for one of their houses to another account over a chosen date and
 * time window, then sends that grant as a JSON message over SIP. The user picks a house in a
 * popup, which sets the index into the login parameter list, and sets dates and times with
 * pickers. The recipient is typed in or chosen through a contacts popup. The button runs httpPost,
 * which looks up the recipient's account and hands its username to sendAccredit. sendAccredit
 * builds a CMD 104 request, checks the time range and the local database for duplicates, and sends
 * the request through sendTextMessage. The request beans built there are kept in fields, so
 * reserveData only works after a send, and a chat caller gets the pass card back as the activity
 * result.
 */
package com.calvodor.app.household.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AddChooseFolkActivity;
import com.calvodor.app.activity.AddFolkContactActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.ChatPassCardBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.RequestPassBean;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.SendPassInfo;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.util.DateUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.HttpClientUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.ChatRoom;

/**
 * Passcard Authorize Part
 */
public final class FragmentPasscardAuthorize extends Fragment implements View.OnClickListener {
	
	/**
	 * Request code for the recent-contacts picker; onActivityResult tells the two pickers apart by
	 * it.
	 */
	private static final int REQUEST = 1;
	
	/**
	 * Request code for the address-book picker. Its result is handled the same way as REQUEST's:
	 * the "sip" extra fills the name field.
	 */
	private static final int CONTACT_REQUEST = 2;
	
	/**
	 * Bundle key that onCreate reads to restore mContent.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * Static, so it is shared by every instance. It holds the last window built by sendAccredit,
     * as "startDate startTime 至 endDate endTime", with both times carrying ":00" seconds.
     */
    public static String time;

	LinearLayout mLinearLayout;

    private ChatRoom chatRoom;

    private ChatPassCardBean chatPassCardBean;

    private final int getFriend = 100;

    private EditText edtName;

    private String showname;

    /**
     * Index into loginParams of the house picked in the village popup. It starts at 0, the same
     * entry initViews shows in housingEstateName, and sendAccredit reads every house field through
     * it.
     */
    private int position;
    // 房间名
    private TextView housingEstateName;
    // start and end date
    private LinearLayout endDate, startDate;
    // start and end time
    private LinearLayout ll_startTime, ll_endTime;
    // choose village
    private LinearLayout chooseVillage;
    /**
     * The four views hold the chosen window as text: dates as yyyy-MM-dd and times as HH:mm.
     * sendAccredit and showTime parse those exact formats back.
     */
    private TextView tvStartdate, tvStarttime, tvEnddate, tvEndtime;
    // 选择楼栋的下拉列表
    private ChooseVillagePopupWindow popupWindow;
    // 添加备注
    private EditText etRemark;
    // 创建
    private Button mOkButton;

    private View view;

    private ImageView friendSelect;

    /**
     * Default content, replaced in onCreate when a saved bundle carries KEY_CONTENT.
     */
    private String mContent = "???";

    /**
     * Same list reference as NewMainActivity.loginParams at the time of onCreate. Each entry is
     * one house, with its village, door list and access-controller SIP id.
     */
    private List<LoginBean.ParamsBean> loginParams;
    /**
     * Door entries built by sendAccredit from the chosen house's devices; reserveData reads
     * detailBean, the last one built.
     */
    private List<RequestPassBean.ParamsBean.DetailBean> list = null;

    private RequestPassBean.ParamsBean.DetailBean detailBean = null;

    /**
     * paramsBean and sendPassBean stay null until sendAccredit has built a request. reserveData
     * reads both, so calling it before a send throws inside its try and only logs a failure.
     */
    private RequestPassBean.ParamsBean paramsBean = null;

    private RequestPassBean sendPassBean = null;

    /**
     * 楼栋信息
     */
    private List<Map<String, String>> vList = null;
    /**
     * Rows for the recipient popup, one "name" map per userArray entry.
     */
    private List<Map<String, String>> userList = null;
    /**
     * Row labels for the recipient popup. Their order matters: row 0 opens the recent-contacts
     * picker and row 1 the address book.
     */
    private String[] userArray = new String[]{"最近通讯","通讯录"};

    /**
     * Empty public constructor, which Android needs to recreate the fragment after process death
     * or a configuration change.
     */
    public FragmentPasscardAuthorize() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle exists only when the fragment is being recreated, so mContent keeps "???" on a
        // first start.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                mContent = savedInstanceState.getString(KEY_CONTENT);
            }
        }
        // Captures the login list once, so later edits to which list NewMainActivity holds are not
        // seen here.
        loginParams = NewMainActivity.loginParams;
        // Created once and refilled on each send, so the chat result never carries a null card.
        chatPassCardBean = new ChatPassCardBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initJZYTime must run after initViews, because initViews first writes the current time
        // into both time views and initJZYTime may overwrite them.
        view = inflater.inflate(R.layout.fragment_passcard_authorize, container, false);
        initViews();
        initPopup();
        initPopupUser();
        initJZYTime();
        return view;
    }


    /**
     * In JZY mode, presets the time window to the 08:00 to 19:00 band. At 07:30 or exactly 08:00
     * it gives 08:00 to 19:00. At 10:05 it gives 10:05 to 19:00. At 08:15, or at 19:00 and later,
     * no branch matches, and both times keep the current time that initViews set.
     */
    void initJZYTime() {
        if (NewMainActivity.isJZY) {
            Calendar c = Calendar.getInstance();

            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);

            if ((currentHour < 8) || (currentHour == 8 && currentMinute == 0)) {
                tvStarttime.setText("08:00");
                tvEndtime.setText("19:00");
            } else if (currentHour > 8 && currentHour < 19) {
                // Zero-pads to HH:mm, for example hour 9 and minute 5 give "09:05", the format
                // showTime and sendAccredit parse.
                String startTime = String.format("%02d:%02d", currentHour, currentMinute);
                tvStarttime.setText(startTime);
                tvEndtime.setText("19:00");
            }
        }
    }
    
    private void initViews() {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.main);
        edtName = (EditText) view.findViewById(R.id.edt_name);
        // Pre-fills the recipient from the "mFriendSipId" extra of the hosting activity, so a pass
        // started from a chat already names that friend.
        edtName.setText(getActivity().getIntent().getStringExtra("mFriendSipId"));
        etRemark = (EditText) view.findViewById(R.id.et_remark);
        mOkButton = (Button) view.findViewById(R.id.btn_go);
        startDate = (LinearLayout) view.findViewById(R.id.start_date);
        ll_startTime = (LinearLayout) view.findViewById(R.id.start_time);
        endDate = (LinearLayout) view.findViewById(R.id.end_date);
        ll_endTime = (LinearLayout) view.findViewById(R.id.end_time);
        chooseVillage = (LinearLayout) view.findViewById(R.id.choose_village);
        tvStartdate = (TextView) view.findViewById(R.id.tv_startdate);
        tvStarttime = (TextView) view.findViewById(R.id.tv_starttime);
        tvEnddate = (TextView) view.findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) view.findViewById(R.id.tv_endtime);
        startDate.setOnClickListener(this);
        ll_startTime.setOnClickListener(this);
        endDate.setOnClickListener(this);
        ll_endTime.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        chooseVillage.setOnClickListener(this);
        friendSelect = (ImageView) view.findViewById(R.id.ib_friendselect);
        friendSelect.setOnClickListener(this);
        housingEstateName = (TextView) view.findViewById(R.id.housingestate_name);

        // Shows the first house, which matches position's initial 0. With no login data the label
        // keeps its layout text.
        if(NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            housingEstateName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
        }

        // The current time is formatted as "yyyy-MM-dd HH:mm" and split at the space. The date
        // part goes to both date views and the HH:mm part to both time views, so the default
        // window starts and ends now.
        String newDate = DateUtil.formatData("yyyy-MM-dd HH:mm", System.currentTimeMillis());
        if (newDate != null) {
            String strDate = newDate.substring(0, newDate.indexOf(" ")); // 截取日期
            String strTime = newDate.substring(newDate.indexOf(" ") + 1, newDate.length()); // 截取时间
            tvStartdate.setText(strDate);
            tvStarttime.setText(strTime);
            tvEnddate.setText(strDate);
            tvEndtime.setText(strTime);
        }
    }

    /**
     * Runs after the account lookup with the recipient's username. It fetches the recipient's
     * nickname through http_152, then builds the pass from the form and the house at position. The
     * pass is sent only if the range is positive and no identical pass is stored. The whole build
     * happens inside the callback, so the form is read when the reply arrives, not when the button
     * was pressed.
     */
    private void sendAccredit(final String jyhid) {
        if (loginParams != null) {
            UbiHttpPosts.getInstance().http_152(jyhid, new OnResultListener() {
                @Override
                public void onCall(int res, Object response) {
                    // Checked inside the callback because it indexes loginParams by position. An
                    // empty list would throw on get, so the user is told the grant failed instead.
                    if (loginParams.isEmpty()) {
                        Tools.hideLoadingDialog();
                        Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The nickname only lands in showname when the call reports 0. A parse error
                    // only prints a trace, and the pass is built either way.
                    if (res == 0) {
                        try {
                            JSONObject json = (JSONObject) response;
                            showname = json.getString("nickname");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    int xqid = loginParams.get(position).getXqid();
                    int houseid = loginParams.get(position).getHouseid();
                    loginParams.get(position).getPasscardid();
                    loginParams.get(position).getJyhidclient();
                    String remark = etRemark.getText().toString();
                    String passcard = loginParams.get(position).getPasscard();
                    final String MyselfSipID = UbiApplication.getInstance().getMySipAccount();
                    final String sData = tvStartdate.getText().toString().trim();
                    final String jyhidclient = jyhid;
                    final String eData = tvEnddate.getText().toString().trim();
                    // The pickers give HH:mm, so seconds are appended. "09:45" becomes "09:45:00",
                    // and the start becomes "yyyy-MM-dd 09:45:00", the form the duplicate query
                    // and DateUtil compare.
                    final String startTime = tvStarttime.getText().toString().trim() + ":00";
                    final String endTime = tvEndtime.getText().toString().trim() + ":00";
                    time = sData + ' ' + startTime + " 至 " + eData + ' ' + endTime;
                    // 填充 Door list
                    list = new ArrayList<RequestPassBean.ParamsBean.DetailBean>();
                    if (loginParams != null) {
                        if (loginParams.get(position).getDetail() != null) {
                            for (LoginBean.DoorBean e : loginParams.get(position).getDetail()) {
                                detailBean = new RequestPassBean.ParamsBean.DetailBean();
                                detailBean.setDoorid(e.getDevid());
                                list.add(detailBean);
                            }
                        }
                    }

                    paramsBean = new RequestPassBean.ParamsBean();
                    paramsBean.setEndtime(eData + ' ' + endTime);
                    paramsBean.setHouseid(houseid);
                    paramsBean.setJyhidclient(jyhidclient);
                    paramsBean.setJyhidhost(NewMainActivity.loginBean.getUsername());
                    paramsBean.setPasscard(passcard);
                    paramsBean.setStarttime(sData + ' ' + startTime);
                    // Fixed values for this kind of request, kept as the code sets them: type 3,
                    // and on the envelope CMD 104, PV 1 and SEQ 1001.
                    paramsBean.setType(3);
                    paramsBean.setXqid(xqid);
                    paramsBean.setRemark(remark);
                    paramsBean.setDetail(list);
                    sendPassBean = new RequestPassBean();
                    sendPassBean.setCMD(104);
                    sendPassBean.setFROM(MyselfSipID);
                    sendPassBean.setPV(1);
                    sendPassBean.setSEQ(1001);
                    // The message goes to the chosen house's access-controller account, in the
                    // form NewMainActivity.setAccsID returns.
                    sendPassBean.setTO(NewMainActivity.setAccsID(loginParams.get(position).getAccssipid()));
                    sendPassBean.setParams(paramsBean);
                    // The serialized request is both what is sent over SIP and what the duplicate
                    // check guards.
                    final String json = new Gson().toJson(sendPassBean);
                    System.out.println(json);

                    chatPassCardBean.setCMD(104);
                    chatPassCardBean.setPasscard(passcard);
                    // The sender is the "name" saved under the "Login" preferences, upper-cased
                    // with a fixed locale, so the result does not depend on the device language.
                    // It is empty when none is saved.
                    chatPassCardBean.setSenter(((String) SharedPreferencesUtil.getObject(getActivity(),
                            "Login", "name", "")).toUpperCase(Locale.US));
                    chatPassCardBean.setXqName(loginParams.get(position).getXqname());
                    // Stamps the card with today's date, not the pass start date.
                    chatPassCardBean.setYeah_month(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    chatPassCardBean.setStartTime(startTime);
                    chatPassCardBean.setEndTime(endTime);
                    chatPassCardBean.setRemark(paramsBean.getRemark());
                    // Set only after sendTextMessage runs. It gates the chat return below, so a
                    // rejected range, a duplicate or a failed query keeps the activity open.
                    boolean sent = false;

                    // A difference that is not positive, including equal start and end, is refused
                    // with the end-before-start message.
                    if (DateUtil.time_diffrence(paramsBean.getStarttime(), paramsBean.getEndtime()) > 0) {
                        if (sendPassBean != null) {
                            try {
                                System.out.println(DateUtil.longData(paramsBean.getEndtime(), paramsBean.getStarttime()));
                            } catch (Exception e) {
                            }

                            // Refuse a passcard already stored for the same client, period and village
                            try {
                                List<SendPassInfo.SendParamsInfo> sendPassInfoList = DbHelper
                                        .getInstance().getAllDao(SendPassInfo.SendParamsInfo.class)
                                        .queryBuilder().where().eq("jyhidclient", jyhid).and()
                                        .eq("starttime", paramsBean.getStarttime()).and()
                                        .eq("endtime", paramsBean.getEndtime()).and()
                                        .eq("xqid", paramsBean.getXqid()).query();
                                // Any stored row matching all four fields counts as a duplicate.
                                if (sendPassInfoList != null && sendPassInfoList.size() > 0) {
                                    Tools.hideLoadingDialog();
                                    Toast.makeText(getActivity(), "无法授权相同的通行证！", Toast.LENGTH_SHORT).show();
                                } else {
                                    sendTextMessage(json);
                                    sent = true;
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Tools.showToast(getActivity(), "终止时间不能小于起始时间");
                        Tools.hideLoadingDialog();
                    }
                    // In a chat, the card goes back to it once the pass has been sent.
                    if (sent && getActivity().getIntent().getBooleanExtra("isChating",false)) {
                        // Result code 200 carries the card as JSON under "passcard_info" for the
                        // chat screen, and the activity then closes.
                        final Intent mIntent = new Intent();
                        if (chatPassCardBean != null) {
                            mIntent.putExtra("passcard_info", new Gson().toJson(chatPassCardBean));
                            getActivity().setResult(200,mIntent);
                        } else {
                            getActivity().setResult(404, mIntent);
                        }

                        getActivity().finish();
                    }
                }
            });
        } else {
            // Without login data no lookup is made and the user only sees the failure toast.
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is saved; nothing is written under KEY_CONTENT here.
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the loading dialog, hands the JSON to the SIP sender, and copies the on-screen house
     * name into the static ActivityPasscard.QRCODE_HOUSENAME for that screen to read.
     */
    private void sendTextMessage(String message) {
        Tools.showLoadingDialog(getActivity());
        SendSipMessage.getInstance(getActivity()).sendMessage(message);
        String houstName = housingEstateName.getText().toString();
        ActivityPasscard.QRCODE_HOUSENAME = houstName;
    }

    /**
     * Stores the last request sent, under the pass id given by the caller, as two rows: the
     * parameters, and the envelope that points at them. The parameter row is saved first so the
     * envelope can reference it. Remark is not stored, and the detail column holds the JSON of
     * detailBean only. Any exception, including nulls from calling before a send, is logged and
     * nothing is rethrown.
     */
    public void reserveData(int passcardid) {
        if (loginParams != null) {
            try {
                SendPassInfo.SendParamsInfo sendParamsInfo = new SendPassInfo.SendParamsInfo();
                sendParamsInfo.setDetail(new Gson().toJson(detailBean));
                sendParamsInfo.setEndtime(paramsBean.getEndtime());
                sendParamsInfo.setHouseid(paramsBean.getHouseid());
                sendParamsInfo.setJyhidclient(paramsBean.getJyhidclient());
                sendParamsInfo.setJyhidhost(paramsBean.getJyhidhost());
                sendParamsInfo.setPasscard(paramsBean.getPasscard());
                sendParamsInfo.setStarttime(paramsBean.getStarttime());
                sendParamsInfo.setType(paramsBean.getType());
                sendParamsInfo.setXqid(paramsBean.getXqid());
                sendParamsInfo.setPasscardid(passcardid);
                // createOrUpdate means saving again with the same identity replaces the row
                // instead of failing.
                DbHelper.getInstance().getAllDao(SendPassInfo.SendParamsInfo.class).createOrUpdate(sendParamsInfo);

                SendPassInfo sp = new SendPassInfo();
                sp.setCMD(sendPassBean.getCMD());
                sp.setFROM(sendPassBean.getFROM());
                sp.setPV(sendPassBean.getPV());
                sp.setSEQ(sendPassBean.getSEQ());
                sp.setTO(sendPassBean.getTO());
                sp.setParams(sendParamsInfo);
                DbHelper.getInstance().getAllDao(SendPassInfo.class).createOrUpdate(sp);
                Log.v("FragmentPasscardAuthorize", "通行证储存成功！");
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("FragmentPasscardAuthorize", "通行证储存失败：" + e.getMessage());
            }
        }
    }

    /**
     * Shared by the date and time dialogs. It is created on first use, and showTime resets it to
     * now.
     */
    private Calendar calendar = null;

    private void showDate(DatePickerDialog.OnDateSetListener dateListener) {
        // Date dialogs open on the calendar's current date: the moment it was first created, or
        // the last time showTime reset it.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        new DatePickerDialog(getActivity(), dateListener, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * True when the chosen start date lies after today, going by Tools.isAfterDay. It lets the
     * start-time listener accept a time that isLegalDateHM rejects, such as an early hour on a
     * later day.
     */
    boolean isStartDateAfterDay = false;
    private DatePickerDialog.OnDateSetListener mOnStartDateChangeListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, final int year, final int monthOfYear,
                              final int dayOfMonth) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("FragmentPasscardAuthorize", "monthOfYear is >>" + monthOfYear);
                    // DatePicker months are zero-based, so 1 is added: monthOfYear 0 is January,
                    // giving "-01-" in the text. The flag is updated even when the date is then
                    // rejected.
                    isStartDateAfterDay = Tools.isAfterDay(year, monthOfYear + 1, dayOfMonth);

                    final String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1,
                            dayOfMonth);
                    if (Tools.isLegalDateYMD(year, monthOfYear + 1, dayOfMonth)) {
                        tvStartdate.setText(time);
                        // In JZY mode a pass covers a single day, so the end date and its flag
                        // mirror the start.
                        if(NewMainActivity.isJZY){
                            tvEnddate.setText(time);
                            isEndDateAfterDay = isStartDateAfterDay;
                        }
                    } else {
                        Toast.makeText(getActivity(), "不能选择过去的时间段", Toast.LENGTH_SHORT).show();
                    }

                }

            });
        }
    };

    /**
     * End-date counterpart of isStartDateAfterDay, read by the end-time listener.
     */
    boolean isEndDateAfterDay = false;
    private DatePickerDialog.OnDateSetListener mOnEndDateChangeListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, final int year, final int monthOfYear,
                              final int dayOfMonth) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    isEndDateAfterDay = Tools.isAfterDay(year, monthOfYear + 1, dayOfMonth);
                    final String time = String.format("%04d-%02d-%02d", year, monthOfYear + 1,
                            dayOfMonth);
                    if (Tools.isLegalDateYMD(year, monthOfYear + 1, dayOfMonth)) {
                        tvEnddate.setText(time);
                        // Keeps the JZY single-day rule from the end side as well.
                        if(NewMainActivity.isJZY){
                            tvStartdate.setText(time);
                            isStartDateAfterDay = isEndDateAfterDay;
                        }
                    } else {
                        Toast.makeText(getActivity(), "不能选择过去的时间段", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    };

    /**
     * Opens a 24-hour time picker on the time already shown. It reads HH:mm by position: for
     * "09:45", characters 0 to 2 give 9 and from 3 on give 45. If the text does not parse, the
     * dialog falls back to the current time from the just-reset calendar.
     */
    private void showTime(boolean isStartTime, TimePickerDialog.OnTimeSetListener timeListener) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if(calendar != null)
        {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        int hour, minite;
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

        new TimePickerDialog(getActivity(),
                timeListener, hour, minite, true).show();
    }

    private TimePickerDialog.OnTimeSetListener mOnStartTimeChangeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    final String time = String.format("%02d:%02d", hourOfDay, minute);
                    // A past time is accepted only when the start date is a later day. The flag
                    // comes from the last start-date pick, or from an end-date pick in JZY mode.
                    if (Tools.isLegalDateHM(hourOfDay, minute) || isStartDateAfterDay) {
                        tvStarttime.setText(time);
                    } else {
                        Toast.makeText(getActivity(), "不能选择过去的时间段", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    private TimePickerDialog.OnTimeSetListener mOnEndTimeChangeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    final String time = String.format("%02d:%02d", hourOfDay, minute);
                    // Same rule for the end time, using the end date's flag.
                    if (Tools.isLegalDateHM(hourOfDay, minute) || isEndDateAfterDay) {
                        tvEndtime.setText(time);
                    } else {
                        Toast.makeText(getActivity(), "不能选择过去的时间段", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each clickable row opens its own picker or popup. The popups are anchored at the bottom
        // centre of the main layout.
        switch (v.getId()) {
            case R.id.choose_village:
                if (popupWindow != null) {
                    popupWindow.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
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
            case R.id.ib_friendselect:
                if (poupWindowUser != null) {
                    poupWindowUser.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_go:
                // Starts the lookup, then sendAccredit, then the SIP send.
                httpPost();
                break;
            default:
                break;
        }
    }
    /**
     * Fills the chat card straight from the on-screen fields and, when opened from a chat, returns
     * it and closes. It skips the lookup, the range check, the duplicate check and the send.
     */
    private void test(){

        chatPassCardBean.setCMD(104);
        chatPassCardBean.setSenter(((String) SharedPreferencesUtil.getObject(getActivity(),
                "Login", "name", "")).toUpperCase(Locale.US));
        chatPassCardBean.setXqName((String) housingEstateName.getText());
        chatPassCardBean.setYeah_month(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        chatPassCardBean.setStartTime((String) tvStarttime.getText());
        chatPassCardBean.setEndTime((String) tvEndtime.getText());
        chatPassCardBean.setRemark(etRemark.getText().toString());
        if (getActivity().getIntent().getBooleanExtra("isChating",false)) {
            final Intent mIntent = new Intent();
            if (chatPassCardBean != null) {
                mIntent.putExtra("passcard_info", new Gson().toJson(chatPassCardBean));
                getActivity().setResult(200,mIntent);
            } else {
                getActivity().setResult(404, mIntent);
            }

            getActivity().finish();
        }

    }
    
    /**
     * 初始化弹窗
     */
    private void initPopup() {
        // One row per house, labelled "village-house", so a row's index is the same as the house's
        // index in the login list.
        vList = new ArrayList<Map<String, String>>();
        if(NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            for(int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
                vList.add(map);
            }
        }
        popupWindow = new ChooseVillagePopupWindow(getActivity(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                        // The clicked row index becomes position, which picks the house every
                        // later send uses, and the label is updated to match.
                        int index = positions;
                        String text = NewMainActivity.loginParams.get(index).getXqname() + "-" + NewMainActivity.loginParams.get(index).getHousename();
                        housingEstateName.setText(text);
                        position = positions;
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, vList, false);
    }

    /**
     * Builds the two-row recipient popup. Each row starts its own contact picker for a result,
     * with "type" set to 2.
     */
    private void initPopupUser() {
        userList = new ArrayList<Map<String, String>>();
        for(int i = 0; i < userArray.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", userArray[i]);
            userList.add(map);
        }
        poupWindowUser = new ChooseVillagePopupWindow(getActivity(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                        // Dismissed before the picker starts, so the popup is not left showing
                        // behind the new activity.
                        if (poupWindowUser != null && poupWindowUser.isShowing()) {
                            poupWindowUser.dismiss();
                        }

                        Intent intent;
                        switch (positions) {
                            case 0:
                                intent = new Intent(getActivity(), AddChooseFolkActivity.class);
                                intent.putExtra("type", 2);
                                startActivityForResult(intent, REQUEST);
                                break;
                            case 1:
                                intent = new Intent(getActivity(), AddFolkContactActivity.class);
                                intent.putExtra("type", 2);
                                startActivityForResult(intent, CONTACT_REQUEST);
                                break;
                        }
                    }
                }, userList, false);
    }

    /**
     * Declared after its initializer, but a field is visible throughout the class, so the click
     * listener above can use it.
     */
    private ChooseVillagePopupWindow poupWindowUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns no Intent. resultCode is not consulted, so any
        // returned data with a non-empty "sip" fills the field.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST:
                String sipId = data.getStringExtra("sip");
                if(!TextUtils.isEmpty(sipId)) {
                    edtName.setText(sipId);

                    // Puts the cursor after the inserted id.
                    edtName.setSelection(sipId.length());
                }
                break;
            case CONTACT_REQUEST:
                // The contact's account ("sip"), which CMD 160 looks up; "name" is its display name.
                String name = data.getStringExtra("sip");
                if(!TextUtils.isEmpty(name)) {
                    edtName.setText(name);

                    edtName.setSelection(name.length());
                }
                break;
        }
    }
    /**
     * The recipient as typed and trimmed, kept as the last value sent to the lookup.
     */
    private String clientSip;
    /**
     * Checks the form, then asks the server whether the typed recipient exists before any pass is
     * built. Only a reply with result 0 and a non-empty username continues to sendAccredit, with
     * that username rather than the typed text. The loading dialog opened here stays up into
     * sendAccredit and is hidden on each failure path below.
     */
    private void httpPost() {
        clientSip = edtName.getText().toString().trim();
        if(TextUtils.isEmpty(clientSip)){
            Tools.showToast(getActivity(), "用户名不能为空！");
            return;
        }
        // Dates are checked before times, so when both are empty only the date message shows.
        if(tvStartdate.getText().length() != 0 && tvEnddate.getText().length() != 0) {
            if(tvStarttime.getText().length() != 0 && tvEndtime.getText().length() != 0) {

                RequestParams params = new RequestParams();
                params.put("PV", 1);
                params.put("SEQ", 1001);
                params.put("CMD", 160);
                params.put("jyhid", clientSip);
                Tools.showLoadingDialog(getActivity());
                HttpClientUtil.post("https://service.example:8443/app_interface.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded as UTF-8 JSON. A missing "result" or "username"
                            // key, or a body that is not JSON, throws and is reported as a missing
                            // user by the catch.
                            String jsonStr = new String(responseBody, "utf-8");
                            JSONObject obj = new JSONObject(jsonStr);
                            final int result = obj.getInt("result");
                            if (result == 0 && obj.getString("username") != null &&
                                    !obj.getString("username").equals("")) {
                                sendAccredit(obj.getString("username"));
                            } else {
                                Tools.hideLoadingDialog();
                                Tools.showToast(getActivity(), "用户不存在，发送失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Tools.hideLoadingDialog();
                            Tools.showToast(getActivity(), "用户不存在，发送失败！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any transport failure, not only a timeout, shows the timeout message.
                        Tools.hideLoadingDialog();
                        Tools.showToast(getActivity(), "请求超时，发送失败！");
                    }
                });
            } else {
                Tools.showToast(getActivity(), "时间不能为空！");
            }
        }else{
            Tools.showToast(getActivity(), "日期不能为空！");
        }
    }
}
