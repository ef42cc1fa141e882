/*
 * Runs the login screen: it fills in a remembered account and password, checks the input, and logs
 * in through the bound IM service's login manager. The result comes back as EventBus events. On
 * success the credentials are saved to the "Login" preferences and a follow-up `http_128` request
 * is made; only when that returns status 0 does the app open `NewMainActivity` and finish this
 * screen. Failures show a toast and hide the loading dialog that the login button opened. A
 * first-run guide pager and an overflow popup (switch account, help) share the same view fields.
 */
package com.calvodor.app.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brivazo.tt.imservice.event.SocketEvent;
import com.brivazo.tt.imservice.support.IMServiceConnector;
import com.brivazo.tt.utils.MsgServerAddrsEntity;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AlterPhoneActivity;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.HelpActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.fragment.GuideFragment;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.jpush.InitJPush;
import com.calvodor.pack.message.LoginResponse;
import com.calvodor.socket.Account;
import com.calvodor.socket.OnStatusChanged;
import com.calvodor.util.NativeImage;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.calvodor.widget.CircleImageView;
import com.calvodor.widget.CyclePonits;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.linphone.LinphonePreferences;
import org.linphone.LinphoneUtils;
import org.linphone.UbiLinphoneManager;
import org.linphone.UbiMainService;

/**
 * @描述 登录页
 */
public class LoginActivity extends BaseActivity implements OnStatusChanged, View.OnClickListener {

    private EditText et_usertel, et_password;
    private Button btn_login;
    private LinearLayout ll_username;
    private TextView tv_account;

    /**
     * Shows the saved photo for a remembered account, or the photo looked up whenever the typed
     * account reaches 11 characters.
     */
    private CircleImageView iv_head;
    private ImageView iv_hide;
    /**
     * Tracks whether the password is currently shown as plain text; `pwdVisible` flips it.
     */
    private boolean isVisible;
    ProgressDialog dialog;
    private TextView tv_accounthint,tv_pwdhint;
    private View user_line;
    private ImageView iv_skipGuide;

    private ViewPager cycleViewPager;
    private CyclePonits cyclePonits;
    private LinearLayout cyclePointsLayout;
    /**
     * 循环滚动的页面集合
     */
    private ArrayList<Fragment> fragments;

    private List<Map<String, String>> list = null;
    private ChooseVillagePopupWindow popupWindow;
    /**
     * The popup rows in position order; `initPopup` maps index 0 to switching account and index 1
     * to help.
     */
    private String []more={ "切换账号","帮助"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_custom_login);

        initJPush();

        if (LinphonePreferences.instance() != null) {
            // Applies the static `isUseRandomPort` flag only when the preferences singleton
            // already exists, so a null instance is skipped rather than dereferenced.
            LinphonePreferences.instance().useRandomPort(isUseRandomPort);
        }

        // Built before the views are looked up; its click handler touches the view fields only
        // when a row is picked later, by which point they are set.
        initPopup();
        dialog = new ProgressDialog(this);
        et_usertel = (EditText) findViewById(R.id.edt_account);
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_password = (EditText) findViewById(R.id.edt_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        ll_username = ((LinearLayout) findViewById(R.id.ll_username));
        tv_accounthint= (TextView) findViewById(R.id.tv_accounthint);
        user_line=findViewById(R.id.user_line);
        tv_pwdhint= (TextView) findViewById(R.id.tv_pwdhint);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_skipGuide = (ImageView) findViewById(R.id.iv_skip);
        iv_skipGuide.setOnClickListener(this);
        iv_head = (CircleImageView) findViewById(R.id.iv_profile);

        et_usertel.addTextChangedListener(new TextChange());
        et_password.addTextChangedListener(new TextChange());
        btn_login.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        String historyName = UbiApplication.getInstance().getHistoryName();
        findViewById(R.id.rl_more_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null){
                    popupWindow.showAtLocation((View) findViewById(R.id.layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);

            }
        });
        findViewById(R.id.tv_resetpw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AlterPhoneActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        // A remembered account is also copied into the hidden `et_usertel`, because
        // `onIMServiceConnected` always reads the user name from that field, even when it is not
        // visible.
        if (historyName != null && !historyName.equals("")) {
            tv_account.setText(historyName);
            et_usertel.setText(historyName);
            et_usertel.setVisibility(View.GONE);
            ll_username.setVisibility(View.GONE);
            tv_accounthint.setVisibility(View.GONE);
            user_line.setVisibility(View.GONE);
            tv_pwdhint.setVisibility(View.GONE);
            // The photo key is read from "SP_UnClean" under the account name and falls back to the
            // account name itself.
            NativeImage.getInstance().showPhoto((String) SharedPreferencesUtil.getObject(UbiApplication.getInstance()
                    .getApplicationContext(), "SP_UnClean", historyName, historyName), iv_head);
        } else {
            viewsGone();
            et_usertel.setVisibility(View.VISIBLE);
            ll_username.setVisibility(View.VISIBLE);
            tv_accounthint.setVisibility(View.VISIBLE);
            user_line.setVisibility(View.VISIBLE);
            tv_pwdhint.setVisibility(View.VISIBLE);
        }
        // The application's remembered password takes priority; otherwise the "Login" preference
        // "temppwd" is used, defaulting to an empty field.
        if (UbiApplication.getInstance().getHistoryPwd() != null && !UbiApplication.getInstance().getHistoryPwd().equals("")) {
            et_password.setText(UbiApplication.getInstance().getHistoryPwd());
        } else {
            et_password.setText((CharSequence) SharedPreferencesUtil.getObject(getApplicationContext(), "Login", "temppwd", ""));
        }

        // "SP_LOGIN_First" defaults to true, so the guide appears until the skip button stores
        // false.
        if ((boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "SP_UnClean", "SP_LOGIN_First", true)) {
            findViewById(R.id.rl_guide).setVisibility(View.VISIBLE);
            initCycleViewPager();
            initCyclePoints();
        }

    }

    /**
     * Hides the avatar and welcome texts; used whenever the screen switches to manual account
     * entry.
     */
    private void viewsGone(){
        iv_head.setVisibility(View.GONE);
        tv_account.setVisibility(View.GONE);
        findViewById(R.id.tv_account_welcome).setVisibility(View.GONE);
    }

    private void initJPush() {

        InitJPush.getInstance().initJpush();
        Log.i("====== JPushID ======", JPushInterface.getRegistrationID(UbiApplication.getInstance().getApplicationContext()));
    }

    /**
     * Called only after a successful login. It closes the login manager and sends the upper-cased,
     * trimmed account id to `http_128`. Status 0 opens the main screen and finishes this activity;
     * any other status keeps the user here with a failure toast. Either way the loading dialog is
     * hidden.
     */
    private void getUserInfo() {
        imService.getLoginManager().close();
        String jyhid;
        // When the input row is hidden, the id comes from the remembered account in `tv_account`;
        // otherwise it comes from the typed text.
        if (et_usertel.getVisibility() == View.GONE) {
            jyhid = tv_account.getText().toString().toUpperCase(Locale.US).trim();
        }else {
            jyhid = et_usertel.getText().toString().toUpperCase(Locale.US).trim();
        }

        UbiHttpPosts.getInstance().http_128(jyhid,
                new OnResultListener() {

                    @Override
                    public void onCall(int status, Object result) {
                        if (status == 0) {
                            Tools.hideLoadingDialog();
                            startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
                            LoginActivity.this.finish();
                        } else {
                            Tools.hideLoadingDialog();
                            Tools.showToast(LoginActivity.this, "登录失败!");
                        }
                    }
                });

    }

    private UbiMainService imService;

    /**
     * Static, so every instance shares one value; `onCreate` passes it to the Linphone
     * preferences.
     */
    public static boolean isUseRandomPort = true;
    /**
     * `login` connects through this when no service is bound yet. The service may be ready before
     * the user could press login again, so the callback starts the login itself.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {

        public void onIMServiceConnected() {
            logger.d("login#onIMServiceConnected");
            imService = imServiceConnector.getIMService();
            try {
                if (imService != null) {
                    imService.getLoginManager();
                    MsgServerAddrsEntity entity = new MsgServerAddrsEntity();
                    entity.priorIP = "www.ubicell.com";
                    entity.port = 5121;
                    // Uses the upper-cased, trimmed `et_usertel` text. For a remembered account
                    // this still works, because `onCreate` copied the name into that field.
                    imService.getLoginManager().login(et_usertel.getText().toString().toUpperCase(Locale.US).trim(), et_password.getText().toString().trim(), UbiApplication.getDeviceId_2(), entity);
                    return;
                }
            } catch (Exception e) {
                // A failure here is only logged, so the loading dialog stays up until an event or
                // status callback hides it.
                logger.w("loadIdentity failed");
            }
        }

        public void onServiceDisconnected() {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in `onStop` means login events are received only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the service callbacks so the service no longer calls into a destroyed activity.
        UbiMainService.instance().setStatusChangedCallback(null);
        UbiMainService.instance().setRegisterListener(null);
        // The connector is disconnected only if a service was actually bound; after that both
        // references are dropped.
        if (imService != null) {
            imServiceConnector.disconnect(this);

            imServiceConnector = null;
            imService = null;
        }

        Log.d("LoginActivity", "onDestroy()!");
    }

    /**
     * Wraps each label as a map under key "name", the row format passed to
     * `ChooseVillagePopupWindow`.
     */
    private void initPopup() {
        list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < more.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", more[i]);
            list.add(map);
        }
        popupWindow = new ChooseVillagePopupWindow(this,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The popup is dismissed before the chosen action runs, so switching
                        // account or opening help never leaves it on screen.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        switch (position) {
                            // Switch account: shows the empty input row, resets the avatar to the
                            // launcher icon, and wipes the whole "Login" preference file, which
                            // also drops "temppwd".
                            case 0:
                                viewsGone();
                                et_usertel.setVisibility(View.VISIBLE);
                                ll_username.setVisibility(View.VISIBLE);
                                tv_accounthint.setVisibility(View.VISIBLE);
                                user_line.setVisibility(View.VISIBLE);
                                tv_pwdhint.setVisibility(View.VISIBLE);

                                et_usertel.setText("");
                                et_password.setText("");
                                iv_head.setImageResource(R.mipmap.ic_launcher);
                                clearHistoryPwd();
                                break;
                            case 1:
                                Intent intent = new Intent(LoginActivity.this,
                                        HelpActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }, list, false);
    }

    private void clearHistoryPwd() {
        SharedPreferences loginInfo = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginInfo.edit();
        // `clear` removes every key in "Login": the saved name and password, "temppwd" and
        // "isowner".
        editor.clear();
        editor.commit();
    }

    /**
     * Despite its name, this only hides the soft keyboard when a view has focus; both checks
     * prevent null dereferences.
     */
    private void logIn() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void UbiLogIn(final String domain, final int port) {
        logIn();
    }

    @Override
    public void onStatusChanged(final Account account) {
        if (account != null) {
            if (account.getStatus() == Account.State.OFFLINE) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "登录失败！请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Stores the credentials under "name" and "pwd"; `commit` writes synchronously before
     * returning.
     */
    private void saveLoginInfo(String name, String pwd) {
        SharedPreferences loginInfo = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = loginInfo.edit();
        localEditor.putString("name", name);
        localEditor.putString("pwd", pwd);
        localEditor.commit();
    }

    public void setIsOwner(boolean autologin) {
        SharedPreferences loginInfo = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = loginInfo.edit();
        localEditor.putBoolean("isowner", autologin);
        localEditor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when `LinphoneUtils.onKeyBackGoHome` reports that it
            // handled it; otherwise normal back handling runs.
            if (LinphoneUtils.onKeyBackGoHome(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理登录事件
    public void onEventMainThread(LoginResponse event) {
        switch (event.mStatus) {
            case 200:
                onLoginSuccess(event);
                break;
            default:
                onLoginFailure(event);
                break;
        }
    }

    /**
     * Only the two server failure events are handled; every other `SocketEvent` is ignored.
     */
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            case REQ_MSG_SERVER_ADDRS_FAILED:
            case CONNECT_MSG_SERVER_FAILED:
                onSocketFailure(event);
                break;
        }
    }

    private void onLoginSuccess(LoginResponse res) {
        // Saves the same upper-cased, trimmed strings that the login used from the input fields.
        saveLoginInfo(et_usertel.getText().toString().toUpperCase(Locale.US).trim(),
                et_password.getText().toString().trim());

        // The SIP account is recorded only when `sipHost` contains a colon, such as "host:5060";
        // `getUserInfo` runs in either case.
        if (res.sipHost.contains(":")) {
            logIn();
            ((UbiApplication) getApplication()).setMySipAccount(res.sipAccount);
        }

        getUserInfo();
    }

    private void onLoginFailure(LoginResponse event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "登录失败！请检查用户名，密码", Toast.LENGTH_LONG).show();
                Tools.hideLoadingDialog();
            }
        });
    }

    private void onSocketFailure(SocketEvent event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "登录失败！请检查网络", Toast.LENGTH_SHORT).show();
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login:
                // The loading dialog opened here is closed by each outcome: validation failure,
                // login failure, socket failure, or the `http_128` callback.
                Tools.showLoadingDialog(this);
                login();
                break;
            case R.id.iv_hide:
                pwdVisible();
                break;
            case R.id.iv_skip:
                findViewById(R.id.rl_guide).setVisibility(View.GONE);
                // Persisting false hides the guide on later launches as well.
                SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_UnClean", "SP_LOGIN_First", false);
                break;
            default:
                break;
        }
    }

    private void login() {
        // The password is checked first. If both fields are empty, the user is asked only for the
        // password.
        if (et_password.getText() != null && et_password.length() != 0) {
            if ((et_usertel.getText() != null && et_usertel.length() != 0)
                    || (tv_account.getText() != null && tv_account.length() != 0)) {
                String usertal = et_usertel.getText().toString().toUpperCase(Locale.US);
                String account = tv_account.getText().toString().toUpperCase(Locale.US);
                String userName;
                // Typed text wins over the remembered account. For example, empty `et_usertel`
                // with "u123" in `tv_account` gives the user name "U123". This name is not
                // trimmed, unlike the password and the name used in `getUserInfo`.
                if (usertal != null && !"".equals(usertal)) {
                    userName = usertal;
                } else {
                    userName = account;
                }
                // With no bound service, this only starts the connection; `onIMServiceConnected`
                // then performs the login.
                if (imService == null) {
                    // 重新尝试登录
                    imServiceConnector.connect(this);
                } else {
                    // 连接消息服务器
                    MsgServerAddrsEntity msgServerAddrsEntity = new MsgServerAddrsEntity();
                    msgServerAddrsEntity.priorIP = "www.ubicell.com";
                    msgServerAddrsEntity.port = 5121;
                    imService.getLoginManager().login(userName, et_password.getText().toString().trim(), UbiApplication.getDeviceId_2(), msgServerAddrsEntity);
                }
            } else {
                Tools.hideLoadingDialog();
                Tools.showToast(LoginActivity.this, "请输入您的手机号或家园号！");
            }
        } else {
            Tools.hideLoadingDialog();
            Tools.showToast(LoginActivity.this, "请输入您的密码！");
        }
    }

    private void pwdVisible() {
        if (!isVisible) {
            isVisible = true;
            iv_hide.setImageResource(R.mipmap.agt_green);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            isVisible = false;
            iv_hide.setImageResource(R.mipmap.agt);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is placed back at the end
        // of the password.
        CharSequence charSequence = et_password.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    private void initCycleViewPager() {
        fragments = new ArrayList<Fragment>();

        // The last page is built with true and the first three with false.
        GuideFragment guideFragment1 = new GuideFragment(R.mipmap.guidepic1, false);
        GuideFragment guideFragment2 = new GuideFragment(R.mipmap.guidepic2, false);
        GuideFragment guideFragment3 = new GuideFragment(R.mipmap.guidepic3, false);
        GuideFragment guideFragment4 = new GuideFragment(R.mipmap.guidepic4, true);

        fragments.add(guideFragment1);
        fragments.add(guideFragment2);
        fragments.add(guideFragment3);
        fragments.add(guideFragment4);

        cycleViewPager = (ViewPager) findViewById(R.id.vp_guide);
        CycleVPAdapter adapter = new CycleVPAdapter(getSupportFragmentManager());
        cycleViewPager.setAdapter(adapter);
        cycleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dots in step with the page the user swiped to.
                cyclePonits.showCurPoint(position);
            }
        });
    }


    private void initCyclePoints() {
        // One dot per guide page, so `initCycleViewPager` must run first to fill `fragments`.
        cyclePonits = new CyclePonits(LoginActivity.this, null, fragments.size(),
                R.mipmap.app_home_point_on, R.mipmap.app_home_point_off);
        cyclePointsLayout = cyclePonits.getCyclePointsLayout();

    }

    /**
     * Serves pages straight from `fragments`. Because it is a state pager adapter, pages that
     * leave the screen may have their views released and rebuilt on return.
     */
    private class CycleVPAdapter extends FragmentStatePagerAdapter {

        public CycleVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Attached to both the account and password fields, but only the account text is inspected.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

            // At exactly 11 characters, the typed account is used as the photo key. For example,
            // typing the eleventh digit of a phone number loads that number's photo; other lengths
            // leave the avatar unchanged.
            if (et_usertel.getText().length() == 11) {

                String phone = et_usertel.getText().toString();
                NativeImage.getInstance().showPhoto(phone, iv_head);
            }

        }

    }
}
