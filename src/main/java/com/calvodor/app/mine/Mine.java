/*
 * Shows the signed-in user's personal settings screen, with nickname, phone, family name and
 * avatar, plus rows that open other screens for password, sex, call, privacy, voice, face image,
 * phone change, nickname, family name and QR code. onCreate wires the views, then initInfo fills
 * them from a PersonalBean cached in shared preferences, or fetches the profile through http_152
 * when nothing is cached. A successful fetch updates the nickname, show_name and phone fields,
 * rewrites the cache and starts an avatar download, which then redisplays the locally stored
 * photo. onActivityResult reacts to the child screens, and changing the phone is gated by a
 * password-check dialog.
 */
package com.calvodor.app.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.SettingsActivity;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AlterNickActivity;
import com.calvodor.app.activity.AlterPasswordActivity;
import com.calvodor.app.activity.AlterPhoneActivity;
import com.calvodor.app.activity.AlterUserActivity;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.PrivacyActivity;
import com.calvodor.app.activity.QRcodeActivity;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.voice.SetVoiceActivity;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.NativeImage;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.MyImageDownLoader;

import org.json.JSONObject;

/**
 * 个人设置
 */
public class Mine extends BaseActivity implements View.OnClickListener {

    /**
     * Rows that act as buttons; initViews makes this activity their click listener, and onClick
     * dispatches on the view id.
     */
    private LinearLayout head_line, changePW, ll_sex, mine_call_setting,
            ll_mine_privacy, ll_alter_phone, ll_voice, ll_faceImg;
    private RelativeLayout rl_mine_nickname;
    private LinearLayout ll_mine_home;
    private EditText ed_setSignName;
    private TextView tv_setNickName, tv_signName;// 昵称 签名
    private TextView tv_phone, tv_home;// 手机号码, 家庭名称
    private ImageView mine_headimg;//头像
    /**
     * Current profile values, starting as empty strings and replaced from the cached bean or from
     * the server reply; onClick passes them as extras to child screens.
     */
    private String phone = "", show_name = "", nickname = "";//用户id, 家庭名称, 昵称
    /**
     * Request code used by both the head image screen and the voice screen; any result returned
     * under it reloads the avatar in onActivityResult.
     */
    private final static int HEAD_REQUESTCODE = 2;
    /**
     * Password dialog for the phone change, created on first use and reused by every later
     * showDialog call.
     */
    private AlertDialog builder;
    /**
     * Profile read from the cache in initInfo; it stays null when nothing was stored under
     * "personal_key".
     */
    private PersonalBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine);
        // initViews must run before initInfo, because initInfo writes into the text and image
        // views that initViews looks up.
        initViews();
        initInfo();
    }

    /** 初始化控件 */
    private void initViews() {
        // headTitle, headBack and headBacktext are fields inherited from BaseActivity and are only
        // assigned here.
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("个人设置");
        LayoutUtil.getInstance().getFocus(headTitle);

        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(this);
        headBack.setVisibility(View.VISIBLE);

        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText("返回");

        // 个人信息
        tv_setNickName = (TextView) findViewById(R.id.mine_nickname);

        head_line = (LinearLayout) findViewById(R.id.mine_headimg_line);
        head_line.setOnClickListener(this);

        // 更改密码
        changePW = (LinearLayout) findViewById(R.id.mine_changepw);
        changePW.setOnClickListener(this);

        // 设置性别
        ll_sex = (LinearLayout) findViewById(R.id.ll_mine_sex);
        ll_sex.setOnClickListener(this);


        // 通话设置
        mine_call_setting = (LinearLayout) findViewById(R.id.mine_call_setting);
        mine_call_setting.setOnClickListener(this);

        // 隐私设置
        ll_mine_privacy = (LinearLayout) findViewById(R.id.mine_privacy);
        ll_mine_privacy.setOnClickListener(this);

        // 更换手机
        ll_alter_phone = (LinearLayout) findViewById(R.id.alter_phone);
        ll_alter_phone.setOnClickListener(this);

        // 声音面板
        ll_voice = (LinearLayout) findViewById(R.id.mine_voice);
        ll_voice.setOnClickListener(this);

        ll_faceImg = (LinearLayout) findViewById(R.id.mine_faceupload);
        ll_faceImg.setOnClickListener(this);

        // 设置昵称
        rl_mine_nickname = (RelativeLayout) findViewById(R.id.ll_mine_nickname);
        rl_mine_nickname.setOnClickListener(this);

        // 设置家名称
        ll_mine_home = (LinearLayout) findViewById(R.id.ll_mine_home);
        ll_mine_home.setOnClickListener(this);

        //二维码扫描
        findViewById(R.id.show_scan).setOnClickListener(this);

        // 头像
        mine_headimg = (ImageView) findViewById(R.id.mine_headimg);
        // 家庭名称
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_phone = (TextView)findViewById(R.id.tv_phone);

        //初始化引导图
        initGuaidView();
    }

    /**
     * Takes the cache first. A cached profile is shown at once and only the avatar is refreshed,
     * so the server is asked for the profile here only when no cache exists.
     */
    private void initInfo(){
        bean = (PersonalBean) SharedPreferencesUtil.readBinary(context, "personal_key");
        if(null != bean) {
            nickname = bean.getNickname();
            phone = bean.getPhone();
            show_name = bean.getShow_name();
            tv_setNickName.setText(nickname);
            tv_phone.setText(phone);
            tv_home.setText(show_name);
            // Shows the photo already stored locally for this phone, so an image appears before
            // the download finishes.
            NativeImage.getInstance().showPhoto(bean.getPhone(), mine_headimg);
            downloadHeadImg(bean);
        } else{
            httpPost();
        }
    }

    /** 下载头像
     * */
    private void downloadHeadImg(final PersonalBean bean) {
        // With no network or no bean, the download is skipped and the current image stays.
        if (!isNetAvailable())
            return;
        if(null == bean)
            return;
        // Downloads the avatar for the bean's phone into HEADIMG_PATHPARENTS. A result of 0 in the
        // listener means success, after which the photo is read again from local storage.
        MyImageDownLoader.instance().downloadHeadImg(null, "https://app-server.example:8443/service_interface.php", Constants.HEADIMG_PATHPARENTS,
                NewMainActivity.loginBean.getUsername(), 1, bean.getPhone(), new OnResultListener() {
            @Override
            public void onCall(int result, Object obj) {
                if(0 == result) {
                    try {
                        NativeImage.getInstance().showPhoto(bean.getPhone(), mine_headimg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Falls back to the launcher icon if displaying the downloaded photo
                        // throws.
                        mine_headimg.setImageResource(R.mipmap.ic_launcher);
                    }
                } else {
                    mine_headimg.setImageResource(R.mipmap.ic_launcher);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Declared once and set by whichever case starts another screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_mine:
                // 获取焦点
                LayoutUtil.getInstance().getFocus(tv_signName);
                // 取消焦点
                LayoutUtil.getInstance().noFocus(tv_setNickName);
                LayoutUtil.getInstance().noFocus(ed_setSignName);
                ed_setSignName.setVisibility(View.GONE);
                break;
            case R.id.head_back:
                finish();
                break;
            // 上传头像
            case R.id.mine_headimg_line:
                // Passes the current phone to the head image screen; its result comes back under
                // HEAD_REQUESTCODE and triggers an avatar reload.
                intent = new Intent(this, ChangeHeadImgLayout.class);
                intent.putExtra("phone", phone);
                startActivityForResult(intent, HEAD_REQUESTCODE);
                break;
            // 更改密码
            case R.id.mine_changepw:
                intent = new Intent(this, AlterPasswordActivity.class);
                startActivity(intent);
                break;
            // 设置性别
            case R.id.ll_mine_sex:
                new SelectSexDialog().show(getSupportFragmentManager(), "EditNameDialog");
                break;
            // 设置通话
            case R.id.mine_call_setting:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            // 隐私设置
            case R.id.mine_privacy:
                intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
                break;
            // 声音面板
            case R.id.mine_voice:
                intent = new Intent(this, SetVoiceActivity.class);
                // Uses HEAD_REQUESTCODE, so returning from the voice screen also reloads the
                // avatar.
                startActivityForResult(intent, HEAD_REQUESTCODE);
                break;
            case R.id.mine_signname:
                v.setVisibility(View.GONE);
                ed_setSignName.setVisibility(View.VISIBLE);
                LayoutUtil.getInstance().getFocus(ed_setSignName);
                break;
            case R.id.mine_faceupload:
                intent = new Intent(this, FaceImgLayout.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.alter_phone:// 更换手机
                showDialog();
                break;
            case R.id.ll_mine_nickname://设置昵称
                intent = new Intent(this, AlterNickActivity.class);
                intent.putExtra("nickname", nickname);
                // Request code 1: if AlterNickActivity finishes with result code 1,
                // onActivityResult refetches the whole profile.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_mine_home:
                // Opens the family-name editor only while show_name equals phone. If the two
                // differ, for example show_name "Home" and phone "123", the click is ignored.
                if (!phone.equals(show_name))
                    return;
                intent = new Intent(this, AlterUserActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.show_scan:
                intent = new Intent(this, QRcodeActivity.class);
                // The QR screen receives all three current profile values.
                intent.putExtra("nickname", nickname);
                intent.putExtra("show_name", show_name);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when both the request code and the result code are 1; any other result
        // under request code 1 leaves the fields unchanged.
        if (requestCode == 1 && resultCode == 1)
            httpPost();
        else if(requestCode == HEAD_REQUESTCODE)
            MyImageDownLoader.instance().imageLoader(NewMainActivity.loginBean.getUsername(), mine_headimg,
                    R.mipmap.ic_launcher, 1);
    }

    /** 获取个人信息
    * */
    private void httpPost() {
        // Fetches the profile for the logged-in username. Result 0 means success, and the object
        // is then a JSONObject.
        UbiHttpPosts.getInstance().http_152(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int result, Object object) {
                if (0 == result) {
                    // The family-name row is enabled only after a successful fetch and disabled
                    // after a failed one.
                    ll_mine_home.setEnabled(true);
                    // If a key is missing, getString throws. Fields read before the failing key
                    // keep their new values, later ones keep the old ones, and the views and cache
                    // are still written with that mix.
                    try {
                        nickname = ((JSONObject) object).getString("nickname");
                        show_name = ((JSONObject) object).getString("show_name");
                        phone = ((JSONObject) object).getString("phone");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_setNickName.setText(nickname);
                    tv_phone.setText(phone);
                    tv_home.setText(show_name);
                    PersonalBean personal = new PersonalBean();
                    personal.setNickname(nickname);
                    personal.setPhone(phone);
                    personal.setShow_name(show_name);
                    // Rewrites the cache so that the next initInfo uses it instead of the network.
                    SharedPreferencesUtil.saveBinary(context, "personal_key", personal);
                    // Stores phone keyed by show_name in the "SP_UnClean" store, following the
                    // same store, key, value order used for SP_FIRST_IN in initGuaidView.
                    SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_UnClean", show_name, phone);
                    downloadHeadImg(personal);
                } else  ll_mine_home.setEnabled(false);
            }
        });
    }

    private void showDialog() {
        // Only the dialog object is reused. Each call inflates a new view and sets it as the
        // content, so the listeners below bind to the new EditText.
        if (builder == null)
            builder = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
        final EditText oldPwd = (EditText) view.findViewById(R.id.password);
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        builder.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (builder != null && builder.isShowing())
                    builder.dismiss();
            }
        });
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = oldPwd.getText().toString();
                // The typed text is compared with the password stored under "pwd".
                String oldpassword = SharedPreferencesUtil.getPwdName(Mine.this, "pwd");
                // Empty input is rejected before any comparison.
                if (password.length() == 0) {
                    Tools.showToast(Mine.this, "密码不能为空！");
                    return;
                }
                if (!password.equals(oldpassword)) {
                    Tools.showToast(Mine.this, "密码不正确！");
                    return;
                } else {
                    // On a match, opens the phone change screen with the current phone under
                    // request code 1, so a result of 1 refetches the profile. Then it clears the
                    // field and closes the dialog.
                    Intent intent = new Intent(Mine.this, AlterPhoneActivity.class);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, 1);
                    oldPwd.setText("");
                    if (builder != null && builder.isShowing())
                        builder.dismiss();
                }
            }
        });
    }
    /** 初始化引导图 */
    private void initGuaidView() {
        // The guide overlay hides itself when tapped.
        ImageView iv_guaid = (ImageView) findViewById(R.id.iv_guaid);
        iv_guaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        // The default true means the first visit shows the guide. The flag is written as false
        // right away, so later visits skip it even if the overlay was never tapped.
        Boolean isFirst = (Boolean) SharedPreferencesUtil.getObject(getApplicationContext(),
                "SP_FIRST_IN", "SP_FIRST_MINE", true);
        if (isFirst) {
            // 显示
            SharedPreferencesUtil.saveObject(getApplicationContext(), "SP_FIRST_IN", "SP_FIRST_MINE", false);
            iv_guaid.setVisibility(View.VISIBLE);
        }
    }
}
