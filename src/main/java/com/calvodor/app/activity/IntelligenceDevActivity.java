/*
 * Runs the smart-device screen. Each resume it requests an account ID, then an access token, then
 * the scene status, plus a door-camera list, all through UbiHttpPosts callbacks. When a gateway
 * entry matches the selected estate, it also starts ReceiveAndSendManager with myHandler and sends
 * udp_300d one second later; the handler answers gateway replies over UDP. The field position is
 * shared state: getMainXqId reads it to pick the estate, getDataBean uses that result to pick the
 * gateway, and the estate popup changes all three. Mode tiles post a scene and replay the queried
 * scene commands to the gateway through setHdlModle.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melsatra.dongsdk.DongSDKProxy;
import com.vallavel.entity.HDLBaseBean;
import com.vallavel.entity.HDLDataBean;
import com.vallavel.entity.HDLModelQueryBean;
import com.vallavel.sdk.CommandData;
import com.vallavel.sdk.ReceiveAndSendManager;
import com.vallavel.ui.HDLActivity;
import com.vallavel.utils.HdlUtil;
import com.smarthome.yun.app.library.activity.DeviceListActivity;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.DoorCameraListBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.view.RevokePopupWindow;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.PermissionHelper;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.cameralist.EZCameraListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.UbiLinphoneManager;

/**
 * NAME：智能设备管理界面
 */
public class IntelligenceDevActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "IntelligenceDevActivity";
    //智能设备
    public static final int IntelligenceDev_Camera = 0x00;//摄像头
    public static final int IntelligenceDev_DoorCamera = 0x01;//门禁摄像头
    public static final int IntelligenceDev_Air = 0x02;//新风
    public static final int IntelligenceDev_Curtain = 0x03;//窗帘
    public static final int IntelligenceDev_Lock = 0x04;//门锁
    public static final int IntelligenceDev_More = 0x05;//更多设备

    private ImageView alarmNoticeSafety;
    private ImageView alarmNoticeDoor;
    private ImageView alarmNoticeControl;
    private List<Integer> devTypr;
    /**
     * Built in initHead by Tools.getHwInfo from the login params. When it is non-empty,
     * head_righmsg is shown, and onClick passes it as a string to HwMsgActivity.
     */
    private StringBuilder xqs;
    /**
     * Read in initHead from the binary preference "hdl_keydata". It may be null, and getDataBean
     * then returns null.
     */
    private HDLBaseBean baseBean;
    /**
     * The gateway entry for the current estate, or null. A null value stops the udp_300d start in
     * onResume, both gateway replies in myHandler, and every command in setHdlModle.
     */
    private HDLDataBean dataBean;
    /**
     * Popup rows, one map per estate name under the key "name". The row index matches position,
     * which is how the popup click finds its title.
     */
    private List<Map<String, String>> list;
    private LinearLayout safetyLayout;
    private LinearLayout doorLayout;
    private LinearLayout controlLayout;
    private LinearLayout lockLayout;
    private LinearLayout airqualityLayout;
    private LinearLayout moreLayout;
    private ChooseVillagePopupWindow popupWindow;
    /**
     * Index of the selected estate into NewMainActivity.loginParams and loginBean.getParams().
     * initHead seeds it from Constants.whichVillage and the estate popup replaces it.
     */
    private int position;
    private LinearLayout mode_lijia;
    private LinearLayout mode_zaijia;
    private LinearLayout mode_jiuqin;
    private ImageView iv_lijia;
    private ImageView iv_zaijia;
    private ImageView iv_jiuqin;
    private TextView tv_lijia;
    private TextView tv_zaijia;
    private TextView tv_jiuqin;
    /**
     * Static and empty until http_234 succeeds. httpGetStatus and httpModeSet send whatever value
     * it holds at call time.
     */
    public static String accountID = "";
    private List<DoorCameraListBean.Detail> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligencedev);
        // context is assigned before initViews so that intents, dialogs and colour lookups made
        // later through it refer to this activity.
        context = this;
        // onResume calls httpEZ, which touches safetyLayout, so the views must exist before the
        // first resume.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are asynchronous and run on every resume, so the badges, tiles and token
        // are refreshed each time the screen returns.
        httpEZ();
        http_door();
        // Without a matching gateway entry the receiver is not started and no udp_300d is sent,
        // but the HTTP requests above are already under way.
        if (null == dataBean) {
            return;
        }
        // Posted to myHandler with a 1000 ms delay. It starts the receiver, which uses myHandler
        // as its message target, then sends udp_300d with the user name, group remark, host and
        // port. These values are read from dataBean when the runnable runs, not when it is posted.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReceiveAndSendManager.Start(myHandler);
                String Username = dataBean.getProjectParam().getUserName();
                String Groupremark = dataBean.getProjectParam().getGroupRemark();
                String GW_IP_Address = dataBean.getProjectParam().getServerHost();
                String GW_Port = dataBean.getProjectParam().getServerPort();
                HdlUtil.getInstance().udp_300d(Username, Groupremark, GW_IP_Address, GW_Port);
            }
        }, 1000);

        // Registered here and unregistered in onPause, so the callback is active only while the
        // screen is in the foreground.
        DongSDKProxy.registerAccountCallback(mDongAccountProxy);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with Start in onResume so that myHandler gets no gateway messages while the screen
        // is paused.
        ReceiveAndSendManager.Close();
        DongSDKProxy.unRegisterAccountCallback(mDongAccountProxy);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // initHead runs first because it sets baseBean, position and dataBean. initListView must
        // run before onResume because httpEZ uses safetyLayout. initPopup fills list, which the
        // popup click indexes by position.
        initHead();
        initModeViews();
        initListView();
        initPopup();
    }

    /**
     * 初始化listview布局
     */

    private void initListView() {
        safetyLayout = (LinearLayout) findViewById(R.id.safety_layout);
        doorLayout = (LinearLayout) findViewById(R.id.door_layout);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        airqualityLayout = (LinearLayout) findViewById(R.id.airquality_layout);
        lockLayout = (LinearLayout) findViewById(R.id.lock_layout);
        moreLayout = findViewById(R.id.more_layout);

        alarmNoticeSafety = (ImageView) findViewById(R.id.alarm_notice_safety);
        alarmNoticeDoor = (ImageView) findViewById(R.id.alarm_notice_door);
        alarmNoticeControl = (ImageView) findViewById(R.id.alarm_notice_control);

        safetyLayout.setOnClickListener(this);
        doorLayout.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        airqualityLayout.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.elevator_layout).setOnClickListener(this);
        // Both alarm flags come from the "Login" preference group and default to false, which
        // keeps the badge hidden. alarmNoticeControl is not toggled here.
        if ((boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "Login", "SP_IsDevAlarmMsg", false)) {
            alarmNoticeSafety.setVisibility(View.VISIBLE);
        } else {
            alarmNoticeSafety.setVisibility(View.GONE);
        }
        if ((boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "Login", "SP_IsDoorAlarmMsg", false)) {
            alarmNoticeDoor.setVisibility(View.VISIBLE);
        } else {
            alarmNoticeDoor.setVisibility(View.GONE);
        }
    }

    private void initModeViews() {
        mode_lijia = findViewById(R.id.mode_lijia);
        mode_zaijia = findViewById(R.id.mode_zaijia);
        mode_jiuqin = findViewById(R.id.mode_jiuqin);

        iv_lijia = findViewById(R.id.iv_lijia);
        iv_zaijia = findViewById(R.id.iv_zaijia);
        iv_jiuqin = findViewById(R.id.iv_jiuqin);

        tv_lijia = findViewById(R.id.tv_lijia);
        tv_zaijia = findViewById(R.id.tv_zaijia);
        tv_jiuqin = findViewById(R.id.tv_jiuqin);

        mode_lijia.setOnClickListener(this);
        mode_zaijia.setOnClickListener(this);
        mode_jiuqin.setOnClickListener(this);
    }

    /**
     * 请求EZ accountID，再获取并设置 token
     */

    private synchronized void httpEZ() {
        // The security tile stays disabled until http_234 reports success. If login data is
        // missing or the call fails, it stays disabled.
        safetyLayout.setEnabled(false);
        Log.i(TAG, "httpEZ");
        // With no login bean, no request is made and httpGetStatus is not reached either.
        if (NewMainActivity.loginBean == null) return;
        UbiHttpPosts.getInstance().http_234(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                // In every callback in this class, type 0 is treated as success. Only then is
                // accountID replaced and the token request chained with the new ID.
                if (type == 0) {
                    safetyLayout.setEnabled(true);
                    accountID = (String) obj;
                    UbiHttpPosts.getInstance().http_EZgetToken(accountID, new OnResultListener() {
                        @Override
                        public void onCall(int type, Object obj) {
                            if (type == 0) {
                                String st = (String) obj;
                                UbiApplication.getOpenSDK().setAccessToken((String) obj);
                            }
                        }
                    });
                }
                // Runs whatever the outcome of http_234, so after a failure the status request
                // uses the previous accountID, or the empty string.
                httpGetStatus();
            }
        });
    }

    private void httpGetStatus() {
        UbiHttpPosts.getInstance().http_scene_status(accountID, new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                if (type == 0) {
                    mode_zaijia.setEnabled(true);
                    mode_lijia.setEnabled(true);
                    mode_jiuqin.setEnabled(true);
                    // A mode value of 1, 2 or 3 selects the matching tile in chooseStatus. Any
                    // other value leaves the icons as they were, but the tiles are still enabled.
                    int modetemp = (int) obj;
                    if (modetemp == 1) chooseStatus(1);
                    else if (modetemp == 2) chooseStatus(2);
                    else if (modetemp == 3) chooseStatus(3);
                } else if (type == -1 && (int) obj == 110 && getMainXqId() == null) {
                    mode_zaijia.setEnabled(false);
                    mode_lijia.setEnabled(false);
                    mode_jiuqin.setEnabled(false);
                }

            }
        });
    }

    private void http_door() {
        UbiHttpPosts.getInstance().http_252(new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                if (type == 0) {
                    dataList = (List<DoorCameraListBean.Detail>) obj;
                    // A non-empty list only makes the tile visible. An empty or failed result
                    // never hides it, so the layout's own visibility applies.
                    if (dataList != null && dataList.size() > 0)
                        doorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //跳转摄像头列表
    private void intentToEZList() {
        Intent toIntent = new Intent(context, EZCameraListActivity.class);
        safetyLayout.setClickable(true);
        // The activity is started with FLAG_ACTIVITY_NEW_TASK after the security tile is made
        // clickable again.
        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toIntent);
    }

    /**
     * 初始化头部
     */

    private void initHead() {
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(this, "hdl_keydata");
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setOnClickListener(this);
        // The try catches a null loginParams or an out-of-range position. In that case the title
        // falls back to the fixed text and gets no dropdown icon.
        try {
            position = Constants.whichVillage;
            headTitle.setText(NewMainActivity.loginParams.get(position).getXqname() + " " + NewMainActivity.loginParams.get(position).getHousename());
            headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.selecticon), null);
        } catch (Exception e) {
            headTitle.setText("智能设备");
        }

        LayoutUtil.getInstance().getFocus(headTitle);

        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.app_right_set);
        headRighimg.setOnClickListener(this);
        headRighmsg = (ImageView) findViewById(R.id.head_righmsg);
        headRighmsg.setOnClickListener(this);
        // Computed once here. A later estate change in the popup does not rebuild it.
        xqs = Tools.getHwInfo(NewMainActivity.loginParams);
        if (null != xqs && xqs.length() > 0) {
            headRighmsg.setVisibility(View.VISIBLE);
        }

        // Runs after position is set above, because getDataBean resolves the estate through
        // getMainXqId and position.
        dataBean = getDataBean();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //安防
            case R.id.safety_layout:
                intentToEZList();
                break;
            //门禁
            case R.id.door_layout:
                intent = new Intent(context, DoorCameraListActivity.class);
                startActivity(intent);
                break;
            //设备控制
            case R.id.control_layout:
                // Device control needs an estate mapping. Without one, the service dialog is shown
                // instead of HDLActivity, and the mapping's xqId and mainId are passed on as
                // extras.
                ArrayMap<String, Integer> dataMap = getMainXqId();
                if (null == dataMap || dataMap.size() <= 0) {
                    showDialog();
                    return;
                }
                intent = new Intent(this, HDLActivity.class);
                intent.putExtra("xqId", dataMap.get("xqId"));
                intent.putExtra("mainId", dataMap.get("mainId"));
                startActivity(intent);
                break;
            //电梯呼梯
            case R.id.elevator_layout:
                intent = new Intent(context, DeviceListActivity.class);
                startActivity(intent);
                break;
            //空气质量
            case R.id.airquality_layout:
                showDialog();
                break;
            //智能门锁
            case R.id.lock_layout:
                showDialog();
                break;
            //更多智能设备
            case R.id.more_layout:
                intent = new Intent(this, EleDeviceDetailActivity.class);
                // Without login data for the selected estate, nothing is opened.
                if (NewMainActivity.loginBean == null || NewMainActivity.loginBean.getParams() == null
                        || position < 0 || NewMainActivity.loginBean.getParams().size() <= position) {
                    break;
                }
                intent.putExtra("xqId", NewMainActivity.loginBean.getParams().get(position).getXqid());
                intent.putExtra("xqName", NewMainActivity.loginBean.getParams().get(position).getXqname());
                intent.putExtra("houseId", NewMainActivity.loginBean.getParams().get(position).getHouseid());
                startActivity(intent);
                break;
            case R.id.head_righimg:
                // In the popup result, type 1 opens the scanner only if camera permission is
                // already granted. Any other type opens ModeSetActivity, but only while
                // mode_zaijia is enabled, which httpGetStatus can turn off, and only when an
                // estate mapping exists.
                RevokePopupWindow revokePopupWindow = new RevokePopupWindow(context, true);
                //显示PopupWindow
                revokePopupWindow.showAsDropDown(v);
                revokePopupWindow.setListener(new OnItemListener() {
                    @Override
                    public void call(Object object) {
                        Map<String, Object> map = (Map<String, Object>) object;
                        if ((int) map.get("type") == 1) {
                            if (PermissionHelper.getInstance().getCameraPermission(IntelligenceDevActivity.this)) {
                                Intent intent = new Intent(context, CaptureActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            if (!mode_zaijia.isEnabled()) return;
                            ArrayMap<String, Integer> dataMap = getMainXqId();
                            if (null == dataMap || dataMap.size() <= 0) {
                                return;
                            }
                            Intent intent = new Intent(context, ModeSetActivity.class);
                            intent.putExtra("xqId", dataMap.get("xqId"));
                            intent.putExtra("mainId", dataMap.get("mainId"));
                            startActivity(intent);
                        }
                    }
                }, 0, "");

                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.head_righmsg:
                // A missing or empty xqs makes the message icon do nothing.
                if (xqs == null || xqs.length() < 1) return;
                intent = new Intent(context, HwMsgActivity.class);
                intent.putExtra("xqs", xqs.toString());
                startActivity(intent);
                break;
            case R.id.head_title:
                // popupWindow is created in initPopup during onCreate, so the check matters only
                // if that construction did not complete.
                if (popupWindow != null) {
                    popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // The tile-to-scene mapping is mode_lijia to 2, mode_zaijia to 1 and mode_jiuqin to 3.
            // These are the same IDs that chooseStatus and httpGetStatus use.
            case R.id.mode_lijia:
                httpModeSet(2);
                break;
            case R.id.mode_zaijia:
                httpModeSet(1);
                break;
            case R.id.mode_jiuqin:
                httpModeSet(3);
                break;
        }
    }

    private void showDialog() {
        // When the dialog returns type 0, an outgoing call is placed to "ubicell_service". Any
        // other result only closes it.
        new TwoBtnDialogFrag(context, R.mipmap.smartdev_dialog, new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                if (type == 0) {
                    UbiLinphoneManager.getInstance().newOutgoingCall("ubicell_service");
                }
            }
        }).showDialog();
    }

    /**
     * Receives gateway messages from ReceiveAndSendManager while it runs between onResume and
     * onPause. Each message's obj is read as CommandData before message.what is checked.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CommandData data1 = (CommandData) message.obj;
            switch (message.what) {
                case 12302:
                    // For code 12302, when the second-to-last byte of AddBytes is 1, the six bytes
                    // at offsets 29 to 34 are copied into addData[0..5] and addData[6] is set to
                    // 1. For example, AddBytes[29..34] of {a,b,c,d,e,f} gives {a,b,c,d,e,f,1},
                    // which is sent with udp_301f. This requires AddBytes to hold at least 35
                    // bytes.
                    if (null != dataBean && data1.AddBytes[data1.AddBytes.length - 2] == 1) {
                        byte[] addData = new byte[7];
                        addData[6] = 0x01;
                        System.arraycopy(data1.AddBytes, 29, addData, 0, 6);
                        // dataBean is checked above, because a later estate change in the popup
                        // can set it to null while the receiver is running.
                        String GW_IP_Address = dataBean.getProjectParam().getServerHost();
                        String GW_Port = dataBean.getProjectParam().getServerPort();
                        HdlUtil.getInstance().udp_301f(GW_IP_Address, GW_Port, addData);
                    }
                    break;
                case 12304:
                    byte state = data1.AddBytes[0];
                    break;
                case 12320:
                    // For code 12320, when the last byte of AddBytes is 1, udp_300f is sent with
                    // the gateway credentials, host and port. Unlike udp_300d, this also passes
                    // the user password.
                    if (null != dataBean && data1.AddBytes[data1.AddBytes.length - 1] == 1) {
                        String Username = dataBean.getProjectParam().getUserName();
                        String Userpass = dataBean.getProjectParam().getUserPass();
                        String Groupremark = dataBean.getProjectParam().getGroupRemark();
                        String GW_IP_Address1 = dataBean.getProjectParam().getServerHost();
                        String GW_Port1 = dataBean.getProjectParam().getServerPort();
                        HdlUtil.getInstance().udp_300f(Groupremark, Username, Userpass, GW_IP_Address1, GW_Port1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initPopup() {
        // The list is rebuilt from NewMainActivity.houseingEstateNames. When that array is null or
        // empty, the popup shows no rows.
        list = new ArrayList<>();
        if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0)
            for (int i = 0; i < NewMainActivity.houseingEstateNames.length; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", NewMainActivity.houseingEstateNames[i]);
                list.add(map);
            }
        popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click's position parameter shadows the field, so the field is assigned
                // through the outer-class reference.
                IntelligenceDevActivity.this.position = position;
                // The title becomes only the estate name, without the house name that initHead
                // adds.
                headTitle.setText(list.get(IntelligenceDevActivity.this.position).get("name"));
                // dataBean follows the new estate, but the receiver and udp_300d are not restarted
                // until the next onResume.
                dataBean = getDataBean();
                GsonUtil.GsonString(dataBean);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }, list, false);
    }


    /**
     * Scene 1, 2 or 3 highlights one tile with the color_btns colour and resets the other two to
     * their default icon and b_333333 text. For example, 1 highlights mode_zaijia. Any other value
     * changes nothing.
     */
    private void chooseStatus(int i) {
        switch (i) {
            case 1:
                iv_lijia.setImageResource(R.mipmap.smartdev_ljbf);
                tv_lijia.setTextColor(ContextCompat.getColor(context, R.color.b_333333));
                iv_zaijia.setImageResource(R.mipmap.jy_ipc_zhineng4_x);
                tv_zaijia.setTextColor(getResources().getColor(R.color.color_btns));
                iv_jiuqin.setImageResource(R.mipmap.smartdev_sj);
                tv_jiuqin.setTextColor(getResources().getColor(R.color.b_333333));
                break;
            case 2:
                iv_lijia.setImageResource(R.mipmap.jy_ipc_zhineng3_x);
                tv_lijia.setTextColor(getResources().getColor(R.color.color_btns));
                iv_zaijia.setImageResource(R.mipmap.smartdev_zjbf);
                tv_zaijia.setTextColor(getResources().getColor(R.color.b_333333));
                iv_jiuqin.setImageResource(R.mipmap.smartdev_sj);
                tv_jiuqin.setTextColor(getResources().getColor(R.color.b_333333));
                break;
            case 3:
                iv_lijia.setImageResource(R.mipmap.smartdev_ljbf);
                tv_lijia.setTextColor(getResources().getColor(R.color.b_333333));
                iv_zaijia.setImageResource(R.mipmap.smartdev_zjbf);
                tv_zaijia.setTextColor(getResources().getColor(R.color.b_333333));
                iv_jiuqin.setImageResource(R.mipmap.jy_ipc_zhineng2_x);
                tv_jiuqin.setTextColor(getResources().getColor(R.color.color_btns));
                break;
        }
    }

    private void httpModeSet(final int sceneId) {
        // The icons change only after this request succeeds. The scene-command query below is sent
        // right away and does not wait for this result.
        UbiHttpPosts.getInstance().http_mode_set(accountID, sceneId, new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                if (type == 0) {
                    chooseStatus(sceneId);
                }
            }
        });
        // With no estate mapping, only the mode request above is sent and no commands are queried
        // or replayed.
        ArrayMap<String, Integer> dataMap = getMainXqId();
        if (null == dataMap || dataMap.size() <= 0) {
            return;
        }
        // The payload is a one-row array of xqId, mainId, 0x02, 0x00 and 0x00. For example, xqId 5
        // and mainId 12 serialize through fastjson to "[[5,12,2,0,0]]".
        Integer[] screenNum = {dataMap.get("xqId"), dataMap.get("mainId"), 0x02, 0x00, 0x00};
        List<Integer[]> lists = new ArrayList<>();
        lists.add(screenNum);
        final String data = JSON.toJSONString(lists);
        UbiHttpPosts.getInstance().hdl_screen_query(sceneId, 3, data, "screen/query", new OnResultListener() {
            @Override
            public void onCall(int type, Object obj) {
                if (type == 0) {
                    // On success, the cmd list of each returned bean is replayed in order through
                    // setHdlModle.
                    List<HDLModelQueryBean> hdlList = (List<HDLModelQueryBean>) obj;
                    for (int i = 0; i < hdlList.size(); i++) {
                        setHdlModle(hdlList.get(i).getCmd());
                    }
                }
            }
        });
    }

    /**
     * Item 2 of each command row selects the kind: 0x04, 0x03 or 0x07. Items 0 and 1 are passed to
     * AddSendData as its two address arguments. Rows of any other kind are skipped. Every send
     * targets the current dataBean's host, with its port parsed from a string.
     */
    private void setHdlModle(List<List<Integer>> dataArray) {
        if (null == dataBean || null == dataArray || dataArray.size() <= 0) {
            return;
        }
        for (List<Integer> data : dataArray) {
            if (data.get(2) == 0x04) {//灯光模式开关
                try {
                    // The light kind sends the four bytes at items 3 to 6 with HDL_SWITCH_TYPE[4].
                    // A port that fails to parse, or a short row, is caught and logged, and the
                    // loop continues with the next row.
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[4], data.get(0), data.get(1), new byte[]{
                                    data.get(3).byteValue(), data.get(4).byteValue(), data.get(5).byteValue(), data.get(6).byteValue()},
                            dataBean.getProjectParam().getServerHost(), Integer.parseInt(dataBean.getProjectParam().getServerPort()));
                } catch (Exception e) {
                    Log.e(TAG, "setHdlModle: 灯光模式开关异常", e);
                    e.printStackTrace();
                }
            } else if (data.get(2) == 0x03) {//窗帘模式开关
                try {
                    // The curtain kind sends only the two bytes at items 3 and 4 with
                    // HDL_SWITCH_TYPE[3].
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[3], data.get(0), data.get(1), new byte[]{
                                    data.get(3).byteValue(), data.get(4).byteValue()},
                            dataBean.getProjectParam().getServerHost(), Integer.parseInt(dataBean.getProjectParam().getServerPort()));
                } catch (Exception e) {
                    Log.e(TAG, "setHdlModle: 窗帘模式开关异常", e);
                    e.printStackTrace();
                }
            } else if (data.get(2) == 0x07) {//空调模式开关
                // For the air-conditioner kind, item 3 picks OperateType and how item 4 becomes
                // SetValue. 0x0B inverts item 4 (0 becomes 1, anything else becomes 0). 0x0C to
                // 0x0F pass item 4 through. 0x10 to 0x13 add 0x10, so item 4 of 0x05 gives 0x15.
                // Any other item 3 leaves both bytes at 0x00.
                byte OperateType = 0x00;
                byte SetValue = 0x00;
                if (data.get(3) == 0x0B) {
                    OperateType = 0x03;
                    SetValue = (byte) (data.get(4) == 0x00 ? 0x01 : 0x00);
                } else if (data.get(3) == 0x0C) {
                    OperateType = 0x06;
                    SetValue = data.get(4).byteValue();
                } else if (data.get(3) == 0x0D) {
                    OperateType = 0x05;
                    SetValue = data.get(4).byteValue();
                } else if (data.get(3) == 0x0E) {
                    OperateType = 0x09;
                    SetValue = data.get(4).byteValue();
                } else if (data.get(3) == 0x0F) {
                    OperateType = 0x0A;
                    SetValue = data.get(4).byteValue();
                } else if (data.get(3) == 0x10) {
                    OperateType = 0x04;
                    SetValue = (byte) (data.get(4) + 0x10);
                } else if (data.get(3) == 0x11) {
                    OperateType = 0x07;
                    SetValue = (byte) (data.get(4) + 0x10);
                } else if (data.get(3) == 0x12) {
                    OperateType = 0x08;
                    SetValue = (byte) (data.get(4) + 0x10);
                } else if (data.get(3) == 0x13) {
                    OperateType = 0x13;
                    SetValue = (byte) (data.get(4) + 0x10);
                }
                try {
                    // The four-byte payload is OperateType, SetValue, item 5 and a trailing 0x00,
                    // sent with HDL_SWITCH_TYPE[7]. Items 3 and 4 are read outside this try,
                    // before it runs.
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], data.get(0), data.get(1),
                            new byte[]{OperateType, SetValue, data.get(5).byteValue(), 0x00},
                            dataBean.getProjectParam().getServerHost(), Integer.parseInt(dataBean.getProjectParam().getServerPort()));
                } catch (Exception e) {
                    Log.e(TAG, "setHdlModle: 空调模式开关异常", e);
                    e.printStackTrace();
                }
            }
        }
    }

    private HDLDataBean getDataBean() {
        // Returns null when there is no stored gateway data or no estate mapping. Otherwise it
        // returns the first entry matching the mapping.
        if (null == baseBean || null == baseBean.getData() || baseBean.getData().size() <= 0) {
            return null;
        }
        ArrayMap<String, Integer> dataMap = getMainXqId();
        if (null == dataMap || dataMap.size() <= 0) {
            return null;
        }
        for (int i = 0; i < baseBean.getData().size(); i++) {
            // An entry matches only if its xqid equals the mapped xqId, its main ID equals the
            // mapped mainId, and its main type is 2. The first match in list order wins.
            if (baseBean.getData().get(i).getXqid() == dataMap.get("xqId") && baseBean.getData().get(i).getMain().getMainId() == dataMap.get("mainId") && baseBean.getData().get(i).getMain().getMainType() == 2) {
                return baseBean.getData().get(i);
            }
        }
        return null;
    }

    /**
     * Builds a two-key map for the estate at position, holding xqId and mainId, with mainId taken
     * from the house ID. It returns null when the login bean or its passcards are null, or when
     * position is not below the params size. Callers treat null or empty as having no estate.
     */
    private ArrayMap<String, Integer> getMainXqId() {
        ArrayMap<String, Integer> dataMap = null;
        if (null != NewMainActivity.loginBean && null != NewMainActivity.loginBean.getPasscards() && NewMainActivity.loginBean.getParams().size() > position && null != NewMainActivity.loginBean.getParams().get(position)) {
            dataMap = new ArrayMap<>();
            dataMap.put("xqId", NewMainActivity.loginBean.getParams().get(position).getXqid());
            dataMap.put("mainId", NewMainActivity.loginBean.getParams().get(position).getHouseid());
        }
        return dataMap;
    }
}
