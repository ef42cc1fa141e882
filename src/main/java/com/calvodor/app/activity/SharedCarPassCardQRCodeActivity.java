/*
 * Shows a shared vehicle pass as a QR code and, unless the pass status is 2 or 3, keeps
 * regenerating that code on a timer. onCreate reads the pass bean from the intent. A background
 * thread then posts createQRCode to the UI thread every refleshTime seconds. createQRCode chooses
 * a 66 or 92 layout by code length, embeds a hex time from getMid, encrypts the result with RC4
 * and renders it. The current image lives in qrcodeBitmap, which the image view, the share panel
 * and every recycle step all use, and httpPost saves the server's refresh interval to preferences,
 * where a later opening of this screen reads it.
 */
package com.calvodor.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.entity.PropertyPassCarBean;
import com.calvodor.util.BitmapUtil;
import com.calvodor.util.DateUtil;
import com.calvodor.util.RC4EncUtils;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.util.http.HttpClientUtil;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SharedCarPassCardQRCodeActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_name, tv_time;
    private PropertyPassCarBean extendsBean;
    private ImageView iv_qrcode;
    private Button btn_shared, btn_qrcode_reflseh;
    /**
     * Holds the latest rendered code: each regeneration recycles it before replacing it, and the
     * share button sends whatever bitmap it holds when clicked.
     */
    private Bitmap qrcodeBitmap;
    /**
     * Loop flag for the refresh thread; onDestroy clears it, and the thread leaves the loop once
     * its current sleep ends.
     */
    private boolean isContinue = true;
    private String passcard = "";
    /**
     * Refresh interval in seconds: it paces the loop and is also added to the embedded time, so
     * each code carries a time refleshTime seconds ahead.
     */
    private int refleshTime = 0;
    /**
     * When set, getMid embeds the end time parsed from the text after "至" instead of the current
     * time.
     */
    private String extendsTime = null;
    private Thread refleshThread;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_sharedpasscard_qrcode);
        // 200 of 255 gives a window screenBrightness of about 0.78.
        setWindowBrightness(200);
        // Order matters here: initView binds the views that initData fills, getIntentDtata needs
        // the bean that initData reads, and httpPost runs last, so the interval it fetches is
        // saved for later openings rather than used now.
        initView();
        initData();
        // Passes the saved-state bundle to the share SDK so that an authorisation interrupted by
        // recreation can complete.
        umViod(arg0);
        getIntentDtata();
        httpPost();
    }

    private void initView() {
        initHead();
        tv_name = ((TextView) findViewById(R.id.tv_name));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        iv_qrcode = ((ImageView) findViewById(R.id.iv_qrcode));
        btn_shared = ((Button) findViewById(R.id.btn_shared));
        btn_shared.setOnClickListener(this);
        btn_qrcode_reflseh = ((Button) findViewById(R.id.btn_qrcode_reflesh));
        btn_qrcode_reflseh.setOnClickListener(this);
    }

    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        // A "title" extra overrides the default heading.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            headTitle.setText(title);
        } else {
            headTitle.setText("二维码通行证");
        }
    }

    private void initData() {
        if (NewMainActivity.loginParams.size() > 0) {
            String housename = NewMainActivity.loginParams
                    .get(Constants.whichVillage).getXqname()
                    + NewMainActivity.loginParams
                    .get(Constants.whichVillage).getHousename();
        }
        // Any failure here, such as a missing "bean" extra, is swallowed and leaves the texts as
        // the layout defines them.
        try {
            extendsBean = (PropertyPassCarBean) this.getIntent()
                    .getSerializableExtra("bean");
            if (extendsBean.getPropertyName() != null) {
                tv_name.setText(extendsBean.getPropertyName());
            }
            // The range is shown only when both ends are present, as "start 至 end".
            if (extendsBean.getStartTime() != null) {
                if (extendsBean.getEndTime() != null) {
                    tv_time.setText(extendsBean.getStartTime() + " 至 "
                            + extendsBean.getEndTime());
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Opens the share panel limited to QQ, WeChat and SMS, with the bitmap as the image; the
     * callbacks only log results and error messages.
     */
    public static void sharedPassCard(Activity context,Bitmap bitmap){
        new ShareAction(context).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS)
                .withMedia( new UMImage(context, bitmap))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Log.d("plat","platform"+platform);

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if(t!=null){
                            Log.d("throw","throw:"+t.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).open();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Lets the share SDK store its pending state in the same bundle that umViod later reads
        // back.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
    private void umViod(Bundle savedInstanceState){
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.btn_shared:
                SharedCarPassCardQRCodeActivity.sharedPassCard(this,qrcodeBitmap);
                break;
            case R.id.btn_qrcode_reflesh:
                // Regeneration needs a code and a non-zero interval; passes with status 2 or 3
                // never load an interval, so their fixed code stays, yet the toast appears either
                // way.
                if (!passcard.equals("") && refleshTime != 0) {
                    createQRCode(passcard, refleshTime);
                }
                Tools.showToast(this, "刷新完成");
                break;
        }
    }

    private void createQRCode(String passcard, int refleshTime) {
        // A length of exactly 66 takes the single-cipher layout; every other length, shorter ones
        // included, goes to create92QRCode.
        if (passcard.length() == 66) {
            create66QRCode(passcard, refleshTime);
        } else {
            create92QRCode(passcard, refleshTime);
        }
    }

    private void getIntentDtata() {
        passcard = "123413413AAAAA00001234132";// 通行证序列号

        int statu = extendsBean.getStatus();
        // Status 2 or 3 shows the raw pass code once, unencrypted and never refreshed, and hides
        // the share button.
        if (statu == 2 || statu == 3) {
            qrcodeBitmap = BitmapUtil.createQRCode(passcard);
            iv_qrcode.setImageBitmap(qrcodeBitmap);
            btn_shared.setVisibility(View.GONE);
        } else {
            String time = extendsBean.getStartTime() + " 至 "
                    + extendsBean.getEndTime();
            if (time != null && !time.equals("")) {
                tv_time.setText("时间：" + time);
            }
            // Reads the interval saved by an earlier httpPost reply, or 10 seconds when none was
            // saved.
            refleshTime = (Integer) SharedPreferencesUtil.getObject(
                    this.getApplicationContext(), "Login",
                    "SP_LOGIN_QRCODETIME", 10);
            // Regenerates the QR code every refleshTime seconds until the activity is destroyed
            refleshThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isContinue) {
                        Log.i("=====================", isContinue + "");
                        // Rendering is posted to the UI thread because this loop runs on a
                        // background thread and views may only change on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createQRCode(passcard, refleshTime);
                            }
                        });
                        try {
                            // With an interval of 10 this sleeps 10000 ms between codes.
                            Thread.sleep(refleshTime * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            refleshThread.start();
        }
        // Runs after the fixed-or-refreshing choice, so the intent flags can override the share
        // button visibility set above.
        initShowOrHideView();
    }

    private void initShowOrHideView() {
        boolean HideView = this.getIntent().getBooleanExtra("isHideView", false);
        // "isHideView" hides the name, time, hint and share button; otherwise "hidebuttom" hides
        // only the hint and share button; both show the refresh button and the second hint.
        if (HideView) {
            tv_name.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            findViewById(R.id.ll_hint).setVisibility(View.GONE);
            btn_shared.setVisibility(View.GONE);
            btn_qrcode_reflseh.setVisibility(View.VISIBLE);
            findViewById(R.id.hint2).setVisibility(View.VISIBLE);
        } else {
            HideView = this.getIntent().getBooleanExtra(
                    "hidebuttom", false);
            if (HideView) {
                findViewById(R.id.ll_hint).setVisibility(View.GONE);
                btn_shared.setVisibility(View.GONE);
                btn_qrcode_reflseh.setVisibility(View.VISIBLE);
                findViewById(R.id.hint2).setVisibility(View.VISIBLE);
            }
        }
    }

    private void create66QRCode(String vcode, int refreshTime) {

        // The old bitmap is recycled before the new one is built, so repeated refreshes do not
        // keep old bitmaps alive, and the view is pointed at the new one at the end.
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }

        if (vcode != null && !vcode.equals("")) {
            // Keeps characters 0–15 and 24 onward, with the time hex taking the place of
            // characters 16–23; with an 8-digit mid, a 66-character code stays 66 characters
            // before RC4 with key66.
            String un = vcode.substring(0, 16);
            String mid = getMid(refreshTime);
            String last = vcode.substring(24);

            String result = un + mid + last;
            String str = RC4EncUtils
                    .getEncryptResult(result, RC4EncUtils.key66);
            qrcodeBitmap = BitmapUtil.createQRCode(str);
        } else {
            qrcodeBitmap = BitmapUtil
                    .createQRCode("00000000000000000000000000000000000000000000000000000000000000000000000000");
        }
        iv_qrcode.setImageBitmap(qrcodeBitmap);
    }

    private void create92QRCode(String vcode, int refreshTime) {

        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }
        if (vcode != null && !vcode.equals("")) {

            String un = vcode.substring(0, 16);
            String mid = getMid(refreshTime);
            // For a 92-character code, un is 16 characters, mid is 8 hex digits and last is
            // characters 24–65, which gives a 66-character result.
            String last = vcode.substring(24, Math.min(66, vcode.length()));

            String result = un + mid + last;
            // Characters 6–7 of the assembled prefix are overwritten with "02" before encryption.
            result = result.substring(0, 6) + "02" + result.substring(8);

            // Starts at the position equal to result's length, so with a 66-character result the
            // last 26 characters of a 92-character code pass through unencrypted.
            String noRc4 = vcode.substring(result.length());
            String rc4Pass1 = RC4EncUtils
                    .getEncryptResult(result, RC4EncUtils.key66);
            // The second cipher uses key92 over characters 8–15 of result plus the hex of current
            // Unix seconds plus refreshTime; unlike mid, this time has no constant subtracted.
            String rc4Pass2 = RC4EncUtils
                    .getEncryptResult(result.substring(8, 16)
                    + Long.toHexString(System.currentTimeMillis() / 1000
                    + refreshTime), RC4EncUtils.key92);
            // The payload is the first cipher, then the untouched tail, then the second cipher, in
            // that order.
            String str = rc4Pass1 + noRc4 + rc4Pass2;
            qrcodeBitmap = BitmapUtil.createQRCode(str);
        } else {
            qrcodeBitmap = BitmapUtil
                    .createQRCode("00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
        }
        iv_qrcode.setImageBitmap(qrcodeBitmap);
    }

    /**
     * 从服务端获取刷新二维码的时间
     */
    private void httpPost() {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", 210);
        // Posts fixed PV, SEQ and CMD fields. Only a reply with result 0 and resultNote "Success"
        // stores flush_time as the interval; network failures and parse errors change nothing.
        HttpClientUtil.post("https://service.example:8443/interface.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            String jsonStr = new String(arg2, "utf-8");
                            JSONObject obj = new JSONObject(jsonStr);
                            if (obj.getInt("result") == 0) {
                                if (obj.getString("resultNote").equals(
                                        "Success")) {
                                    SharedPreferencesUtil.saveObject(
                                            SharedCarPassCardQRCodeActivity.this
                                                    .getApplicationContext(),
                                            "Login",
                                            "SP_LOGIN_QRCODETIME",
                                            obj.getInt("flush_time"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                            Throwable arg3) {

                    }
                });
    }

    private String getMid(int refreshTime) {
        String mid = "";
        long time = -1;
        if (extendsTime != null) {
            // Takes the text after "至", converts its milliseconds to seconds and subtracts the
            // same constant as the other branch.
            String str = extendsTime.split("至")[1];
            time = DateUtil.dateToStamp(str) / 1000 - 946656000;
        } else {
            // For example, if the current seconds minus the constant is 800000000 and refreshTime
            // is 10, time is 800000010 and mid is "2faf080a".
            time = (System.currentTimeMillis() / 1000) - 946656000
                    + refreshTime;
        }
        mid = Long.toHexString(time);
        return mid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the refresh loop after its current sleep; the share SDK is
        // released and the last bitmap recycled.
        isContinue = false;
        UMShareAPI.get(this).release();
        if (qrcodeBitmap!=null&&!qrcodeBitmap.isRecycled()){
            qrcodeBitmap.recycle();
        }
    }


    /**
     * 设置屏幕亮度
     *
     * @param brightness 0 - 255
     */
    private void setWindowBrightness(int brightness) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0到1,调整亮度暗到全亮
            float f = brightness / 255.0f;
            lp.screenBrightness = f;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
