/*
 * Shows the rooms and devices of one stored project, turns taps into device commands, and updates
 * the screen from the replies. onCreate loads an HDLBaseBean from preferences and keeps the
 * entries that match the intent's ids and mainType 2. initView, initSpinner and initRecycler then
 * build the area spinner, zone spinner, scene row, device list and type tabs, in that order.
 * modelPosition and mainPosition pick the area and zone that nearly every helper indexes. Sends go
 * through CommandData.AddSendData, to the device port when isLocalMac is set and to the server
 * otherwise; replies reach myHandler, and music replies are forwarded over RxBus.
 */
package com.vallavel.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallavel.adapter.AreaSpinnerAdapter;
import com.vallavel.adapter.HdlMainAdapter;
import com.vallavel.adapter.HdlModelAdapter;
import com.vallavel.adapter.PositionSpinnerAdapter;
import com.vallavel.adapter.SpaceItemDecoration;
import com.vallavel.entity.HDLBaseBean;
import com.vallavel.entity.HDLDataBean;
import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLLightReadBean;
import com.vallavel.entity.HDLModulesBean;
import com.vallavel.entity.HDLMusicBean;
import com.vallavel.entity.HDLScreensBean;
import com.vallavel.entity.HDLZonesBean;
import com.vallavel.entity.MusicData;
import com.vallavel.entity.MusicList;
import com.vallavel.entity.MusicSongInfo;
import com.vallavel.entity.MusicType;
import com.vallavel.listener.OnClickItemListenerModel;
import com.vallavel.listener.OnItemClickLitener;
import com.vallavel.sdk.CommandData;
import com.vallavel.sdk.ReceiveAndSendManager;
import com.vallavel.utils.HdlUtil;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHDLMainAdapter;
import com.calvodor.app.voice.InitVoice;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.NetUtils;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HDLActivity extends BaseActivity {

    /**
     * Module type codes. They are compared with HDLModulesBean.getTypeCode() to decide which
     * bottom tab is shown and which device list is loaded. They are also passed to
     * hdlMainAdapter.setList as the list's type; 0 is passed when the list is cleared.
     */
    public final static int TYPE_TV = 1;
    public final static int TYPE_LIGHT = 2;
    public final static int TYPE_AIR = 3;
    public final static int TYPE_DVD = 5;
    public final static int TYPE_CURTAIN = 6;
    public final static int TYPE_MUSIC = 7;
    public final static int TYPE_FLOOR = 17;

    //空调模式
    public final static int AIR_TYPE_MB = 1;//手控面板 spinner
    public final static int AIR_TYPE_HW = 2;//时控设备recycler
    public final static int AIR_TYPE_MK = 4;//模块recycler

    /**
     * Static selection slots for scenes, one per zone, where -1 means no scene is selected.
     * initRecycler appends one -1 for each zone of the current area and does not clear the list
     * first.
     */
    public static List<Integer> scenesSelectedPositions = new ArrayList<>();

    /**
     * Index of the selected zone inside the selected area's zone list. setType, getOneLight,
     * getAirData, getFloorData and notNullModules all read getZones().get(mainPosition), so it
     * must stay within range for the current area. It is reset to 0 in onCreate and whenever a new
     * area is picked.
     */
    public static int mainPosition = 0;
    public static boolean isUpdata = false;

    /**
     * Holds the live activity from onCreate until onDestroy and is null outside that span. It is
     * public, so setIsUpdata can be reached through it.
     */
    public static HDLActivity instance = null;

    //权限申请
    private static final int EXTERNAL_STORAGE_RECORD_AUDIO = 1;

    private static final String TAG = "HDLActivity";

    private ImageButton mSend;//语音按钮

    private TextView mSendTextView;//语音文字

    /**
     * Index of the selected area (one filtered project entry) in dataBean. Every send reads that
     * entry's projectParam for host, port, subnet, device id and credentials, so changing it also
     * changes where commands go.
     */
    private int modelPosition = 0;

    /**
     * Type code of the tab currently shown, starting as TYPE_LIGHT. The reply handlers udp_32,
     * udp_34, udp_1939 and udp_1940 push new status into hdlMainAdapter only while this matches
     * their own type. Without that check, a background reply would swap the visible list for
     * another type.
     */
    private int BOTTON_TYPE = 2;//照明类型

    /**
     * Light module of the current zone, refreshed by udp_32 and udp_34 after they write reply
     * levels into its devices. When it is set, setType shows its devices on the light tab, so
     * levels learned from replies are kept on display.
     */
    private HDLModulesBean responseModulesBean = null;

    /**
     * Scratch objects for musicListRespon2. They are recreated for each message and then swapped
     * for matching stored entries.
     */
    private MusicData musicData;
    private MusicType musicType;
    private MusicList musicList;
    private MusicSongInfo musicSongInfo;
    /**
     * At most one delayed song-list poster runs at a time. saveSongInfoThread only starts a new
     * one while this is null, and the thread sets it back to null when it finishes.
     */
    private Thread songThread;

    private RecyclerView modelRecycler, mainRecycler;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Everything stored under "hdl_keydata". dataBean is the subset kept for this screen, and
     * notNullModules also requires baseBean to be non-null.
     */
    private HDLBaseBean baseBean = null;
    private List<HDLDataBean> dataBean = null;

    /**
     * Reused buffer that setScreenBeans clears and refills on every call. Any adapter that was
     * handed this list sees its contents change on the next call.
     */
    private List<HDLScreensBean> hdlScreensBeans = new ArrayList<>();

    private Spinner spinnerOne, spinnerTow;

    private AreaSpinnerAdapter areaSpinnerAdapter;
    private PositionSpinnerAdapter positionSpinnerAdapter;

    private HdlModelAdapter modelAdapter;//近期场景的Adapter
    private HdlMainAdapter hdlMainAdapter;//主要部分的Adapter

    private RelativeLayout rlLight, rlCurtain, rlAir, rlTv, rlDVD, rlMusic, rl_floor;

    private TextView textLight, textCurtain, textAir, textTV, textDVD, textMusic, text_floor;//底部标签控件

    private ImageView imgLight, imgCurtain, imgAir, imgTv, imgDVD, imgMusic, img_floor;//底部图片控件

    private View vLight, vCurtain, vAir, vTv, vDVD, vMusic, v_floor;//底部View

    private Button testforArm;

    /**
     * Armed just before a curtain or air command is sent and cleared if the send throws. The 58337
     * reply case shows a toast only while it is set and then clears it, so only replies that
     * follow a user action produce a message.
     */
    private boolean isCurtain = false;

    /**
     * Per-zone copies of the air and floor devices, rebuilt on area and zone changes. The reply
     * handlers store the last raw status bytes in these lists as the device's cmd and read earlier
     * values back from them.
     */
    private List<HDLDevicesBean> airList = null;
    private List<HDLDevicesBean> floorList = null;

    /**
     * True after a 61444 reply matched the stored device MAC. Every sender then uses the device
     * port from projectParam with an empty host; otherwise it uses the server host and server
     * port. networkStatus resets it to false before each new probe.
     */
    private boolean isLocalMac = false;
    private boolean isFirse = false;

    /**
     * Marks a refresh in progress. refresh sets it, and the first 12304 reply after networkStatus
     * clears it. The 2-second callback in refresh reports success when isLocalMac is set or this
     * flag has been cleared.
     */
    private boolean isRefresh = false;

    /**
     * Limits the device-offline toast in the 12302 case to once per second. It is set when the
     * toast shows and cleared by a 1000 ms delayed task.
     */
    private boolean isOnline = false;
    private boolean isCanRecordAudio = false;

    /**
     * The first onResume comes right after onCreate, which already ran networkStatus through
     * initSpinner. This flag skips that first resume, and every later resume re-probes the network
     * with refresh(true).
     */
    private boolean isFirstResume = true;//Activity是否是首次Resume

    /**
     * Shared click handler for the header's right text and the bottom tabs. It resets every tab's
     * indicator, icon and label color first, so a header click also clears the highlight. The
     * header then runs a refresh with the wait dialog, and each tab calls onclickChanger with its
     * type code.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            defaultViewsState();
            switch (v.getId()) {
                case R.id.head_rightext:
                    refresh(false);
                    break;
                case R.id.rl_light:
                    onclickChanger(TYPE_LIGHT);
                    break;

                case R.id.rl_curtain:
                    onclickChanger(TYPE_CURTAIN);
                    break;

                case R.id.rl_air:
                    onclickChanger(TYPE_AIR);
                    break;

                case R.id.rl_tv:
                    onclickChanger(TYPE_TV);
                    break;

                case R.id.rl_dvd:
                    onclickChanger(TYPE_DVD);
                    break;

                case R.id.rl_music:
                    onclickChanger(TYPE_MUSIC);
                    break;

                case R.id.rl_floor:
                    onclickChanger(TYPE_FLOOR);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdl);

        context = this;

        instance = this;
        mainPosition = 0;

        // Registers myHandler to receive replies before any command is sent. onDestroy calls
        // ReceiveAndSendManager.Close to end this.
        ReceiveAndSendManager.Start(myHandler);


        initHead();

        // Reads the serialized project tree; the result is null when nothing has been stored under
        // that key.
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(HDLActivity.this, "hdl_keydata");

        Gson gson = new Gson();

        gson.toJson(baseBean);

        Intent intent = getIntent();

        //xqid
        int xqId = intent.getIntExtra("", 0);

        //mainId
        int mainId = intent.getIntExtra("mainId", 0);

        if (baseBean != null) {
            if (baseBean.getData() != null && baseBean.getData().size() > 0) {

                //过滤当前项目的数据
                dataBean = new ArrayList<>();
                // Keeps an entry only when its xqid, main id and main type (2) all match. For
                // example, with three stored entries of which one matches all three, dataBean ends
                // up with one element, and modelPosition 0 refers to it.
                for (int i = 0; i < baseBean.getData().size(); i++) {
                    if (baseBean.getData().get(i).getXqid() == xqId && baseBean.getData().get(i).getMain().getMainId() == mainId && baseBean.getData().get(i).getMain().getMainType() == 2)
                        dataBean.add(baseBean.getData().get(i));
                }

                GsonUtil.GsonString(dataBean);

                // Views, spinners and recyclers are built only for a non-empty selection. In the
                // other branches the content sections and the header action are hidden, so none of
                // the controls that index dataBean can be reached.
                if (dataBean != null && dataBean.size() > 0) {
                    initView();
                    initSpinner();
                    initRecycler();
                } else {
                    findViewById(R.id.model_layout).setVisibility(View.GONE);
                    findViewById(R.id.sbkz_text).setVisibility(View.GONE);
                    findViewById(R.id.position_layout).setVisibility(View.GONE);
                    findViewById(R.id.main_layout).setVisibility(View.GONE);
                    headRightext.setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.model_layout).setVisibility(View.GONE);
                findViewById(R.id.sbkz_text).setVisibility(View.GONE);
                findViewById(R.id.position_layout).setVisibility(View.GONE);
                findViewById(R.id.main_layout).setVisibility(View.GONE);
                headRightext.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.model_layout).setVisibility(View.GONE);
            findViewById(R.id.sbkz_text).setVisibility(View.GONE);
            findViewById(R.id.position_layout).setVisibility(View.GONE);
            findViewById(R.id.main_layout).setVisibility(View.GONE);
            headRightext.setVisibility(View.GONE);
        }
    }

    /**
     * 语音权限检测申请权限获取音频录制权限(targetSDK>=23)
     */
    private void requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasRecord = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO);
                if (hasRecord != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            EXTERNAL_STORAGE_RECORD_AUDIO);
                } else {
                    isCanRecordAudio = true;
                    new InitVoice(this, mSendTextView, mSend, isCanRecordAudio);
                }
            } else {
                isCanRecordAudio = true;
                new InitVoice(this, mSendTextView, mSend, isCanRecordAudio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(isFirstResume){
            isFirstResume = false;
        }else if (dataBean != null && dataBean.size() > 0) {
            // Later resumes re-probe the route quietly: refresh(true) shows no wait dialog and no
            // result toast.
            refresh(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the device adapter from its Rx stream before the receiver is closed. The
        // null check covers the empty-data path, where initRecycler never ran.
        if (hdlMainAdapter != null)
            hdlMainAdapter.unSubRx();
        ReceiveAndSendManager.Close();
        instance = null;
    }

    /**
     * Public reload. It rereads baseBean, but dataBean keeps the entries filtered in onCreate. The
     * area index returns to 0 and the area, zone and scene adapters are refilled from the first
     * area; the scene adapter gets all of that area's screens, not the zone-filtered list. The
     * device list shows the light module of the zone at the unchanged mainPosition. The adapters
     * must already exist, so this can only run after initSpinner and initRecycler.
     */
    public void setIsUpdata() {

        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(HDLActivity.this, "hdl_keydata");
        if (baseBean == null)
            return;
        modelPosition = 0;
        modelPosition = 0;
        areaSpinnerAdapter.setList(dataBean);
        positionSpinnerAdapter.setList(dataBean.get(modelPosition).getZones());
        modelAdapter.setList(dataBean.get(modelPosition).getScreens());
        HDLModulesBean modulesBean = getOneLight();
        hdlMainAdapter.setList(modulesBean == null ? null : modulesBean.getDevices(),TYPE_LIGHT);
    }

    /**
     * Builds the shared header. Back finishes the activity, the right text goes through the common
     * listener to refresh, and the right image is hidden.
     */
    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("");
        headRightext = (TextView) findViewById(R.id.head_rightext);

        headRightext.setOnClickListener(listener);

        findViewById(R.id.head_righimg).setVisibility(View.GONE);
        headRightext.setText("");
    }

    private void initView() {

        // The wait dialog is created here, and refresh shows it. A manual refresh therefore
        // depends on initView having run, which only happens when dataBean is non-empty.
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);

        modelRecycler = (RecyclerView) findViewById(R.id.model_recycler);
        mainRecycler = (RecyclerView) findViewById(R.id.main_recycler);
        spinnerOne = (Spinner) findViewById(R.id.spinner_one);
        spinnerTow = (Spinner) findViewById(R.id.spinner_tow);
        rlLight = (RelativeLayout) findViewById(R.id.rl_light);
        rlCurtain = (RelativeLayout) findViewById(R.id.rl_curtain);
        rlAir = (RelativeLayout) findViewById(R.id.rl_air);
        rlTv = (RelativeLayout) findViewById(R.id.rl_tv);

        vLight = findViewById(R.id.v_light);
        vCurtain = findViewById(R.id.v_curtain);
        vLight = findViewById(R.id.v_light);
        vAir = findViewById(R.id.v_air);
        vTv = findViewById(R.id.v_tv);

        imgLight = (ImageView) findViewById(R.id.img_light);
        imgCurtain = (ImageView) findViewById(R.id.img_curtain);
        imgAir = (ImageView) findViewById(R.id.img_air);
        imgTv = (ImageView) findViewById(R.id.img_tv);

        textLight = (TextView) findViewById(R.id.text_light);
        textCurtain = (TextView) findViewById(R.id.text_curtain);
        textAir = (TextView) findViewById(R.id.text_air);
        textTV = (TextView) findViewById(R.id.text_tv);
        textDVD = (TextView) findViewById(R.id.text_dvd);
        textMusic = (TextView) findViewById(R.id.text_music);

        text_floor = (TextView) findViewById(R.id.text_floor);
        rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
        v_floor = findViewById(R.id.v_floor);
        img_floor = (ImageView) findViewById(R.id.img_floor);
        rl_floor.setOnClickListener(listener);

        rlDVD = (RelativeLayout) findViewById(R.id.rl_dvd);
        vDVD = findViewById(R.id.v_dvd);
        imgDVD = (ImageView) findViewById(R.id.img_dvd);
        rlDVD.setOnClickListener(listener);

        rlMusic = (RelativeLayout) findViewById(R.id.rl_music);
        vMusic = findViewById(R.id.v_music);
        imgMusic = (ImageView) findViewById(R.id.img_music);
        rlMusic.setOnClickListener(listener);

        textLight = (TextView) findViewById(R.id.text_light);
        textCurtain = (TextView) findViewById(R.id.text_curtain);
        textAir = (TextView) findViewById(R.id.text_air);

        rlLight.setOnClickListener(listener);
        rlCurtain.setOnClickListener(listener);
        rlAir.setOnClickListener(listener);
        rlTv.setOnClickListener(listener);

        mSend = (ImageButton) findViewById(R.id.send_btn);
        mSendTextView = (TextView) findViewById(R.id.send_text_view);

        //隐藏语音
        mSend.setVisibility(View.GONE);
        mSendTextView.setVisibility(View.GONE);

        testforArm = (Button) findViewById(R.id.testforArm);
        // Test button: sends command HDL_SWITCH_TYPE[7] with an empty payload to subnet 1, device
        // 1 at the area's server host and port. Any failure, such as a port that is not a number,
        // is swallowed, and the button text is reset after the send.
        testforArm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (testforArm.getText().equals("")) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], 1, 1, new byte[]{}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        testforArm.setText("");
                    } else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], 1, 1, new byte[]{}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        testforArm.setText("");
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fills the area spinner with dataBean and the zone spinner with the first area's zones. It
     * shows a tab for every module type of the first zone and caches the air and floor copies.
     * After the selection listeners are attached, it starts the network probe.
     */
    private void initSpinner() {
        if (baseBean == null)
            return;
        if (dataBean == null || dataBean.size() <= 0)
            return;

        areaSpinnerAdapter = new AreaSpinnerAdapter(context, dataBean);
        positionSpinnerAdapter = new PositionSpinnerAdapter(context, dataBean.get(0).getZones());
        if (positionSpinnerAdapter.getCount() > 0) {
            // Shows the tabs of zone 0 before the spinner fires its first selection. The zone
            // listener repeats this whenever the zone changes.
            checkViewsForShowing(positionSpinnerAdapter.getItem(0));
        }
        spinnerOne.setAdapter(areaSpinnerAdapter);
        spinnerTow.setAdapter(positionSpinnerAdapter);
        airList = getAirChang();
        floorList = getFloorData();

        // Picking an area sets modelPosition, moves the zone back to 0 and refills the zone list.
        // The scene row gets every screen of the area. The zone-0 light module is then shown and
        // its status is read. Without a light module the list is cleared with type 0, and no read
        // is sent.
        spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HdlMainAdapter.is_button_type_change = true;
                modelPosition = position;
                mainPosition = 0;
                positionSpinnerAdapter.setList(dataBean.get(modelPosition).getZones());
                modelAdapter.setList(dataBean.get(modelPosition).getScreens());

                HDLModulesBean modulesBean = getOneLight();
                airList = getAirChang();
                floorList = getFloorData();
                if (modulesBean == null) {
                    hdlMainAdapter.setList(null,0);
                    return;
                }
                hdlMainAdapter.setList(modulesBean.getDevices(),TYPE_LIGHT);
                readLightStatus(modulesBean.getDevices());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picking a zone resets the tab highlight, hides the tabs and stores the new index. It
        // filters the scenes by room id and rebuilds the air and floor copies. mainViewState then
        // loads a device list and highlights a tab. After that, each module in the zone shows its
        // tab, and light modules also get a status read. A zone without modules clears the device
        // list.
        spinnerTow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HdlMainAdapter.is_button_type_change = true;

                defaultViewsState();

                hideViews();

                mainPosition = position;
                HDLZonesBean zonesBean = positionSpinnerAdapter.getItem(mainPosition);
                modelAdapter.setList(setScreenBeans(zonesBean));
                airList = getAirChang();
                floorList = getFloorData();
                mainViewState(zonesBean);

                if (zonesBean.getModules() != null && zonesBean.getModules().size() > 0) {

                    for (HDLModulesBean bean : zonesBean.getModules()) {


                        if (bean.getTypeCode() == TYPE_LIGHT) {
                            rlLight.setVisibility(View.VISIBLE);
                            readLightStatus(bean.getDevices());
                        } else if (bean.getTypeCode() == TYPE_CURTAIN) {
                            rlCurtain.setVisibility(View.VISIBLE);
                        } else if (bean.getTypeCode() == TYPE_AIR) {
                            rlAir.setVisibility(View.VISIBLE);
                        } else if (bean.getTypeCode() == TYPE_TV) {
                            rlTv.setVisibility(View.VISIBLE);
                        } else if (bean.getTypeCode() == TYPE_DVD) {
                            rlDVD.setVisibility(View.VISIBLE);
                        } else if (bean.getTypeCode() == TYPE_MUSIC) {
                            rlMusic.setVisibility(View.VISIBLE);
                        } else if (bean.getTypeCode() == TYPE_FLOOR) {
                            rl_floor.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    hdlMainAdapter.setList(null,0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs last, because it reads dataBean.get(modelPosition).getProjectParam(), which needs a
        // non-empty dataBean.
        networkStatus();
    }

    /**
     * Hides the light, curtain, air, TV, DVD and music tabs before the zone listener shows again
     * the tabs its modules need.
     */
    private void hideViews() {
        rlLight.setVisibility(View.GONE);
        rlCurtain.setVisibility(View.GONE);
        rlAir.setVisibility(View.GONE);
        rlTv.setVisibility(View.GONE);
        rlDVD.setVisibility(View.GONE);
        rlMusic.setVisibility(View.GONE);
    }

    /**
     * Puts the tab bar back to its unselected look. textColorChanger(-1) matches no label id, so
     * only the color reset runs; the six indicators are then hidden and the default icons
     * restored.
     */
    private void defaultViewsState() {
        textColorChanger(-1);
        vLight.setVisibility(View.GONE);
        vCurtain.setVisibility(View.GONE);
        vAir.setVisibility(View.GONE);
        vTv.setVisibility(View.GONE);
        vDVD.setVisibility(View.GONE);
        vMusic.setVisibility(View.GONE);

        imgLight.setImageResource(R.drawable.jy_nav_light);
        imgAir.setImageResource(R.drawable.jy_nav_airco);
        imgCurtain.setImageResource(R.drawable.jy_nav_window);
        imgTv.setImageResource(R.drawable.jy_tvw);
        imgDVD.setImageResource(R.drawable.jy_nav_dvd);
        imgMusic.setImageResource(R.drawable.jy_nav_music);
    }

    /**
     * Walks the zone's modules in order. Each one sets BOTTON_TYPE and loads its devices until a
     * light, curtain, air, TV, DVD or music module is reached; that module's tab is highlighted
     * and the loop stops. Example: with modules [floor 17, air 3], the floor list is loaded, then
     * replaced by the air list, the air tab is lit and BOTTON_TYPE ends at 3. With only a floor
     * module, its list stays loaded and no tab is highlighted.
     */
    private void mainViewState(HDLZonesBean zonesBean) {
        if (zonesBean.getModules() == null)
            return;
        for (HDLModulesBean bean : zonesBean.getModules()) {

            BOTTON_TYPE = bean.getTypeCode();
            hdlMainAdapter.setList(bean.getDevices(),BOTTON_TYPE);

            if (bean.getTypeCode() == TYPE_LIGHT) {
                vLight.setVisibility(View.VISIBLE);
                imgLight.setImageResource(R.mipmap.hdl_light_on);
                textColorChanger(textLight.getId());
                break;
            } else if (bean.getTypeCode() == TYPE_CURTAIN) {
                vCurtain.setVisibility(View.VISIBLE);
                imgCurtain.setImageResource(R.mipmap.hdl_curtain_on);
                textColorChanger(textCurtain.getId());
                break;
            } else if (bean.getTypeCode() == TYPE_AIR) {
                vAir.setVisibility(View.VISIBLE);
                imgAir.setImageResource(R.mipmap.hdl_air_on);
                textColorChanger(textAir.getId());
                break;
            } else if (bean.getTypeCode() == TYPE_TV) {
                vTv.setVisibility(View.VISIBLE);
                imgTv.setImageResource(R.mipmap.jy_tv_icon);
                textColorChanger(textTV.getId());
                break;
            } else if (bean.getTypeCode() == TYPE_DVD) {
                vDVD.setVisibility(View.VISIBLE);
                imgDVD.setImageResource(R.mipmap.app_dvd_icon);
                textColorChanger(textDVD.getId());
                break;
            }  else if (bean.getTypeCode() == TYPE_MUSIC) {
                vMusic.setVisibility(View.VISIBLE);
                imgMusic.setImageResource(R.mipmap.app_hdl_music_icon);
                textColorChanger(textMusic.getId());
                break;
            }

        }
    }

    /**
     * Highlights the tab for one type code, including floor, without changing the device list.
     * onclickChanger calls it after defaultViewsState has cleared the previous highlight.
     */
    private void mainViewState2(int code) {

        if (code == TYPE_LIGHT) {
            vLight.setVisibility(View.VISIBLE);
            imgLight.setImageResource(R.mipmap.hdl_light_on);
            textColorChanger(textLight.getId());
        } else if (code == TYPE_CURTAIN) {
            vCurtain.setVisibility(View.VISIBLE);
            imgCurtain.setImageResource(R.mipmap.hdl_curtain_on);
            textColorChanger(textCurtain.getId());
        } else if (code == TYPE_AIR) {
            vAir.setVisibility(View.VISIBLE);
            imgAir.setImageResource(R.mipmap.hdl_air_on);
            textColorChanger(textAir.getId());
        } else if (code == TYPE_TV) {
            vTv.setVisibility(View.VISIBLE);
            imgTv.setImageResource(R.mipmap.jy_tv_icon);
            textColorChanger(textTV.getId());
        } else if (code == TYPE_DVD) {
            vDVD.setVisibility(View.VISIBLE);
            imgDVD.setImageResource(R.mipmap.app_dvd_icon);
            textColorChanger(textDVD.getId());
        } else if (code == TYPE_MUSIC) {
            vMusic.setVisibility(View.VISIBLE);
            imgMusic.setImageResource(R.mipmap.app_hdl_music_icon);
            textColorChanger(textMusic.getId());
        }else if (code == TYPE_FLOOR) {
            v_floor.setVisibility(View.VISIBLE);
            img_floor.setImageResource(R.mipmap.fan_zhi_dinuan_jpg4);
            textColorChanger(text_floor.getId());
        }

    }

    /**
     * Makes the tab for one module type visible. Unknown codes are ignored, so a module with an
     * unlisted type gets no tab.
     */
    private void showViews(int code) {

        if (code == TYPE_LIGHT) {
            rlLight.setVisibility(View.VISIBLE);
        } else if (code == TYPE_CURTAIN) {
            rlCurtain.setVisibility(View.VISIBLE);
        } else if (code == TYPE_AIR) {
            rlAir.setVisibility(View.VISIBLE);
        } else if (code == TYPE_TV) {
            rlTv.setVisibility(View.VISIBLE);
        } else if (code == TYPE_DVD) {
            rlDVD.setVisibility(View.VISIBLE);
        } else if (code == TYPE_MUSIC) {
            rlMusic.setVisibility(View.VISIBLE);
        } else if (code == TYPE_FLOOR) {
            rl_floor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the union of tabs for the zone's module types. For example, modules of types 2, 2 and
     * 6 show the light and curtain tabs.
     */
    private void checkViewsForShowing(HDLZonesBean zonesBean) {
        if (zonesBean.getModules() != null && zonesBean.getModules().size() > 0) {

            for (HDLModulesBean bean : zonesBean.getModules()) {
                showViews(bean.getTypeCode());
            }
        }
    }

    /**
     * Chooses between the local and the server route. It clears isLocalMac and arms isLocalHandler
     * for the next 12304 reply. On Wi-Fi it sends the MAC probe three times, 100 ms apart, and
     * blocks the calling thread for about 300 ms. If no 61444 reply has set isLocalMac after 1500
     * ms, it falls back to the server request udp_300d. Off Wi-Fi it goes straight to udp_300d.
     */
    public void networkStatus() {
        isLocalMac = false;
        isLocalHandler = true;

        final String userName = dataBean.get(modelPosition).getProjectParam().getUserName();
        final String groupRemark = dataBean.get(modelPosition).getProjectParam().getDesc();
        final String serverHost = dataBean.get(modelPosition).getProjectParam().getServerHost();
        final String serverPort = dataBean.get(modelPosition).getProjectParam().getServerPort();

        if (NetUtils.isWifi(context)) {

            int i = 3;

            while (i > 0) {
                i--;
                try {
                    Thread.sleep(100);
                    getLocalMac();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isLocalMac)
                        HdlUtil.getInstance().udp_300d(userName, groupRemark, serverHost, serverPort);
                }
            }, 1500);
        } else {
            HdlUtil.getInstance().udp_300d(userName, groupRemark, serverHost, serverPort);
        }
    }

    /**
     * Sends command HDL_SWITCH_TYPE[11], with an empty payload, to the project's own subnet and
     * device id at devHost and devPort. A bad host or a port that is not a number is only logged.
     * isLocalMac is set in the handler's 61444 case, which compares a reply with devMac.
     */
    private void getLocalMac() {
        try {
            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[11], dataBean.get(modelPosition).getProjectParam().getSubNetID(),
                    dataBean.get(modelPosition).getProjectParam().getDevID(),
                    new byte[]{},
                    dataBean.get(modelPosition).getProjectParam().getDevHost(),
                    Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
        } catch (UnknownHostException | NumberFormatException e) {
            Log.e(TAG, "onClickItem: 灯光模式开关异常", e);
            e.printStackTrace();
        }
    }

    /**
     * Returns fresh HDLDevicesBean objects for the zone's air devices, copying type, name, module
     * id, id and cmd into each. udp_1939 can then give a copy a new cmd through setCmd without
     * replacing the module's own cmd. It returns null when the zone has no modules or no air
     * devices.
     */
    private List<HDLDevicesBean> getAirChang() {
        if (!notNullModules())
            return null;

        List<HDLDevicesBean> list = getAirData();

        if (list == null || list.size() <= 0)
            return null;

        List<HDLDevicesBean> deviceSet = new ArrayList<>();

        for (HDLDevicesBean bean : list) {
            HDLDevicesBean devicesBean = new HDLDevicesBean();
            devicesBean.setType(bean.getType());
            devicesBean.setName(bean.getName());
            devicesBean.setModuleId(bean.getModuleId());
            devicesBean.setId(bean.getId());
            devicesBean.setCmd(bean.getCmd());

            deviceSet.add(devicesBean);
        }
        return deviceSet;
    }

    /**
     * The scene row scrolls horizontally and the device list vertically, with spacing taken from
     * the realplay_text_size dimension. The scene adapter starts with zone 0's scenes. The device
     * adapter starts with the current zone's light devices, or with null when there is none.
     * scenesSelectedPositions grows by one -1 per zone of the current area.
     */
    private void initRecycler() {
        modelRecycler = (RecyclerView) findViewById(R.id.model_recycler);
        mainRecycler = (RecyclerView) findViewById(R.id.main_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        modelRecycler.setLayoutManager(layoutManager);

        //为每个区域添加场景选中位置，-1表示未选中
        for (int i = 0; i < dataBean.get(modelPosition).getZones().size(); i++) {
            scenesSelectedPositions.add(-1);
        }

        modelAdapter = new HdlModelAdapter(context, setScreenBeans(dataBean.get(modelPosition).getZones().get(0)), listenerModel);
        modelRecycler.setAdapter(modelAdapter);

        mainRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.realplay_text_size);
        mainRecycler.addItemDecoration(new SpaceItemDecoration(spacingInPixels, true));

        final HDLModulesBean modulesBean = getOneLight();
        if (modulesBean != null) {
            hdlMainAdapter = new HdlMainAdapter(context, modulesBean.getDevices(), itemClickLitener);
            // The light status read waits 1000 ms. Its route is picked at send time from
            // isLocalMac, which a 61444 reply to the probe from initSpinner may set during that
            // delay.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readLightStatus(modulesBean.getDevices());
                }
            }, 1000);

        } else {
            hdlMainAdapter = new HdlMainAdapter(context, null, itemClickLitener);
        }


        mainRecycler.setAdapter(hdlMainAdapter);
    }

    /**
     * Re-runs the route probe. A manual refresh also shows the wait dialog and, 2000 ms later,
     * dismisses it and reports the result. For example, a server-route reply on 12304 clears
     * isRefresh before the 2 seconds pass, so success is reported; with no reply and no local
     * match, failure is reported.
     */
    private void refresh(boolean isResumeRefresh) {
        isRefresh = true;

        if(!isResumeRefresh){
            mWaitDialog.show();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //2秒后关闭等待框并提示刷新结果
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                    }

                    if (isLocalMac || !isRefresh) {
                        Tools.showToast(context, "刷新连接成功！");
                    } else {
                        Tools.showToast(context, "刷新连接失败，请检查你的网络！");
                    }
                }
            }, 2000);
        }

        networkStatus();
    }

    /**
     * Switching tabs highlights the chosen type, records it in BOTTON_TYPE so reply handlers know
     * what is visible, raises the adapter's type-change flag, and loads that type's devices.
     */
    private void onclickChanger(int type) {
        mainViewState2(type);
        BOTTON_TYPE = type;
        HdlMainAdapter.is_button_type_change = true;
        setType(type);
    }

    /**
     * Resets all seven bottom labels to one color, then gives only the label whose id equals vid
     * the highlight color. Any id that is not one of these labels, such as -1, leaves all of them
     * at the reset color.
     */
    private void textColorChanger(int vid) {
        textLight.setTextColor(Color.parseColor(""));
        textCurtain.setTextColor(Color.parseColor(""));
        textAir.setTextColor(Color.parseColor(""));
        textTV.setTextColor(Color.parseColor(""));
        textDVD.setTextColor(Color.parseColor(""));
        textMusic.setTextColor(Color.parseColor(""));
        text_floor.setTextColor(Color.parseColor(""));
        switch (vid) {
            case R.id.text_light:
                textLight.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_curtain:
                textCurtain.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_air:
                textAir.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_tv:
                textTV.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_dvd:
                textDVD.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_music:
                textMusic.setTextColor(Color.parseColor(""));
                break;
            case R.id.text_floor:
                text_floor.setTextColor(Color.parseColor(""));
                break;
            default:
                break;
        }
    }

    /**
     * Loads the devices of the first matching module that has devices. Light, air and floor stop
     * there: the light tab prefers responseModulesBean's devices once a reply has filled it, and
     * air and floor also send status reads. For other types the loop continues, so a later module
     * of the same type with devices replaces the list. When no module of that type has devices,
     * the list is cleared with type 0.
     */
    private synchronized void setType(int temp) {
        if (!notNullModules())
            return;

        List<HDLModulesBean> data = dataBean.get(modelPosition).getZones().get(mainPosition).getModules();
        if (data == null || data.size() <= 0)
            return;

        boolean isData = false;
        for (HDLModulesBean bean : data) {
            if (temp == bean.getTypeCode()) {
                if (bean.getDevices() == null || bean.getDevices().size() <= 0)
                    continue;
                hdlMainAdapter.setList(bean.getDevices(),temp);
                Log.i("====bean====", bean.getDevices().get(0).getCmd().toString());
                isData = true;
                if (temp == TYPE_LIGHT && responseModulesBean != null && responseModulesBean.getDevices() != null) {
                    hdlMainAdapter.setList(responseModulesBean.getDevices(),temp);
                    break;
                } else if (temp == TYPE_AIR) {
                    readAirStatus(bean.getDevices());
                    break;
                } else if (temp == TYPE_FLOOR) {
                    readFloorStatus(bean.getDevices());
                    break;
                }
            }
        }
        if (!isData) {
            hdlMainAdapter.setList(null,0);
        }
    }

    /**
     * First light module of the current zone, or null when the zone has none or notNullModules
     * fails.
     */
    private HDLModulesBean getOneLight() {
        if (!notNullModules())
            return null;

        List<HDLModulesBean> modulesList = dataBean.get(modelPosition).getZones().get(mainPosition).getModules();
        for (HDLModulesBean bean : modulesList) {
            if (bean.getTypeCode() == TYPE_LIGHT)
                return bean;
        }
        return null;
    }

    /**
     * One-shot flag that networkStatus arms. Only the first 12304 reply afterwards is acted on,
     * and that reply clears it.
     */
    private boolean isLocalHandler;

    /**
     * List names and list numbers, keyed by the device tag (subnet id followed by device id).
     * Names and numbers are deduplicated on their own and later paired by index.
     */
    private Map<String, List<String>> ListNames;
    private Map<String, List<String>> ListNums;
    /**
     * Song names and song numbers, keyed by the three-character list number rather than by device.
     */
    private Map<String, List<String>> SongNames;
    private Map<String, List<String>> SongNums;
    /**
     * Expected playlist count per device tag, filled by musicRespon from the MUSIC_DISPLINE1 text.
     * The playlist summary is posted once the stored list numbers reach this count.
     */
    private Map<String, Integer> ListCounts = new HashMap<>();
    /**
     * Handles list and song replies, picked by the four bytes at offset 5. A list reply stores its
     * number (bytes 12 to 14) and its name from byte 18, leaving off the last 4 bytes; a 40-byte
     * reply gives 18 name bytes. When a device's count of numbers reaches ListCounts, each number
     * is joined with its name, the results are sorted and posted as type 4. Fixed-width numbers
     * keep the sort in numeric order, so "003" comes before "012".
     */
    private synchronized void musicListRespon(CommandData commandData, String DeviceTag) {
        byte[] bytes = commandData.AddBytes;
        byte[] tag = new byte[4];    //头
        byte[] byte_listnum = new byte[3];    //歌单号
        byte[] byte_songnum = new byte[3];    //歌曲号
        // Needs at least 9 bytes to read the tag. Each branch also needs a positive content
        // length, which makes every later fixed offset fall inside the array.
        if (bytes == null || bytes.length < 5 + tag.length)
            return;
        System.arraycopy(bytes, 5, tag, 0, tag.length);
        if (Arrays.equals(Constants.MUSIC_HEAD_LIST, tag)) {
            Log.i("===musicListRespon===", "List");
            if (ListNames == null)
                ListNames = new HashMap<>();
            if (ListNums == null)
                ListNums = new HashMap<>();
            if (ListNames.get(DeviceTag) == null)
                ListNames.put(DeviceTag, new ArrayList<String>());
            if (ListNums.get(DeviceTag) == null)
                ListNums.put(DeviceTag, new ArrayList<String>());
            int content_lenght = bytes.length - 22;
            if (content_lenght > 0) {
                byte[] list_content = new byte[content_lenght];    //同步显示模式:标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌单名
                System.arraycopy(bytes, 18, list_content, 0, content_lenght);
                System.arraycopy(bytes, 12, byte_listnum, 0, byte_listnum.length);
                try {
                    String list_name = new String(list_content, "Unicode");
                    Log.i("===musicListRespon===", list_name + "");
                    if (!ListNames.get(DeviceTag).contains(list_name)) {
                        ListNames.get(DeviceTag).add(list_name);
                    }
                    String list_nums = new String(byte_listnum);
                    Log.i("===musicListRespon===", list_nums + "");
                    if (!ListNums.get(DeviceTag).contains(list_nums)) {
                        ListNums.get(DeviceTag).add(list_nums);
                        if (ListCounts.get(DeviceTag) != null && ListNums.get(DeviceTag).size() == ListCounts.get(DeviceTag)) {
                            Log.i("===ListCounts===", "ListCounts:" + ListNums.get(DeviceTag).size());
                            List<String> listInfo = new ArrayList<>();
                            for (int i = 0; i < ListNames.get(DeviceTag).size(); i++) {
                                listInfo.add(ListNums.get(DeviceTag).get(i) + ListNames.get(DeviceTag).get(i));
                            }
                            Collections.sort(listInfo);
                            List<Object> datas = new ArrayList<>();
                            datas.add(listInfo);
                            rxPost(4, 0, datas);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("===musicListRespon===", "");
            }
        } else if (Arrays.equals(Constants.MUSIC_HEAD_SONG, tag)) {//标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌曲号(3)+歌名
            Log.i("===musicListRespon===", "Song");
            if (SongNames == null)
                SongNames = new HashMap<>();
            if (SongNums == null)
                SongNums = new HashMap<>();
            // A song reply carries the list number at bytes 12 to 14 and the song number at 15 to
            // 17. The name starts at 21 and runs to 4 bytes before the end, so a 40-byte reply
            // gives a 15-byte name.
            int content_lenght = bytes.length - 25;
            if (content_lenght > 0) {
                byte[] song_content = new byte[content_lenght];    //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌曲名，不包括前面的歌曲号
                System.arraycopy(bytes, 21, song_content, 0, song_content.length);
                System.arraycopy(bytes, 15, byte_songnum, 0, byte_songnum.length);
                System.arraycopy(bytes, 12, byte_listnum, 0, byte_listnum.length);
                try {
                    String song_name = new String(song_content, "Unicode");
                    String song_num = new String(byte_songnum);
                    String list_num = new String(byte_listnum);
                    if (SongNames.get(list_num) == null)
                        SongNames.put(list_num, new ArrayList<String>());
                    if (SongNums.get(list_num) == null)
                        SongNums.put(list_num, new ArrayList<String>());
                    if (!SongNames.get(list_num).contains(song_name)) {
                        SongNames.get(list_num).add(song_name);
                    }
                    if (!SongNums.get(list_num).contains(song_num)) {
                        SongNums.get(list_num).add(song_num);
                        Log.i("", "");
                        // Song "008" asks for songs from "009". song_shifenwei and song_baifenwei
                        // ask for the next song after other multiples of 8, so songs are requested
                        // in batches of eight.
                        if (bytes[15] == '0' && bytes[16] == '0' && bytes[17] == '8')
                            hdlMainAdapter.sendSongCMD(list_num, "009");//先于saveSongInfoThread
                        song_shifenwei(list_num, bytes);
                        song_baifenwei(list_num, bytes);
                        // A new song schedules the sorted song list to be posted after 2000 ms.
                        // The 500 ms call below only starts a poster when none is pending, as with
                        // a repeated song.
                        saveSongInfoThread(list_num, 2000);
                    }
                    saveSongInfoThread(list_num, 500);
                    Log.i("===musicListRespon===", "" + song_name);
                    Log.i("===musicListRespon===", "" + song_num);
                    Log.i("===musicListRespon===", "" + list_num);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("===musicListRespon===", "");
            }
        }
    }

    /**
     * Builds a tree for each device: MusicData under hdlMusicBean, then types, lists and songs. At
     * each level a fresh object is replaced by the stored one with the same id; otherwise the
     * fresh object is given the id and appended. A new type then requests its lists from "001",
     * and a new list requests its songs from "001". Lists and songs that arrive before their
     * parent are logged and dropped.
     */
    private void musicListRespon2(CommandData commandData) {
        synchronized (this) {
            musicData = new MusicData();
            musicType = new MusicType();
            musicList = new MusicList();
            musicSongInfo = new MusicSongInfo();
            // For example, subnet 1 and device 12 give the tag "112".
            String DeviceTag = "" + commandData.SourceSubnetID + commandData.SourceDeviceID;        //根据子网号和设备号拼成tag做标记
            if (hdlMusicBean.getMusicdata() == null) {
                musicData.setMusicid(DeviceTag);
                List<MusicData> data = new ArrayList<>();
                data.add(musicData);
                hdlMusicBean.setMusicdata(data);
            } else if (hdlMusicBean.getMusicdata().size() > 0) {
                for (int i = 0; i < hdlMusicBean.getMusicdata().size(); i++) {
                    if (hdlMusicBean.getMusicdata().get(i).getMusicid().equals(DeviceTag)) {
                        musicData = hdlMusicBean.getMusicdata().get(i);
                    }
                }
                if (musicData.getMusicid().equals("")) {
                    musicData.setMusicid(DeviceTag);
                    hdlMusicBean.getMusicdata().add(musicData);
                }
            }
            byte[] bytes = commandData.AddBytes;
            byte[] tag = new byte[4];    //头
            byte[] byte_typenum = new byte[3], byte_listnum = new byte[3], byte_songnum = new byte[3];    //分类号    //歌单号    //歌曲号
            if (bytes == null || bytes.length < 5 + tag.length)
                return;
            System.arraycopy(bytes, 5, tag, 0, tag.length);
            if (Arrays.equals(Constants.MUSIC_HEAD_TYPE, tag)) {
                Log.i("===musicListRespon===", "Type");
                // A type reply carries the type number at bytes 9 to 11 and the name from byte 15,
                // leaving off the last 4 bytes. If decoding fails, the placeholder "typename" is
                // kept.
                int typecontent_lenght = bytes.length - 19;
                if (typecontent_lenght > 0) {
                    byte[] type_content = new byte[typecontent_lenght];    //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+分类名
                    System.arraycopy(bytes, 15, type_content, 0, typecontent_lenght);
                    System.arraycopy(bytes, 9, byte_typenum, 0, byte_typenum.length);
                    String type_num = new String(byte_typenum);
                    String type_name = "typename";
                    try {
                        type_name = new String(type_content, "Unicode");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (musicData.getMusictypes() == null) {
                        musicType.setTypename(type_name);
                        musicType.setTypeid(type_num);
                        List<MusicType> musicTypes = new ArrayList<>();
                        musicTypes.add(musicType);
                        musicData.setMusictypes(musicTypes);
                        hdlMainAdapter.sendSongListCMD(type_num, "001");//本地分类添加完再去获取歌单
                    } else if (musicData.getMusictypes().size() > 0) {
                        for (int i = 0; i < musicData.getMusictypes().size(); i++) {
                            if (musicData.getMusictypes().get(i).getTypeid().equals(type_num)) {
                                musicType = musicData.getMusictypes().get(i);
                            }
                        }
                        if (musicType.getTypename().equals("")) {
                            musicType.setTypename(type_name);
                            musicType.setTypeid(type_num);
                            musicData.getMusictypes().add(musicType);
                            hdlMainAdapter.sendSongListCMD(type_num, "001");//本地分类添加完再去获取歌单
                        }
                    }
                    Log.i("===musicListRespon===", type_name + "");
                    Log.i("===musicListRespon===", type_num + "");
                }
            } else if (Arrays.equals(Constants.MUSIC_HEAD_LIST, tag)) {
                Log.i("===musicListRespon===", "List");
                // The list layout matches musicListRespon, with the type number added at bytes 9
                // to 11. That number finds the parent type; the list number finds or adds the
                // list.
                int content_lenght = bytes.length - 22;
                if (content_lenght > 0) {
                    byte[] list_content = new byte[content_lenght];    //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌单名
                    System.arraycopy(bytes, 18, list_content, 0, content_lenght);
                    System.arraycopy(bytes, 12, byte_listnum, 0, byte_listnum.length);
                    System.arraycopy(bytes, 9, byte_typenum, 0, byte_typenum.length);
                    String type_num = new String(byte_typenum);
                    String list_num = new String(byte_listnum);
                    String list_name = "listname";
                    try {
                        list_name = new String(list_content, "Unicode");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (musicData.getMusictypes() == null) {
                        Log.i("LISTgetMusictypes null", new String(commandData.AddBytes));
                        return;
                    }
                    if (musicData.getMusictypes().size() > 0) {
                        for (int i = 0; i < musicData.getMusictypes().size(); i++) {
                            if (musicData.getMusictypes().get(i).getTypeid().equals(type_num)) {
                                musicType = musicData.getMusictypes().get(i);
                            }
                        }
                        if (musicType.getMisiclist() == null) {
                            musicList.setListid(list_num);
                            musicList.setListname(list_name);
                            List<MusicList> lists = new ArrayList<>();
                            lists.add(musicList);
                            musicType.setMisiclist(lists);
                            hdlMainAdapter.sendSongCMD(list_num, "001");//本地歌单添加完再去获取歌曲
                        } else if (musicType.getMisiclist().size() > 0) {
                            for (int i = 0; i < musicType.getMisiclist().size(); i++) {
                                if (musicType.getMisiclist().get(i).getListid().equals(list_num)) {
                                    musicList = musicType.getMisiclist().get(i);
                                }
                            }
                            if (musicList.getListid().equals("")) {
                                musicList.setListid(list_num);
                                musicList.setListname(list_name);
                                musicType.getMisiclist().add(musicList);
                                hdlMainAdapter.sendSongCMD(list_num, "001");//本地歌单添加完再去获取歌曲
                            }
                        }
                        Log.i("===musicListRespon===", list_name + "");
                        Log.i("===musicListRespon===", list_num + "");
                    }
                } else {
                    Log.i("===musicListRespon===", "");
                }
            } else if (Arrays.equals(Constants.MUSIC_HEAD_SONG, tag)) {        //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌曲号(3)+歌名
                Log.i("===musicListRespon===", "Song");
                // The song layout matches musicListRespon's song branch, with the type number
                // added at bytes 9 to 11. Type and list numbers locate the list. Only songs added
                // after the first one trigger the multiple-of-8 follow-up requests.
                int content_lenght = bytes.length - 25;
                if (content_lenght > 0) {
                    byte[] song_content = new byte[content_lenght];    //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌曲名，不包括前面的歌曲号
                    System.arraycopy(bytes, 21, song_content, 0, song_content.length);
                    System.arraycopy(bytes, 15, byte_songnum, 0, byte_songnum.length);
                    System.arraycopy(bytes, 12, byte_listnum, 0, byte_listnum.length);
                    System.arraycopy(bytes, 9, byte_typenum, 0, byte_typenum.length);
                    String list_num = new String(byte_listnum);
                    String type_num = new String(byte_typenum);
                    String song_num = new String(byte_songnum);
                    String song_name = "songname";
                    try {
                        song_name = new String(song_content, "Unicode");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (musicData.getMusictypes() == null) {
                        Log.i("SONGgetMusictypes null", new String(commandData.AddBytes));
                        return;
                    }
                    if (musicData.getMusictypes().size() > 0) {
                        for (int i = 0; i < musicData.getMusictypes().size(); i++) {
                            if (musicData.getMusictypes().get(i).getTypeid().equals(type_num)) {
                                musicType = musicData.getMusictypes().get(i);
                            }
                        }
                        if (musicType.getMisiclist() == null) {
                            Log.i("SONGgetMisiclist null", new String(commandData.AddBytes));
                            return;
                        }
                        if (musicType.getMisiclist().size() > 0) {
                            for (int i = 0; i < musicType.getMisiclist().size(); i++) {
                                if (musicType.getMisiclist().get(i).getListid().equals(list_num)) {
                                    musicList = musicType.getMisiclist().get(i);
                                }
                            }
                            if (musicList.getMusicsonginfo() == null) {
                                synchronized (this) {
                                    musicSongInfo.setSongid(song_num);
                                    musicSongInfo.setSongname(song_name);
                                    List<MusicSongInfo> musicSongInfos = new ArrayList<>();
                                    musicSongInfos.add(musicSongInfo);
                                    musicList.setMusicsonginfo(musicSongInfos);
                                    if (bytes[15] == '0' && bytes[16] == '0' && bytes[17] == '8')
                                        hdlMainAdapter.sendSongCMD(list_num, "009");
                                }
                            } else if (musicList.getMusicsonginfo().size() > 0) {
                                for (int i = 0; i < musicList.getMusicsonginfo().size(); i++) {
                                    if (musicList.getMusicsonginfo().get(i).getSongid().equals(song_num)) {
                                        musicSongInfo = musicList.getMusicsonginfo().get(i);
                                    }
                                }
                                if (musicSongInfo.getSongid().equals("")) {
                                    musicSongInfo.setSongid(song_num);
                                    musicSongInfo.setSongname(song_name);
                                    musicList.getMusicsonginfo().add(musicSongInfo);
                                    if (bytes[15] == '0' && bytes[16] == '0' && bytes[17] == '8')
                                        hdlMainAdapter.sendSongCMD(list_num, "009");
                                    song_shifenwei(list_num, bytes);
                                    song_baifenwei(list_num, bytes);
                                }
                            }
                        }
                    }
                    Log.i("===musicListRespon===", song_name + "");
                    Log.i("===musicListRespon===", song_num + "");
                    Log.i("===musicListRespon===", list_num + "");
                } else {
                    Log.i("===musicListRespon===", "");
                }
            }
        }
    }

    /**
     * Handles two-digit song numbers (first digit '0', second not '0'). Digits 16 and 17 are read
     * as a number, and at a multiple of 8 the next number is requested with a leading "0".
     * Example: "016" gives 16, which divides by 8, so "017" is requested; "015" requests nothing.
     * Bytes that are not digits make Integer.parseInt throw, and nothing here catches it.
     */
    private void song_shifenwei(String list_num, byte[] bytes) {
        byte[] b = new byte[2];
        if (bytes[15] == '0' && bytes[16] != '0') {
            System.arraycopy(bytes, 16, b, 0, b.length);
            if (Integer.parseInt(new String(b)) % 8 == 0) {
                int i = Integer.parseInt(new String(b)) + 1;
                hdlMainAdapter.sendSongCMD(list_num, "0" + i);
            }
        }
    }

    /**
     * Handles three-digit song numbers (first digit not '0'). Example: "104" gives 104, a multiple
     * of 8, so "105" is requested. For 100 to 999 the request number has three digits without
     * padding.
     */
    private void song_baifenwei(String list_num, byte[] bytes) {
        byte[] b = new byte[3];
        if (bytes[15] != '0') {
            System.arraycopy(bytes, 15, b, 0, b.length);
            if (Integer.parseInt(new String(b)) % 8 == 0) {
                int i = Integer.parseInt(new String(b)) + 1;
                hdlMainAdapter.sendSongCMD(list_num, "" + i);
            }
        }
    }

    /**
     * Starts one background poster unless one is already running. After sleepTime it joins song
     * numbers and names of the list by index, sorts the result and posts it with the list id as
     * type 5. It then waits another 1500 ms before clearing songThread. Calls made during that
     * whole window are ignored, so songs that arrive later appear only in the next post.
     */
    private synchronized void saveSongInfoThread(final String listid, final int sleepTime) {
        if (songThread == null) {
            songThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<String> listInfo = new ArrayList<>();
                    Log.i("===musicListRespon===", "rxPost--MUSICTYPE_SONG");
                    for (int i = 0; i < SongNames.get(listid).size(); i++) {
                        listInfo.add(SongNums.get(listid).get(i) + SongNames.get(listid).get(i));
                    }
                    Collections.sort(listInfo);
                    List<Object> datas = new ArrayList<>();
                    datas.add(listInfo);
                    datas.add(listid);
                    rxPost(5, 0, datas);
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    songThread.interrupt();
                    songThread = null;
                }
            });
            songThread.start();
        } else {
            Log.i("===musicListRespon===", "songThread != null and has start");
        }
    }

    /**
     * Parses playback messages by their first two bytes. MUSIC_HEAD_Z carries a volume that is
     * parsed from the text and inverted as 79 minus the value; for example, 29 becomes 50. If
     * parsing fails, the default 40 is kept, and it is still posted as type 3. MUSIC_HEAD_S
     * messages, with at least 12 bytes, are split further by the nine bytes at offset 3.
     */
    private synchronized void musicRespon(byte[] bytes, String DeviceTag) {
        byte[] music_first_head = new byte[2];    //头
        byte[] music_s_second_head = new byte[9];    //头

        String s_music_name = "";
        if (bytes == null || bytes.length < music_first_head.length)
            return;
        System.arraycopy(bytes, 0, music_first_head, 0, music_first_head.length);
        if (Arrays.equals(Constants.MUSIC_HEAD_Z, music_first_head)) {
            Log.i("===MUSIC_HEAD_Z===", "MUSIC_HEAD_Z");
            String s = new String(bytes);
            int vol = 40;
            if (s.contains("")) {
                try {
                    vol = Integer.parseInt(s.substring(s.indexOf("") + 3, s.length() - 2));
                    vol = 79 - vol;
                    Log.i("===MUSIC_HEAD_Z===", vol + "");
                    Log.i("===MUSIC_HEAD_Z===", s.substring(s.indexOf("") + 3, s.length() - 2) + "");
                } catch (Exception e) {
                }
                List<Object> datas = new ArrayList<>();
                datas.add(vol);
                rxPost(3, 0, datas);
            }
        } else if (Arrays.equals(Constants.MUSIC_HEAD_S, music_first_head) && bytes.length >= 3 + music_s_second_head.length) {
            Log.i("===MUSIC_HEAD_S===", "MUSIC_HEAD_S");
            System.arraycopy(bytes, 3, music_s_second_head, 0, music_s_second_head.length);
            if (Arrays.equals(Constants.MUSIC_DISPLINE1, music_s_second_head)) {    //音乐名称和总数
                Log.i("===MUSIC_DISPLINE===", "MUSIC_DISPLINE1");
                // The count text starts at byte 14 and leaves off the last 4 bytes. Only the part
                // after the first "/" is parsed, so "5/12" stores 12 for this device. Text with no
                // slash is parsed whole, and text that does not parse leaves ListCounts unchanged.
                int listcount_lenght = bytes.length - 18;    //标志位(1)+显示模式字长(2)+对齐方式(1)+显示秒(1)+定时周期(4)+歌单名
                if (listcount_lenght > 0) {
                    byte[] b_list_count = new byte[listcount_lenght];
                    System.arraycopy(bytes, 14, b_list_count, 0, b_list_count.length);
                    try {
                        String s_list_count = new String(b_list_count, "Unicode");
                        int slashIndex = s_list_count.indexOf("/");
                        s_list_count = s_list_count.substring(slashIndex + 1);
                        Log.i("===MUSIC_DISPLINE===", "s_list_count = " + s_list_count);
                        ListCounts.put(DeviceTag, Integer.parseInt(s_list_count));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Arrays.equals(Constants.MUSIC_DISPLINE2, music_s_second_head)) {        //歌单列表和总数(全部歌曲时)
                //客户端可以忽略这条指令，因为列表总数不停的循环，歌单id也不停的循环
                Log.i("===MUSIC_DISPLINE===", "MUSIC_DISPLINE2");
            } else if (Arrays.equals(Constants.MUSIC_DISPLINE3, music_s_second_head)) {
                Log.i("===MUSIC_DISPLINE===", "MUSIC_DISPLINE3");
            } else if (Arrays.equals(Constants.MUSIC_DISPLINE4, music_s_second_head)) {    //音乐名称
                Log.i("===MUSIC_DISPLINE===", "MUSIC_DISPLINE4");
                //ff(1)+53(1)+7d(1)+音乐名称的编码类型(1)+音乐名称的字长(2)+对齐方式(1)+与上一条消息之间的时间间隔(1)+定时周期(4)+音乐名称的内容+0d(1)+0a(1)
                //1     1     1     1            2           1          1              4                          1   1
                int music_name_lenght = bytes.length - music_first_head.length - 1 - music_s_second_head.length - 2 - 12;
                if (music_name_lenght > 0) {
                    byte[] b_music_name = new byte[music_name_lenght];
                    System.arraycopy(bytes, 14, b_music_name, 0, b_music_name.length);
                    try {
                        s_music_name = new String(b_music_name, "Unicode");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {    //不正常切无歌名指令代表停止音乐
                    s_music_name = "";
                }
                List<Object> datas = new ArrayList<>();
                datas.add(s_music_name);
                rxPost(1, 0, datas);
                Log.i("===b_music_name===", s_music_name + "");
            } else if (Arrays.equals(Constants.MUSIC_DISPINFO, music_s_second_head)) {
                Log.i("===MUSIC_DISPINFO===", "MUSIC_DISPINFO");
                String music_info = new String(bytes);
                Log.i("===MUSIC_DISPINFO===", music_info);
                try {
                    List<Object> datas = new ArrayList<>();
                    // Total length and position are read from the text and divided by 10 using
                    // integer division; for example, 2400 becomes 240. STATUS is a single digit,
                    // and 2 sets the adapter's MusicPowStatus to 1. The progress is posted as type
                    // 2 only when the position does not pass the total. A parse failure drops the
                    // message without posting.
                    int max = Integer.parseInt(music_info.substring(music_info.indexOf("") + 3, music_info.indexOf(",POS"))) / 10;
                    datas.add(max);
                    int pos = Integer.parseInt(music_info.substring(music_info.indexOf("POS") + 3, music_info.indexOf(",STATUS"))) / 10;
                    datas.add(pos);
                    int statu = Integer.parseInt(music_info.substring(music_info.indexOf("STATUS") + 6, music_info.indexOf("STATUS") + 7));
                    if (statu == 2)
                        hdlMainAdapter.MusicPowStatus = 1;
                    else
                        hdlMainAdapter.MusicPowStatus = 0;
                    datas.add(statu);
                    Log.i("===MUSIC_DISPINFO===", max + "," + pos + "," + statu);
                    if (pos <= max) {
                        rxPost(2, 0, datas);
                    }
                } catch (Exception e) {
                }
            }
        }
        try {
            Log.i("", new String(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps music data for HdlMainAdapter with rxTypes 2 and posts it on the shared RxBus. The
     * type codes used here are 1 for the track name, 2 for total, position and status, 3 for
     * volume, 4 for the sorted playlists, and 5 for a sorted song list plus its list id.
     */
    private synchronized void rxPost(int type, int position, List<Object> datas) {
        RxForHDLMainAdapter rxForHDLMainAdapter = new RxForHDLMainAdapter();
        rxForHDLMainAdapter.setRxTypes(2);
        rxForHDLMainAdapter.setPosition(position);
        rxForHDLMainAdapter.setMusicTypes(type);
        rxForHDLMainAdapter.setDatas(datas);
        RxBus.getInstance().post(rxForHDLMainAdapter);
    }

    /**
     * 0x0032回复
     *
     * @param commandData
     */
    private void udp_32(CommandData commandData) {
        // Needs at least three reply bytes: byte 0 is matched against a device's cmd[3], and byte
        // 2 is written into cmd[4].
        if (commandData.AddBytes == null || commandData.AddBytes.length < 3)
            return;
        responseModulesBean = getOneLight();
        if (responseModulesBean == null)
            return;

        List<HDLDevicesBean> devicesList = responseModulesBean.getDevices();
        List<HDLDevicesBean> nowList = new ArrayList<>();
        // A device is updated when cmd[0] and cmd[1] equal the reply's source subnet and device
        // and cmd[3] equals reply byte 0. Its cmd[4] then takes reply byte 2. Every device,
        // changed or not, goes into nowList, so the module keeps its full device list.
        for (HDLDevicesBean bean : devicesList) {
            List<Integer> cmdList = (List<Integer>) bean.getCmd();
            if (cmdList.get(0) == (int) commandData.SourceSubnetID && cmdList.get(1) == (int) commandData.SourceDeviceID && cmdList.get(3) == (int) commandData.AddBytes[0]) {
                List<Integer> list = (List<Integer>) bean.getCmd();
                list.set(4, (int) commandData.AddBytes[2]);
                bean.setCmd(list);
            }
            nowList.add(bean);
        }

        responseModulesBean.setDevices(nowList);
        if (BOTTON_TYPE == TYPE_LIGHT)
            hdlMainAdapter.setList(responseModulesBean.getDevices(),TYPE_LIGHT);
    }

    /**
     * 0x0034回复
     *
     * @param commandData
     */
    private void udp_34(CommandData commandData) {
        // Byte 0 gives the channel count n, and bytes 1 to n give each channel's level. For the
        // reply {3, 100, 0, 50} from a matching subnet and device, a device with cmd[3] 1 gets
        // 100, with 2 gets 0, and with 3 gets 50. The loop also stops at the end of the array when
        // n claims more channels than were sent.
        if (commandData.AddBytes == null || commandData.AddBytes.length < 1)
            return;
        responseModulesBean = getOneLight();
        if (responseModulesBean == null)
            return;

        List<HDLDevicesBean> devicesList = responseModulesBean.getDevices();
        List<HDLDevicesBean> nowList = new ArrayList<>();
        for (HDLDevicesBean bean : devicesList) {
            List<Integer> cmdList = (List<Integer>) bean.getCmd();
            if (cmdList.get(0) == (int) commandData.SourceSubnetID && cmdList.get(1) == (int) commandData.SourceDeviceID) {
                for (int i = 0; i < (int) commandData.AddBytes[0] && i + 1 < commandData.AddBytes.length; i++) {
                    if (cmdList.get(3) == (i + 1)) {
                        List<Integer> list = (List<Integer>) bean.getCmd();
                        list.set(4, (int) commandData.AddBytes[i + 1]);
                        bean.setCmd(list);
                    }
                }
            }
            nowList.add(bean);
        }

        responseModulesBean.setDevices(nowList);
        if (BOTTON_TYPE == TYPE_LIGHT)
            hdlMainAdapter.setList(responseModulesBean.getDevices(),TYPE_LIGHT);
    }

    /**
     * Floor status reply. Copies of the zone's floor devices are made; the one whose subnet,
     * device and cmd[2] channel match the reply gets the raw reply bytes as its cmd. The floorList
     * entry at the same index also gets them. Unmatched copies take any earlier byte[] status from
     * floorList that has the same channel in byte 0. The list is shown only while the floor tab is
     * active and a device matched.
     */
    private void udp_1940(CommandData commandData) {
        if (commandData.AddBytes == null || commandData.AddBytes.length < 1)
            return;
        List<HDLDevicesBean> deviceList = getFloorData();

        if (deviceList == null || deviceList.size() <= 0)
            return;

        List<HDLDevicesBean> deviceListCopy = new ArrayList<>();
        for (HDLDevicesBean bean : deviceList) {
            HDLDevicesBean devicesBean = new HDLDevicesBean();
            devicesBean.setCmd(bean.getCmd());
            devicesBean.setId(bean.getId());
            devicesBean.setModuleId(bean.getModuleId());
            devicesBean.setName(bean.getName());
            devicesBean.setType(bean.getType());
            deviceListCopy.add(devicesBean);
        }

        boolean refresh = false;

        for (int i = 0; i < deviceListCopy.size(); i++) {
            List<Integer> list = (List<Integer>) deviceListCopy.get(i).getCmd();
            if (commandData.SourceSubnetID == list.get(0) && commandData.SourceDeviceID == list.get(1) && commandData.AddBytes[0] == list.get(2)) {
                deviceListCopy.get(i).setCmd(commandData.AddBytes);

                // The check that floorList is a different list from deviceList keeps the module's
                // own device at that index on its original cmd list.
                if (floorList != null && floorList != deviceList && floorList.get(i) != null)
                    floorList.get(i).setCmd(commandData.AddBytes);
                refresh = true;
            } else {
                for (HDLDevicesBean bean : floorList) {
                    boolean isArray = bean.getCmd() instanceof byte[];
                    if (isArray) {
                        byte[] byteArray = (byte[]) bean.getCmd();
                        if (byteArray[0] == list.get(2)) {
                            deviceListCopy.get(i).setCmd(bean.getCmd());
                        }
                    }
                }
            }
        }

        // The module's own devices keep their command lists; floorList keeps the copies with the
        // last reported status bytes.
        floorList = deviceListCopy;
        if (BOTTON_TYPE == TYPE_FLOOR && refresh)
            hdlMainAdapter.setList(deviceListCopy,TYPE_FLOOR);
    }

    /**
     * Air status reply. It matches and copies like udp_1940, but airList is not replaced: its
     * entry at the matching index gets the raw reply bytes in place. Earlier byte[] statuses in
     * airList are copied onto unmatched devices, and the list is shown only while the air tab is
     * active and a device matched.
     */
    private void udp_1939(CommandData commandData) {
        if (commandData.AddBytes == null || commandData.AddBytes.length < 1)
            return;
        List<HDLDevicesBean> deviceList = getAirData();

        if (deviceList == null || deviceList.size() <= 0)
            return;

        List<HDLDevicesBean> deviceListCopy = new ArrayList<>();
        for (HDLDevicesBean bean : deviceList) {
            HDLDevicesBean devicesBean = new HDLDevicesBean();
            devicesBean.setCmd(bean.getCmd());
            devicesBean.setId(bean.getId());
            devicesBean.setModuleId(bean.getModuleId());
            devicesBean.setName(bean.getName());
            devicesBean.setType(bean.getType());
            deviceListCopy.add(devicesBean);
        }

        boolean refresh = false;

        for (int i = 0; i < deviceListCopy.size(); i++) {
            List<Integer> list = (List<Integer>) deviceListCopy.get(i).getCmd();
            if (commandData.SourceSubnetID == list.get(0) && commandData.SourceDeviceID == list.get(1) && commandData.AddBytes[0] == list.get(2)) {
                deviceListCopy.get(i).setCmd(commandData.AddBytes);
                if (airList != null && airList.get(i) != null)
                    airList.get(i).setCmd(commandData.AddBytes);
                refresh = true;
            } else {
                for (HDLDevicesBean bean : airList) {
                    boolean isArray = bean.getCmd() instanceof byte[];
                    if (isArray) {
                        byte[] byteArray = (byte[]) bean.getCmd();
                        if (byteArray[0] == list.get(2)) {
                            deviceListCopy.get(i).setCmd(bean.getCmd());
                        }
                    }
                }
            }
        }

        if (BOTTON_TYPE == TYPE_AIR && refresh)
            hdlMainAdapter.setList(deviceListCopy,TYPE_AIR);
    }

    /**
     * Returns the device list of the first floor module in the current zone itself, not a copy, or
     * null when there is none.
     */
    private List<HDLDevicesBean> getFloorData() {
        List<HDLDevicesBean> devicesList = null;
        if (notNullModules()) {
            List<HDLModulesBean> modulesBean = dataBean.get(modelPosition).getZones().get(mainPosition).getModules();

            if (modulesBean == null || modulesBean.size() <= 0)
                return devicesList;

            for (HDLModulesBean bean : modulesBean) {
                if (bean.getTypeCode() == TYPE_FLOOR) {
                    devicesList = bean.getDevices();
                    return devicesList;
                }
            }
        }
        return devicesList;
    }

    /**
     * Returns the device list of the first air module in the current zone itself, not a copy, or
     * null when there is none.
     */
    private List<HDLDevicesBean> getAirData() {
        List<HDLDevicesBean> devicesList = null;
        if (notNullModules()) {
            List<HDLModulesBean> modulesBean = dataBean.get(modelPosition).getZones().get(mainPosition).getModules();

            if (modulesBean == null || modulesBean.size() <= 0)
                return devicesList;

            for (HDLModulesBean bean : modulesBean) {
                if (bean.getTypeCode() == TYPE_AIR) {
                    devicesList = bean.getDevices();
                    return devicesList;
                }
            }
        }
        return devicesList;
    }

    /**
     * True only when data is loaded, the selected area has zones, and the zone at mainPosition has
     * at least one module. Helpers check this before they index the modules.
     */
    private boolean notNullModules() {
        return baseBean != null && dataBean != null && dataBean.size() > 0 && dataBean.get(modelPosition) != null
                && dataBean.get(modelPosition).getZones() != null && dataBean.get(modelPosition).getZones().size() > 0 && dataBean.get(modelPosition).getZones().get(mainPosition).getModules() != null && dataBean.get(modelPosition).getZones().get(mainPosition).getModules().size() > 0;
    }

    private HDLMusicBean hdlMusicBean = new HDLMusicBean();
    /**
     * Receives replies from ReceiveAndSendManager, with msg.what as the reply code and msg.obj as
     * the CommandData. Because it is a Handler, the cases run on its thread one message at a time.
     * They update the route flags, show toasts, or hand the data to the music and status parsers.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String DeviceTag = "";
            CommandData commandData = (CommandData) msg.obj;
            switch (msg.what) {
                case 61444:
                    // The probe reply is compared with the stored devMac. On a match, later sends
                    // use the local device port; on a mismatch, the server request is sent at once
                    // rather than after networkStatus's 1500 ms delay.
                    isLocalMac = HdlUtil.isLocalMac(dataBean.get(modelPosition).getProjectParam().getDevMac(), commandData.AddBytes);
                    if (!isLocalMac) {
                        final String userName = dataBean.get(modelPosition).getProjectParam().getUserName();
                        final String groupRemark = dataBean.get(modelPosition).getProjectParam().getDesc();
                        final String serverHost = dataBean.get(modelPosition).getProjectParam().getServerHost();
                        final String serverPort = dataBean.get(modelPosition).getProjectParam().getServerPort();
                        HdlUtil.getInstance().udp_300d(userName, groupRemark, serverHost, serverPort);
                    }
                    break;
                case 12304:
                    byte[] bytes = commandData.AddBytes;
                    if (bytes == null || bytes.length < 1)
                        break;
                    // Acted on only for the first reply after networkStatus. During a manual
                    // refresh isRefresh is already true, so it is simply cleared, and refresh then
                    // reports success. Otherwise a toast chosen by whether byte 0 is 0xF8 is
                    // shown, and isRefresh stays set for 2000 ms, so a second such reply in that
                    // window would not show another toast.
                    if (isLocalHandler) {
                        if (!isRefresh) {
                            isRefresh = true;
                            if ((bytes[0] & 0xFF) == 0xF8) {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            }
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isRefresh = false;
                                }
                            }, 2000);
                        } else {
                            isRefresh = false;
                        }
                        isLocalHandler = false;
                    }
                    break;
                case 12320:
                        bytes = commandData.AddBytes;
                        // When the last reply byte is 1, the project's description, user name,
                        // password and server address are sent on through udp_300f.
                        if (bytes != null && bytes.length > 0 && bytes[bytes.length - 1] == 1) {
                            String userName = dataBean.get(modelPosition).getProjectParam().getUserName();
                            String userPass = dataBean.get(modelPosition).getProjectParam().getUserPass();
                            String groupRemark = dataBean.get(modelPosition).getProjectParam().getDesc();
                            String serverHost = dataBean.get(modelPosition).getProjectParam().getServerHost();
                            String serverPort = dataBean.get(modelPosition).getProjectParam().getServerPort();
                            HdlUtil.getInstance().udp_300f(groupRemark, userName, userPass, serverHost, serverPort);
                        }
                    break;
                case 12302:
                    bytes = commandData.AddBytes;

                    if (bytes == null || bytes.length < 2)
                        break;
                    // When the second-to-last byte is 1 and the reply has at least 35 bytes, bytes
                    // 29 to 34 are copied into a 7-byte block that ends in id 0x01 and sent with
                    // udp_301f. Any other value shows the offline toast.
                    if (bytes[bytes.length - 2] == 1) {
                        if (bytes.length < 35)
                            break;
                        byte[] bytes1 = new byte[7];
                        bytes1[6] = 0x01;//ID
                        System.arraycopy(commandData.AddBytes, 29, bytes1, 0, 6);

                        String serverHost = dataBean.get(modelPosition).getProjectParam().getServerHost();
                        String serverPort = dataBean.get(modelPosition).getProjectParam().getServerPort();

                        HdlUtil.getInstance().udp_301f(serverHost, serverPort, bytes1);
                    } else {
                        if (!isOnline)
                            Tools.showToast(context, "设备不在线，请检查设备！");
                        isOnline = true;
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isOnline = false;
                            }
                        }, 1000);
                    }
                    break;
                case 58337:
                    if (commandData.AddBytes != null && commandData.AddBytes.length > 1) {
                        int temp = commandData.AddBytes[1];

                        // Shows a toast chosen by reply byte 1 only when a curtain or air command
                        // was just sent, and always clears the flag. A reply shorter than two
                        // bytes returns without touching it.
                        if (isCurtain) {
                            if (temp == 0)
                                Tools.showToast(context, "");
                            else if (temp == 1)
                                Tools.showToast(context, "");
                            else
                                Tools.showToast(context, "");
                        }
                        isCurtain = false;
                    } else {
                        return;
                    }
                    break;
                case 58339:
                    if (commandData.AddBytes == null || commandData.AddBytes.length < 2)
                        break;
                    // Always shows a toast chosen by reply byte 1: 0, 1, or any other value.
                    int temp = commandData.AddBytes[1];
                    if (temp == 0)
                        Tools.showToast(context, "");
                    else if (temp == 1)
                        Tools.showToast(context, "");
                    else
                        Tools.showToast(context, "");
                    break;

                case 57372:
                    Log.i("HDLActivity myHandler", "");
                    break;
                case 57373:
                    if (commandData.AddBytes != null && commandData.AddBytes.length > 0)
                        Log.i("", "" + (int) commandData.AddBytes[0]);
                    break;
                case 6447:
                    // The device tag is the source subnet followed by the source device id, as
                    // text, and keys the per-device music maps.
                    DeviceTag = commandData.SourceSubnetID + "" + commandData.SourceDeviceID;
                    musicRespon(commandData.AddBytes, DeviceTag);
                    break;
                case 6513:
                    DeviceTag = commandData.SourceSubnetID + "" + commandData.SourceDeviceID;
                    musicListRespon(commandData, DeviceTag);
                    try {
                        Log.i("", new String(commandData.AddBytes));
                        Log.i("", "devicid:" + commandData.SourceDeviceID);
                        String listname = new String(commandData.AddBytes, "Unicode");
                        Log.i("", listname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Air replies come under two codes and floor replies under two; each pair goes to
                // one parser.
                case 6457:
                    udp_1939(commandData);
                    break;
                case 6459:
                    udp_1939(commandData);
                    break;
                case 6464:
                    udp_1940(commandData);
                    break;
                case 7263:
                    udp_1940(commandData);
                    break;
                case 50:
                    //用来读取灯光状态
                    udp_32(commandData);
                    break;
                case 52:
                    //用来读取灯光状态
                    udp_34(commandData);
                    break;
            }
        }
    };

    /**
     * Runs a scene's commands in order. Each list holds subnet, device and a kind at index 2,
     * followed by arguments. Kinds 0, 2 and 3 send two argument bytes, kind 4 sends four, and kind
     * 7 goes through the mapping below. Other kinds are skipped. A failing send is logged and the
     * next command still runs.
     */
    private OnClickItemListenerModel listenerModel = new OnClickItemListenerModel() {
        @Override
        public void onClickItem(List<List<Integer>> cmd) {
            if (cmd == null || cmd.size() <= 0)
                return;
            for (List<Integer> list : cmd) {
                if (list.get(2) == 0) {
                    try {

                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[0], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[0], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onClickItem: 灯光模式开关异常", e);
                        e.printStackTrace();
                    }
                } else if (list.get(2) == 2) {
                    try {
                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[list.get(2)], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[list.get(2)], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onItemClickTV: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else if (list.get(2) == 3) {
                    try {
                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[3], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[3], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onClickItem: 窗帘模式开关异常", e);
                        e.printStackTrace();
                    }
                } else if (list.get(2) == 4) {
                    try {
                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[4], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4), (byte) (int) list.get(5), (byte) (int) list.get(6)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[4], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(3), (byte) (int) list.get(4), (byte) (int) list.get(5), (byte) (int) list.get(6)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onClickItem: 灯光模式开关异常", e);
                        e.printStackTrace();
                    }
                } else if (list.get(2) == 7) {
                    byte[] command;
                    // Kind 7 with argument 10 sends {0x12, value, 1} to the server host and port
                    // even when isLocalMac is set, then goes on to the next command.
                    if(list.get(3) == 10){
                        command = new byte[]{0x12,(byte)(int)list.get(4),(byte)1};
                        try {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], list.get(0), list.get(1), command, dataBean.get(modelPosition).getProjectParam().getServerHost(),Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }catch(Exception e){
                        }
                        continue;
                    }

                    // Maps argument codes 11 to 20 onto a first and second byte; codes outside
                    // that range pass through unchanged. 11 sends first 3 and inverts the value (0
                    // becomes 1, anything else 0); 12, 13, 14 and 15 send first 6, 5, 9 and 10.
                    // 16, 17 and 18 send first 4, 7 and 8 with the value plus 16; 19 keeps first
                    // 19 with the value plus 16; 20 keeps first 20 and inverts. Example: code 16,
                    // value 2, third 5 sends {4, 18, 5, 0}.
                    byte first = (byte) (int) list.get(3);
                    byte second = (byte)(int) list.get(4);
                    if ((int) list.get(3) == 11) {
                        first = 0x03;
                        second = (byte)((int) list.get(4) == 0 ? 1 : 0);
                    } else if((int) list.get(3) == 12){
                        first = 0x06;
                    }else if((int) list.get(3) == 13){
                        first = 0x05;
                    }else if((int) list.get(3) == 14){
                        first = 0x09;
                    }else if((int) list.get(3) == 15){
                        first = 0x0a;
                    }else if((int) list.get(3) == 16){
                        first = 0x04;
                        second = (byte)(16 + (int) list.get(4));
                    }else if((int) list.get(3) == 17){
                        first = 0x07;
                        second = (byte)(16 + (int) list.get(4));
                    }else if((int) list.get(3) == 18){
                        first = 0x08;
                        second = (byte)(16 + (int) list.get(4));
                    }else if((int) list.get(3) == 19){
                        second = (byte)(16 + (int) list.get(4));
                    }else if((int) list.get(3) == 20){
                        second = (byte)((int) list.get(4) == 0 ? 1 : 0);
                    }
                    try {
                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], list.get(0), list.get(1), new byte[]{first, second, (byte) (int) list.get(5),0}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], list.get(0), list.get(1), new byte[]{first, second, (byte) (int) list.get(5),0}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onClickItem: 空调模式开关异常", e);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Callbacks from device rows in HdlMainAdapter. Each turns a row's cmd data into one send to
     * the local or the server route, and a failing send is logged without a retry.
     */
    private OnItemClickLitener itemClickLitener = new OnItemClickLitener() {
        @Override
        public void onItemClickSwitchLight(List<Integer> data) {
            if (data == null || data.size() <= 0)
                return;
            // Toggle by current level. When cmd[4] is 0, level 100 is sent; any other level sends
            // 0. The channel goes first in the payload, and cmd[5] and cmd[6] follow the level.
            byte status = 0;
            if (data.get(4) == 0) {
                status = 100;
            }
            try {
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), status, (byte) (int) data.get(5), (byte) (int) data.get(6)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));

                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), status, (byte) (int) data.get(5), (byte) (int) data.get(6)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));

                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickSwitchLight: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClickProgressLight(List<Integer> data, int progress) {
            if (data == null || data.size() <= 0)
                return;
            // Sends the slider value as the level byte with the channel and cmd[5] and cmd[6]. The
            // cast to byte keeps only the low 8 bits of progress.
            try {
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) progress, (byte) (int) data.get(5), (byte) (int) data.get(6)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) progress, (byte) (int) data.get(5), (byte) (int) data.get(6)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickProgressLight: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClickCurtain(List<Integer> data) {
            if (data == null || data.size() <= 0)
                return;
            try {
                // Armed before sending, so the curtain reply toast in the 58337 case is allowed.
                // It is cleared again if the send throws.
                isCurtain = true;
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                isCurtain = false;
                Log.e(TAG, "onItemClickCurtain: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClickFloor(byte[] data) {
            if (data == null || data.length <= 0)
                return;

            // The first byte of the panel payload selects the floor device whose channel cmd[2]
            // equals it. The whole payload is sent unchanged with command 7260 to that device's
            // subnet and id, and the loop stops at the first match.
            List<HDLDevicesBean> devicesList = getFloorData();
            for (HDLDevicesBean bean : devicesList) {
                List<Integer> list = (List<Integer>) bean.getCmd();
                if (data[0] == list.get(2)) {
                    try {
                        if (isLocalMac) {
                            CommandData.AddSendData(7260, list.get(0), list.get(1), data, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(7260, list.get(0), list.get(1), data, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onItemClickCurtain: " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        @Override
        public void onItemClickAir(byte[] data) {
            if (data == null || data.length <= 0)
                return;

            // Finds the air device whose channel cmd[2] equals the first payload byte and sends
            // the payload with command HDL_SWITCH_TYPE[10]. It arms isCurtain, so the 58337 reply
            // shows a toast for air commands too.
            List<HDLDevicesBean> devicesList = getAirData();
            for (HDLDevicesBean bean : devicesList) {
                List<Integer> list = (List<Integer>) bean.getCmd();
                if (data[0] == list.get(2)) {
                    try {
                        isCurtain = true;
                        if (isLocalMac) {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[10], list.get(0), list.get(1), data, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                        } else {
                            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[10], list.get(0), list.get(1), data, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                        }
                    } catch (Exception e) {
                        isCurtain = false;
                        Log.e(TAG, "onItemClickCurtain: " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        @Override
        public void onItemClickAirStatus() {
            List<HDLDevicesBean> devicesBeen = getAirData();
            if (devicesBeen == null || devicesBeen.size() <= 0)
                return;
            readAirStatus(devicesBeen);
        }

        @Override
        public void onItemClickFloorStatus() {
            List<HDLDevicesBean> devicesBeen = getFloorData();
            if (devicesBeen == null || devicesBeen.size() <= 0)
                return;
            readFloorStatus(devicesBeen);
        }

        @Override
        public void onItemClickTV(List<Integer> data) {
            if (data == null || data.size() <= 0)
                return;
            try {
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickTV: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClickDVD(List<Integer> data) {
            if (data == null || data.size() <= 0)
                return;
            try {
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[data.get(2)], data.get(0), data.get(1), new byte[]{(byte) (int) data.get(3), (byte) (int) data.get(4)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickDVD: " + e.getMessage());
                e.printStackTrace();
            }

        }

        // Target subnet and device come from data[0] and data[1]. The command text is turned into
        // bytes by CommandData.getMusicBytes and sent with the code given by the caller; an empty
        // command sends nothing.
        @Override
        public void onItemClickMusic(int HDL_SWITCH_TYPE, List<Object> data,String cmd) {
            if (cmd == null || cmd.length() <= 0)
                return;

            try {
                if (isLocalMac) {
                    CommandData.AddSendData(HDL_SWITCH_TYPE, (int)data.get(0), (int)data.get(1), CommandData.getMusicBytes(cmd), "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(HDL_SWITCH_TYPE, (int)data.get(0), (int)data.get(1),CommandData.getMusicBytes(cmd), dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickMusic: " + e.getMessage());
                e.printStackTrace();
            }

        }
    };

    /**
     * Collects subnet and device pairs from the devices' cmd lists into a HashSet and sends an
     * empty HDL_SWITCH_TYPE[8] read to each entry. Its replies, under codes 50 and 52, are handled
     * by udp_32 and udp_34.
     */
    private void readLightStatus(List<HDLDevicesBean> deviceList) {
        if (deviceList == null || deviceList.size() <= 0)
            return;
        Set<HDLLightReadBean> readSet = new HashSet<>();
        for (HDLDevicesBean bean : deviceList) {
            HDLLightReadBean readBean = new HDLLightReadBean();
            List<Integer> list = (List<Integer>) bean.getCmd();
            readBean.setSubnetID(list.get(0));
            readBean.setDeviceID(list.get(1));
            readSet.add(readBean);
        }

        if (readSet.size() <= 0)
            return;

        for (HDLLightReadBean bean : readSet) {
            try {
                if (isLocalMac) {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[8], bean.getSubnetID(), bean.getDeviceID(), new byte[]{}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                } else {
                    CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[8], bean.getSubnetID(), bean.getDeviceID(), new byte[]{}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                }
            } catch (Exception e) {
                Log.e(TAG, "onItemClickSwitchLight: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Queries only devices whose cmd is still a List, sending command 7262 with the channel from
     * cmd[2]. Devices whose cmd already holds reply bytes are skipped.
     */
    private void readFloorStatus(List<HDLDevicesBean> deviceList) {
        if (deviceList == null || deviceList.size() <= 0)
            return;
        for (HDLDevicesBean bean : deviceList) {
            boolean isList = bean.getCmd() instanceof List;
            boolean isArray = bean.getCmd() instanceof byte[];
            if (isList) {
                List<Integer> list = (List<Integer>) bean.getCmd();
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(7262, list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                    } else {
                        CommandData.AddSendData(7262, list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "readAirStatus: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads status for type-4 air devices only. A List cmd is queried with HDL_SWITCH_TYPE[9] and
     * its channel from cmd[2]. A byte[] cmd holds a stored reply, so its first byte is used to
     * find a device in deviceList with the same channel, and that device is queried instead.
     * Example: stored bytes starting with 2 lead to the device whose cmd[2] is 2.
     */
    private void readAirStatus(List<HDLDevicesBean> deviceList) {
        if (deviceList == null || deviceList.size() <= 0)
            return;
        for (HDLDevicesBean bean : deviceList) {
            if (bean.getType() != 4)
                continue;
            boolean isList = bean.getCmd() instanceof List;
            boolean isArray = bean.getCmd() instanceof byte[];
            if (isList) {
                List<Integer> list = (List<Integer>) bean.getCmd();
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[9], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                    } else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[9], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "readAirStatus: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            if (isArray) {
                byte[] arr = (byte[]) bean.getCmd();
                List<HDLDevicesBean> devicesList = getAirData();

                if (devicesList == null || deviceList.size() <= 0)
                    return;

                for (HDLDevicesBean devicesBean : deviceList) {
                    List<Integer> list = (List<Integer>) devicesBean.getCmd();
                    if (list.get(2) == arr[0]) {
                        try {
                            if (isLocalMac) {
                                CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[9], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, "", Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getDevPort()));
                            } else {
                                CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[9], list.get(0), list.get(1), new byte[]{(byte) (int) list.get(2)}, dataBean.get(modelPosition).getProjectParam().getServerHost(), Integer.parseInt(dataBean.get(modelPosition).getProjectParam().getServerPort()));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "readAirStatus: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /**
     * Keeps the selected area's screens whose room id equals the zone id, for example only the
     * scenes of room 7 for zone 7, in the shared hdlScreensBeans buffer.
     */
    private List<HDLScreensBean> setScreenBeans(HDLZonesBean hdlZonesBean) {
        hdlScreensBeans.clear();
        for (int i = 0; i < dataBean.get(modelPosition).getScreens().size(); i++) {
            if (dataBean.get(modelPosition).getScreens().get(i).getRoomId() == hdlZonesBean.getId()) {
                hdlScreensBeans.add(dataBean.get(modelPosition).getScreens().get(i));
            }
        }
        return hdlScreensBeans;
    }
}
