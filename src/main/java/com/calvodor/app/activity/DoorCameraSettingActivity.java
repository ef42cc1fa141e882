/*
 * Edits one door camera's display name and two on/off switches, "enable" and "time_enable", which
 * arrive as string extras together with tid. Every change goes through setHttp, which sends the
 * tid and all three current values through http_254. After a successful reply it repaints both
 * switch buttons from the values it sent. A switch tap sends the new switch state straight away.
 * The name is sent only when the header's finish button is pressed, and the name field is updated
 * only after that save succeeds.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.Tools;

public class DoorCameraSettingActivity extends BaseActivity {
    private EditText remarkName;
    private Button defenceToggleButton;
    private Button autoOffButton;
    /**
     * The switch states are kept as strings: null or "0" is shown as off, and any other value is
     * shown as on.
     */
    private String tid, name, enable, timeEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_camera_setting);
        initHead();
        initView();
    }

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
        headTitle.setText("设置");
        LayoutUtil.getInstance().getFocus(headTitle);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRightext.setText("完成");
        findViewById(R.id.head_righ).setOnClickListener(listener);
    }

    private void initView() {
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        remarkName = (EditText) findViewById(R.id.remark_name);
        defenceToggleButton = (Button) findViewById(R.id.defence_toggle_button);
        autoOffButton = (Button) findViewById(R.id.auto_off_button);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        enable = intent.getStringExtra("enable");
        tid = intent.getStringExtra("tid");
        timeEnable = intent.getStringExtra("time_enable");
        remarkName.setText(name);
        // The initial drawing follows the same rule setHttp uses after a save, except that null
        // also counts as off here.
        if (enable == null || "0".equals(enable)) {
            defenceToggleButton.setBackgroundResource(R.drawable.autologin_off);
        } else {
            defenceToggleButton.setBackgroundResource(R.drawable.autologin_on);
        }
        defenceToggleButton.setOnClickListener(listener);
        if (timeEnable == null || "0".equals(timeEnable)) {
            autoOffButton.setBackgroundResource(R.drawable.autologin_off);
        } else {
            autoOffButton.setBackgroundResource(R.drawable.autologin_on);
        }
        autoOffButton.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_righ:
                    String can_name = remarkName.getText().toString().trim();
                    // Saving sends a request only when the trimmed name is non-empty and differs
                    // from the last saved one; otherwise the button does nothing.
                    if (!TextUtils.isEmpty(can_name) && !can_name.equals(name)) {
                        setHttp(enable, can_name, timeEnable, true);
                    }
                    break;
                case R.id.defence_toggle_button:
                    // "0" becomes "1", and any other value, including "1", becomes "0". The new
                    // value is stored in the field before the request is sent.
                    if ("0".equals(enable)) {
                        enable = "1";
                    } else {
                        enable = "0";
                    }
                    // Switch changes send the last saved name, so an unsaved edit in the name field
                    // is not sent with them.
                    setHttp(enable, name, timeEnable, false);
                    break;
                case R.id.auto_off_button:
                    if ("0".equals(timeEnable)) {
                        timeEnable = "1";
                    } else {
                        timeEnable = "0";
                    }
                    setHttp(enable, name, timeEnable, false);
                    break;
            }
        }
    };

    /**
     * isName is true only for the name save; only that path updates name and shows the success
     * toast.
     */
    private void setHttp(final String isEnable, final String camera_name, final String time_value, final boolean isName) {
        if (mWaitDialog != null) {
            mWaitDialog.show();
        }
        // All three values are sent on every call, so a switch change also sends the current name
        // and the other switch.
        UbiHttpPosts.getInstance().http_254(tid, isEnable, camera_name, time_value, new OnResultListener() {
            @Override
            public void onCall(int flag, Object obj) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (flag == 0) {
                    // The buttons are repainted from the arguments that were sent, not from
                    // anything in obj; a failed reply leaves the buttons unchanged.
                    if ("0".equals(isEnable)) {
                        defenceToggleButton.setBackgroundResource(R.drawable.autologin_off);
                    } else {
                        defenceToggleButton.setBackgroundResource(R.drawable.autologin_on);
                    }
                    if ("0".equals(time_value)) {
                        autoOffButton.setBackgroundResource(R.drawable.autologin_off);
                    } else {
                        autoOffButton.setBackgroundResource(R.drawable.autologin_on);
                    }
                    if (isName) {
                        // Updating name here lets the check in the head_righ case skip a second
                        // save of the same text, and later switch requests send the new name.
                        name = camera_name;
                        Tools.showToast(DoorCameraSettingActivity.this, "修改成功！");
                    }
                }
            }
        });
    }
}
