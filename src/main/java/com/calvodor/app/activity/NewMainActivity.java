/*
 * Hosts the Home and Mine tabs and holds the static session state that other screens read.
 * setSession takes a login answer and derives from it the house names, the isJZY flag and an
 * in-range isSelectP. If loginBean is still null, onCreate first restores the session from the
 * copy saved under "ubi_key" and only then builds the tabs. Red dots and the voice start arrive as
 * RxBus events, house changes as EventBus events, and voice visibility as a broadcast. All of
 * these are registered in onCreate and released in onDestroy.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.UpdateMainBean;
import com.calvodor.app.fragment.HomeFragment;
import com.calvodor.app.fragment.MineFragment;
import com.calvodor.app.rxutil.PointUtil;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHomeFrag;
import com.calvodor.app.rxutil.RxForNewMain;
import com.calvodor.app.voice.NetWorkChangReceiver;
import com.calvodor.app.voice.SaveHDLUnitBean;
import com.calvodor.app.voice.StartVoice;
import com.calvodor.util.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;


/**
 * The main screen, opened after login: the Home and Mine tabs with their red dots. It holds the
 * session that the other screens read: the login answer (CMD 128) and the houses of the account.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until setSession runs. Screens that call getUsername() on it depend on it having been
     * set.
     */
    public static LoginBean loginBean;
    public static List<LoginBean.ParamsBean> loginParams;
    /** One "estate house" name per entry of loginParams. */
    public static String[] houseingEstateNames;
    /** The isjzy flag of the login answer. */
    public static boolean isJZY;
    /** Index of the estate chosen in the title pickers. */
    public static int isSelectP = 0;
    /**
     * From the main screen's first showing until it is destroyed, in front or behind: a device
     * call pushed while the app is paused there opens the video (ProcessPushMsgProxy).
     */
    public static boolean isOnNewMainActivity = false;
    public static boolean isFirstVoice = true;

    /**
     * Set in onCreate. onDestroy clears it only while it still points at this object, so a newer
     * main screen created before an older one is destroyed keeps its reference.
     */
    private static NewMainActivity instance;

    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private TextView tabHome;
    private TextView tabMine;
    private NetWorkChangReceiver netWorkChangReceiver;

    /** SetVoiceActivity's switch ("update_voice_status", status open/close) shows or hides the voice button. */
    private final BroadcastReceiver voiceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.voice_layout).setVisibility("open".equals(intent.getStringExtra("status")) ? View.VISIBLE : View.GONE);
        }
    };

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static NewMainActivity instance() {
        return instance;
    }

    /** The SIP id of an estate's access server, or the shared one when the estate names none. */
    public static String setAccsID(String accssipid) {
        // A null or empty id gives Constants.AccsTempSipNumber, and any other value is returned
        // unchanged; "8001", for example, stays "8001".
        return TextUtils.isEmpty(accssipid) ? Constants.AccsTempSipNumber : accssipid;
    }

    /** Takes the session from a login answer. */
    public static void setSession(LoginBean bean) {
        loginBean = bean;
        loginParams = bean.getParams();
        isJZY = bean.getIsjzy() == 1;
        // A null params list gives an empty names array instead of failing.
        int count = loginParams == null ? 0 : loginParams.size();
        houseingEstateNames = new String[count];
        for (int i = 0; i < count; i++) {
            // Each name is the estate name, a space, then the house name; "A" and "101" give "A
            // 101".
            houseingEstateNames[i] = loginParams.get(i).getXqname() + " " + loginParams.get(i).getHousename();
        }
        // Keeps the chosen index inside the new list. With 2 houses and isSelectP 3 it becomes 0,
        // and because the field is static it otherwise carries over from the previous session.
        if (isSelectP >= count) {
            isSelectP = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that isInstanciated already returns true during the rest of the setup.
        instance = this;
        if (loginBean == null) {
            // When the static session is empty, the copy stored under "ubi_key" is read. If there
            // is none, loginBean stays null.
            LoginBean saved = (LoginBean) SharedPreferencesUtil.readBinary(this, "ubi_key");
            if (saved != null) {
                setSession(saved);
            }
        }
        setContentView(R.layout.activity_new_main);
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabMine = (TextView) findViewById(R.id.tab_mine);
        tabHome.setOnClickListener(this);
        tabMine.setOnClickListener(this);
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        showTab(true);
        initRx();
        EventBus.getDefault().register(this);
        registerReceiver(voiceStatusReceiver, new IntentFilter("update_voice_status"));
        // The voice button is shown and started only when a stored voice setting exists and is
        // open; otherwise the button keeps the layout's visibility.
        SaveHDLUnitBean voice = (SaveHDLUnitBean) SharedPreferencesUtil.readBinary(this, "voice_his_check");
        if (voice != null && voice.isOpen()) {
            findViewById(R.id.voice_layout).setVisibility(View.VISIBLE);
            startVoice();
        }
    }

    /**
     * The voice assistant on this screen's voice button, for the house chosen in the voice settings;
     * its link is opened again when the network comes back (NetWorkChangReceiver).
     */
    private void startVoice() {
        StartVoice.getInstance().setStartVoiceData(this, (TextView) findViewById(R.id.voice_tip), (ImageButton) findViewById(R.id.voice_btn),
                (SaveHDLUnitBean) SharedPreferencesUtil.readBinary(this, "voice_his_check"));
        // The guard lets startVoice run many times (from onCreate and from mode 20 events) while
        // registering the network receiver only once. onDestroy unregisters it only if it was
        // created.
        if (netWorkChangReceiver == null) {
            netWorkChangReceiver = new NetWorkChangReceiver(null);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(netWorkChangReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the Home tab shows Mine.
        showTab(v.getId() == R.id.tab_home);
    }

    private void showTab(boolean home) {
        // Swaps the fragment in fl_content from mContent to the chosen one. Both fragments are
        // created once in onCreate and reused on every tab click.
        switchContent(mContent, home ? homeFragment : mineFragment, R.id.fl_content);
        tabHome.setSelected(home);
        tabMine.setSelected(!home);
    }

    /** The tabs' red dots: mode 1 events name the tab (L_F 1 Home, 2 Mine) and whether to show it; mode 20 the voice settings. */
    private void initRx() {
        Subscription subscription = RxBus.getInstance().tObservable(RxForNewMain.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForNewMain>() {
                    @Override
                    public void call(RxForNewMain event) {
                        if (event.getMode() == 1) {
                            // L_F 1 picks home_point, and any other value picks mine_point.
                            PointUtil.showPoint(findViewById(event.getL_F() == 1 ? R.id.home_point : R.id.mine_point), event.isShow());
                        } else if (event.getMode() == 20) {
                            // The voice settings opened: the assistant gets ready for the house they choose.
                            startVoice();
                        }
                    }
                });
        // Stored under the event class so that onDestroy can drop it with
        // unSubscribe(RxForNewMain.class).
        RxBus.getInstance().addSubscription(RxForNewMain.class, subscription);
    }

    /**
     * The houses changed: every poster of UpdateMainBean asked CMD 128 again first, and
     * UbiHttpPosts.http_128 has set the session, so the Home tab only rebuilds its door pages.
     */
    public void onEventMainThread(UpdateMainBean event) {
        // EventBus delivers this method on the main thread because of its onEventMainThread name;
        // it only forwards a mode 3 event to the Home tab.
        RxBus.getInstance().post(new RxForHomeFrag(3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and never cleared on pause, only in onDestroy.
        isOnNewMainActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnNewMainActivity = false;
        EventBus.getDefault().unregister(this);
        RxBus.getInstance().unSubscribe(RxForNewMain.class);
        unregisterReceiver(voiceStatusReceiver);
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        if (instance == this) {
            instance = null;
        }
    }

    public void displayCustomToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /** A chat message was sent; this screen holds no chat list to refresh. */
    public void onMessageSent(String to, String message) {
    }
}
