/*
 * Shows a pass-card QR code built from the "passcard_data" extra, and lets the user share it or
 * change screen brightness by dragging on the scroll view. onCreate must call initView before
 * getIntentDtata and initData, because both write into the views that initView looks up. For
 * statuses 2 and 3, getIntentDtata draws the raw passcard once. For any other status it starts a
 * background loop that rebuilds the code on the UI thread every refleshTime seconds, until
 * onDestroy clears isContinue. createQRCode chooses a 66- or 92-character layout, puts a hex time
 * field from getMid into the payload, RC4-encrypts it and draws the bitmap into iv_qrcode.
 * httpPost stores a refresh interval from the server, which is used the next time the screen is
 * created.
 */
package com.calvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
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

public class SharedPassCardQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_time;
    private ImageView iv_qrcode;
    private Button btn_qrcode_reflseh;
    private Button btn_shared;
    private Bitmap qrcodeBitmap;


    /**
     * Runs the refresh loop started by getIntentDtata; it is only created for statuses other than
     * 2 and 3.
     */
    private Thread refleshThread;
    /**
     * Loop condition of refleshThread; onDestroy sets it false, so the loop ends after its current
     * sleep.
     */
    private boolean isContinue = true;
    private String passcard = "";

    /**
     * Brightness on a 0 to 200 scale, shared by all screens through the "SP_AllStatus"
     * preferences; the default of 200 becomes 200/255, about 0.78, in setWindowBrightness.
     */
    private float lightPencent = (float) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(),"SP_AllStatus", "Light_Present", Float.valueOf(200.0F));
    /**
     * Reference y of the brightness drag; it is set on ACTION_DOWN and reset when the value hits a
     * limit.
     */
    private int lastY;
    private ScrollView qrcode_scroll  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedpasscard_qrcode);

        // Applies the stored brightness before any view is built, so the code is shown at the
        // saved level from the start.
        setWindowBrightness((int)lightPencent);

        initView();
        umViod(savedInstanceState);
        getIntentDtata();
        initData();
        httpPost();
    }


    private void initView() {
        initHead();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btn_shared = (Button) findViewById(R.id.btn_shared);
        btn_shared.setOnClickListener(this);
        btn_qrcode_reflseh = (Button) findViewById(R.id.btn_qrcode_reflesh);
        btn_qrcode_reflseh.setOnClickListener(this);

        qrcode_scroll =  (ScrollView) findViewById(R.id.qrcode_scroll);

        qrcode_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int)event.getY();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // offsetY is measured from lastY, which changes only on ACTION_DOWN or at
                        // a clamp, so every MOVE event adds the whole distance from that point
                        // again, not just the step since the last event.
                        int offsetY = y - lastY;
                        // Moving up gives a negative offset, which raises the value. For example,
                        // if Tools.getMaxHeigh returned 2000, a 100 px upward offset adds
                        // 100*200/4000 = 5 on each MOVE event.
                        lightPencent = lightPencent + offsetY*(-200.0F)/ (Tools.getMaxHeigh(SharedPassCardQRCodeActivity.this)*2);//200是最大亮度

                        // Caps the value at 200 and turns any value at or below 0 into 50; moving
                        // lastY to the current y restarts the distance from the limit.
                        if (lightPencent >200.0F) {
                            lightPencent =200.0F;
                            lastY = y;
                        } else if (lightPencent <=0) {
                            lightPencent =50;
                            lastY = y;
                        }
                        setWindowBrightness((int)lightPencent);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Saves the value only when the finger lifts, so a drag costs one
                        // preference write.
                        SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_AllStatus", "Light_Present", lightPencent);

                        break;
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls while
                // the brightness changes.
                return false;
            }
        });
    }




    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        // Uses the "title" extra if present; otherwise it shows the default pass-card title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            headTitle.setText(title);
        } else {
            headTitle.setText("二维码通行证");
        }
    }

    /**
     * Holds the "passcard_time" extra. When it is set, getMid splits it on "至" and reads the
     * second part, so the extra must contain that separator followed by a date
     * DateUtil.dateToStamp can parse.
     */
    private String extendsTime = null;

    /**
     * Builds the label from the current village's entry in NewMainActivity.loginParams; a
     * "houseName" extra replaces it.
     */
    private void initData() {
        String name = "";
        if (NewMainActivity.loginParams.size() > 0) {
            name = NewMainActivity.loginParams.get(Constants.whichVillage).getXqname() + NewMainActivity.loginParams.get(Constants.whichVillage).getHousename();
        }
        String tempName = getIntent().getStringExtra("houseName");
        if (tempName != null) {
            name = tempName;
        }
        if (name != null) {
            tv_name.setText(name);
        }
        // initData runs after getIntentDtata, so this text replaces the "时间：" prefixed text that
        // getIntentDtata may have set.
        extendsTime = getIntent().getStringExtra("passcard_time");
        if(extendsTime!=null){
            tv_time.setText(extendsTime);
        }else {
            tv_time.setText("");
        }
    }

    /**
     * 分享通行证信息二维码
     */
    public static void sharedPassCard(final Activity as, Bitmap bitmap) {

        // Opens the share panel with QQ, WeChat and SMS targets and the bitmap as the image; the
        // callbacks only log the result or error.
        new ShareAction(as).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS)
                .withMedia(new UMImage(as, bitmap))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }
                    @Override
                    public void onResult(SHARE_MEDIA plat) {
                        Log.d("plat","platform"+plat);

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
        // Passes the saved state to UMShareAPI; umViod reads that bundle back on the next
        // onCreate.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Restores any pending share-authorization result from savedInstanceState after the activity
     * is recreated; every callback is empty.
     */
    private void umViod(Bundle savedInstanceState) {
        //授权回调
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
            case R.id.head_back://返回按钮
                finish();
                break;
            case R.id.btn_qrcode_reflesh://刷新二维码按钮
                // Rebuilds only when there is a passcard and refleshTime is non-zero. For statuses
                // 2 and 3 refleshTime stays 0, so the static code is left as it is, but the toast
                // still shows.
                if (!passcard.equals("")) {
                    if(refleshTime ==0 ){;}else createQRCode(passcard, refleshTime);
                }
                Tools.showToast(this, "刷新完成");
                break;
            case R.id.btn_shared://分享按钮
                // Shares whatever bitmap is current; in refresh mode the loop replaces it every
                // refleshTime seconds.
                sharedPassCard(this, qrcodeBitmap);
                break;
        }
    }

    private void createQRCode(String passcard, int second) {
        // Only a 66-character passcard uses the short layout; any other length goes to
        // create92QRCode, which needs at least 66 characters.
        if (passcard.length() == 66) {
            create66QRCode(passcard, second);
        } else {
            create92QRCode(passcard, second);
        }
    }

    /**
     * Refresh interval in seconds. It is read from "SP_LOGIN_QRCODETIME" (default 10) and is also
     * added as a forward offset in getMid.
     */
    private int refleshTime = 0;

    private void getIntentDtata() {
        passcard = getIntent().getStringExtra("passcard_data");


        int statu = getIntent().getIntExtra("passcard_statu", 0);
        // Statuses 2 and 3 encode the passcard exactly as given, with no time field, and hide the
        // share row.
        if (statu == 2 || statu == 3) {
            qrcodeBitmap = BitmapUtil.createQRCode(passcard);
            iv_qrcode.setImageBitmap(qrcodeBitmap);
            findViewById(R.id.ll_shared).setVisibility(View.GONE);

        } else {
            String time = getIntent().getStringExtra("passcard_time");
            if (time != null&&!time.equals("")) {
                tv_time.setText("时间：" + time);
            }
            refleshTime = (int) SharedPreferencesUtil.getObject(getApplicationContext(), "Login", "SP_LOGIN_QRCODETIME", Integer.valueOf(10));
            refleshThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass posts the rebuild before sleeping, so the first code appears at
                    // once. The rebuild goes through runOnUiThread because iv_qrcode must be set
                    // on the UI thread.
                    while (isContinue) {
                        Log.i("=====================", "" + isContinue);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createQRCode(passcard, refleshTime);
                            }
                        });
                        try {
                            // With the default of 10, each pass waits 10000 ms.
                            Thread.sleep(refleshTime * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            refleshThread.start();
        }
        initShowOrHideView();
    }

    /**
     * 初始化显示与隐藏
     */
    private void initShowOrHideView() {
        Intent intent = getIntent();
        // "isHideView" takes priority over "hidebuttom". Both hide the hint and share rows and
        // show the refresh/light row, and only "isHideView" also hides the name and time.
        if (intent.getBooleanExtra("isHideView", false)) {
            tv_name.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            findViewById(R.id.ll_hint).setVisibility(View.GONE);
            findViewById(R.id.ll_shared).setVisibility(View.GONE);
            findViewById(R.id.ll_refresh_light).setVisibility(View.VISIBLE);
            findViewById(R.id.hint2).setVisibility(View.VISIBLE) ;
        }else if(intent.getBooleanExtra("hidebuttom", false)){
            findViewById(R.id.ll_hint).setVisibility(View.GONE);
            findViewById(R.id.ll_shared).setVisibility(View.GONE);
            findViewById(R.id.ll_refresh_light).setVisibility(View.VISIBLE);
            findViewById(R.id.hint2).setVisibility(View.VISIBLE) ;
        }
    }


    private void create66QRCode(String passcard, int second) {
        // Recycles the old bitmap before building a new one, so only one QR bitmap is held at a
        // time.
        if (qrcodeBitmap != null && qrcodeBitmap.isRecycled() == false)
            qrcodeBitmap.recycle();
        if (passcard != null && !passcard.equals("")) {
            Log.i("==============", "length:" + passcard.length());
            // Keeps characters 0 to 15, replaces characters 16 to 23 with the hex time from getMid
            // and keeps the rest. The length stays 66 only when getMid returns exactly 8 hex
            // digits.
            String pin = passcard.substring(0, 16);
            String mid = getMid(second);
            String last = passcard.substring(24);
            passcard = pin + mid + last;
            // The whole rebuilt string is RC4-encrypted with key66 before encoding, so the code
            // changes each time the time field does.
            String qrcode = RC4EncUtils.getEncryptResult(passcard, RC4EncUtils.key66);
            qrcodeBitmap = BitmapUtil.createQRCode(qrcode);
        } else {
            qrcodeBitmap = BitmapUtil.createQRCode("00000000000000000000000000000000000000000000000000000000000000000000000000");
        }
        iv_qrcode.setImageBitmap(qrcodeBitmap);
    }

    private void create92QRCode(String passcard, int second) {
        if (qrcodeBitmap != null && qrcodeBitmap.isRecycled() == false)
            qrcodeBitmap.recycle();
        if (passcard != null && !passcard.equals("")) {

            Log.i("==============", "length:" + passcard.length());
            String source = passcard;

            // The first step gives pin (16 characters) + mid + characters 24 to 65 (42
            // characters), which is 66 characters when mid has 8 digits. Characters past 66 in the
            // source are handled separately below.
            String pin = passcard.substring(0, 16);
            String mid = getMid(second);
            String last = passcard.substring(24, 66);
            passcard = pin + mid + last;

            String sub_pin = passcard.substring(0, 6);
            String sub_last = passcard.substring(8);

            // Replaces characters 6 and 7 of the rebuilt string with "02" and keeps its length.
            passcard = sub_pin + "02" + sub_last;
            Log.i("==============", "length:" + passcard.length());

            String lastB =RC4EncUtils.getEncryptResult(passcard, RC4EncUtils.key66);//前段RC4加密

            // source.substring(passcard.length()) takes the source tail after the first 66
            // characters, which stays unencrypted. For a 92-character input this is 26 characters.
            String last2 = source.substring(passcard.length());//原始数据中不加密的剩余部分
            // The trailing block encrypts characters 8 to 15 plus the hex of plain Unix seconds
            // plus second with key92. This time has no offset, unlike getMid.
            String firstB = RC4EncUtils.getEncryptResult(passcard.substring(8, 16) + Long.toHexString((System.currentTimeMillis() / 1000) + second), RC4EncUtils.key92);


            // The final payload order is: encrypted front, plain tail, then encrypted time block.
            String qrcode = lastB + last2 + firstB;


            qrcodeBitmap = BitmapUtil.createQRCode(qrcode);
        } else {
            qrcodeBitmap = BitmapUtil.createQRCode("00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
        }
        iv_qrcode.setImageBitmap(qrcodeBitmap);
    }


    /**
     * Asks the server for the QR refresh interval. A reply with result 0, resultNote "Success" and
     * an int flush_time is stored under "SP_LOGIN_QRCODETIME".
     */
    private void httpPost() {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", 0xd2);

        HttpClientUtil.post("https://www.doorapp.example:8443/door_interface.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "utf-8");
                    JSONObject obj = new JSONObject(jsonStr);
                    int result = obj.getInt("result");
                    String resultNote = obj.getString("resultNote");
                    if (result == 0 && resultNote.equals("Success")) {
                        // refleshTime was already read in getIntentDtata and this reply arrives
                        // later, so the new interval only takes effect the next time the screen
                        // opens.
                        SharedPreferencesUtil.saveObject(getApplicationContext(), "Login", "SP_LOGIN_QRCODETIME", obj.getInt("flush_time"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Returns an unpadded hex count of seconds. With extendsTime it uses the end of the range in
     * seconds, so second is ignored and every refresh gives the same value. Otherwise it uses the
     * current seconds plus second, so with second = 10 the field is 10 s ahead of now; both are
     * reduced by the same constant.
     */
    private String getMid(int second) {
        long time;
        if (extendsTime!=null) {
            String[] ss  = extendsTime.split("至");
            time = DateUtil.dateToStamp(ss[1])/1000 - 946656000;
        } else {
            time = (System.currentTimeMillis() / 1000) - 946656000 + second;
        }
        String mid = Long.toHexString(time);
        return mid;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop, releases the share API and recycles the bitmap.
        isContinue = false;
        UMShareAPI.get(this).release();
        if (qrcodeBitmap != null && qrcodeBitmap.isRecycled() == false)
            qrcodeBitmap.recycle();
    }

    private void setWindowBrightness(int brightness) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Maps the 0 to 200 value to the window's 0 to 1 brightness by dividing by 255, so 200
            // gives about 0.78 and 50 about 0.20; any exception is only printed.
            lp.screenBrightness = (float)brightness/255;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
