/*
 * Lets the user set the state of one device and sends the choice to the server. The intent
 * supplies the starting value isDefence, the layout selector defenceType, modeType and
 * deviceSerial. When defenceType is 0, only one row is shown and its image toggles isDefence
 * between 0 and 1. Otherwise three rows are shown and their images set isDefence to 8, 0 or 16. A
 * click changes isDefence first and then calls httpSetStatus, whose reply switches the row images
 * on success or shows a toast on failure.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.Tools;

public class ModeStatusSetActivity extends BaseActivity{
    private ImageView imgOnhome;
    private ImageView imgOffhome;
    private ImageView imgSleep;
    private RelativeLayout rlOnhome;
    private RelativeLayout rlSleep;
    private RelativeLayout rlOffhome;
    private TextView textOnhome;
    /**
     * Value last chosen, shared by the click handler, the request and its reply. Apart from the
     * intent input, only 0, 1, 8 and 16 are ever assigned.
     */
    private int isDefence;
    /**
     * Read only to pick the layout and the click behaviour: 0 means the single-switch form, and
     * any other value the three-row form. It defaults to 0 when the extra is missing.
     */
    private int defenceType;
    /**
     * Sent with every request. In the success reply for value 0 it decides whether only the first
     * image or all three images change.
     */
    private int modeType;
    /**
     * Null if the intent lacks the extra; it is passed to the request as is.
     */
    private String deviceSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_status_set);
        initHead();
        initView();
    }

    private void initHead() {
        // Null when the extra is missing, which leaves the title empty.
        String deviceName = getIntent().getStringExtra("deviceName");
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        // The shared listener tells the back row from the images by view id.
        headBack.setOnClickListener(listener);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(deviceName);
        LayoutUtil.getInstance().getFocus(headTitle);
    }

    private void initView() {
        Intent intent = getIntent();
        // Every int extra falls back to 0, so a bare intent opens the single-switch form in the
        // off state.
        isDefence = intent.getIntExtra("isDefence",0);
        defenceType = intent.getIntExtra("defenceType",0);
        modeType = intent.getIntExtra("modeType",0);
        deviceSerial = intent.getStringExtra("deviceSerial");

        rlOnhome = (RelativeLayout) findViewById(R.id.rl_onhome);
        rlOffhome = (RelativeLayout) findViewById(R.id.rl_offhome);
        rlSleep = (RelativeLayout) findViewById(R.id.rl_sleep);
        imgOnhome = (ImageView) findViewById(R.id.img_onhome);
        imgOffhome = (ImageView) findViewById(R.id.img_offhome);
        imgSleep = (ImageView) findViewById(R.id.img_sleep);
        textOnhome = (TextView) findViewById(R.id.text_onhome);
        imgOnhome.setOnClickListener(listener);
        imgOffhome.setOnClickListener(listener);
        imgSleep.setOnClickListener(listener);

        // Single-switch form: the other two rows are hidden and only the first image reflects the
        // state, on for 1 and off for any other value.
        if (defenceType == 0) {
            rlOffhome.setVisibility(View.GONE);
            rlSleep.setVisibility(View.GONE);
            textOnhome.setText("\u79fb\u52a8\u4fa6\u6d4b");
            if (isDefence == 1) {
                imgOnhome.setImageResource(R.mipmap.seting_on);
            }else {
                imgOnhome.setImageResource(R.mipmap.seting_off);
            }
        }else {
            // Three-row form: exactly one image is on. For example, 0 lights the sleep image, 8
            // the first image, and 16 or any other value the offhome image.
            if(isDefence == 0){
                imgSleep.setImageResource(R.mipmap.seting_on);
                imgOnhome.setImageResource(R.mipmap.seting_off);
                imgOffhome.setImageResource(R.mipmap.seting_off);
            }else if (isDefence == 8){
                imgSleep.setImageResource(R.mipmap.seting_off);
                imgOnhome.setImageResource(R.mipmap.seting_on);
                imgOffhome.setImageResource(R.mipmap.seting_off);
            }else {
                imgSleep.setImageResource(R.mipmap.seting_off);
                imgOnhome.setImageResource(R.mipmap.seting_off);
                imgOffhome.setImageResource(R.mipmap.seting_on);
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.head_back:
                    // -1 equals Activity.RESULT_OK, so the caller receives a positive result on
                    // back.
                    setResult(-1);
                    finish();
                    break;

                case R.id.img_onhome:
                    // In the single-switch form each tap flips the value: 1 becomes 0, and 0 or
                    // any other value becomes 1.
                    if (defenceType == 0) {
                        if (isDefence == 1) {
                            isDefence = 0;
                        }else {
                            isDefence = 1;
                        }
                    }else {
                        // In the three-row form this image always leaves the value at 8.
                        if (isDefence != 8) {
                            isDefence = 8;
                        }
                    }
                    // The request is sent even when the value did not change, so tapping the image
                    // that is already on sends it again.
                    httpSetStatus();
                    break;

                case R.id.img_sleep:
                    // Leaves the value at 0 and sends it; the offhome case below does the same
                    // with 16.
                    if (isDefence != 0) {
                        isDefence = 0;
                    }
                    httpSetStatus();
                    break;

                case R.id.img_offhome:
                    if (isDefence != 16) {
                        isDefence = 16;
                    }
                    httpSetStatus();
                    break;
            }
        }
    };

    /**
     * 设定布防状态
     */
    private void httpSetStatus(){
        // Copy of the value sent, so the failure branch can tell whether a later tap changed
        // isDefence before this reply arrived.
        final int sentDefence = isDefence;
        // The account comes from a static field of IntelligenceDevActivity, and the deviceSerial
        // and modeType read at intent time go along with it.
        UbiHttpPosts.getInstance().http_mode_updata(IntelligenceDevActivity.accountID, modeType,isDefence, deviceSerial, new OnResultListener() {
            @Override
            public void onCall(int res, Object o) {
                // 0 means the server accepted the change; any other code goes to the failure
                // branch.
                if (res == 0) {
                    // The images follow isDefence as it is when the reply arrives. Values other
                    // than 0, 1, 8 and 16 change no image.
                    switch (isDefence) {
                        case 0:
                            // With modeType 0 only the first image is turned off. Otherwise the
                            // sleep image is turned on and the other two are turned off.
                            if (modeType == 0) {
                                imgOnhome.setImageResource(R.mipmap.seting_off);
                            }else {
                                imgOnhome.setImageResource(R.mipmap.seting_off);
                                imgOffhome.setImageResource(R.mipmap.seting_off);
                                imgSleep.setImageResource(R.mipmap.seting_on);
                            }
                            break;

                        case 1:
                            imgOnhome.setImageResource(R.mipmap.seting_on);
                            break;

                        case 8:
                            imgOnhome.setImageResource(R.mipmap.seting_on);
                            imgOffhome.setImageResource(R.mipmap.seting_off);
                            imgSleep.setImageResource(R.mipmap.seting_off);
                            break;

                        case 16:
                            imgOnhome.setImageResource(R.mipmap.seting_off);
                            imgOffhome.setImageResource(R.mipmap.seting_on);
                            imgSleep.setImageResource(R.mipmap.seting_off);
                            break;
                    }
                }else {
                    // On failure a toast is shown and the images are left as they were; in
                    // single-switch mode the toggled value is turned back to match them.
                    if (defenceType == 0 && isDefence == sentDefence) {
                        // Example: a failed tap from 0 sent 1, so isDefence returns to 0, the
                        // value the unchanged image still shows.
                        isDefence = sentDefence == 1 ? 0 : 1;
                    }
                    Tools.showToast(ModeStatusSetActivity.this,"\u8bbe\u7f6e\u5931\u8d25");
                }
            }
        });
    }
}
