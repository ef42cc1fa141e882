/*
 * Screen reached through startActivity, which packs the device and user values into Intent extras
 * that onCreate and share read back. onCreate fills the header and the three permission boxes,
 * with live view checked at the start. The right header text runs share, which turns the boxes
 * into a code list and sends it with IntelligenceDevActivity's account id. The screen closes only
 * on success.
 */
package com.videogo.ui.cameralist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;

/**
 * Chooses what the looked-up user may do with the shared device (live view, playback, alarm
 * messages), then shares it (完成).
 */
public class SelectShareAuthActivity extends BaseActivity {
    private CheckBox realplay, playback, alarm;

    /**
     * deviceName becomes the title, jyhid the user being shared with, and resourceId the device
     * sent in the share call.
     */
    public static void startActivity(Context context, String resourceId, String resourceType, String validateCode, String deviceName, String jyhid) {
        Intent intent = new Intent(context, SelectShareAuthActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("validateCode", validateCode);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("jyhid", jyhid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and the head views are fields inherited from BaseActivity; they are set here,
        // before anything uses them.
        context = this;
        setContentView(R.layout.activity_select_share_auth);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getIntent().getStringExtra("deviceName"));
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.share_user)).setText("分享给 " + getIntent().getStringExtra("jyhid"));
        realplay = (CheckBox) findViewById(R.id.auth_realplay);
        playback = (CheckBox) findViewById(R.id.auth_playback);
        alarm = (CheckBox) findViewById(R.id.auth_alarm);
        // Live view starts checked, so pressing 完成 at once shares with permission "1".
        realplay.setChecked(true);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRightext.setText("完成");
        headRightext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /** The permissions as the codes the share call takes: 1 live view, 2 playback, 3 alarms. */
    private String permission() {
        // Each box's code is its index plus one, joined by commas in box order: live view and
        // alarms checked give "1,3", and none checked gives "".
        StringBuilder sb = new StringBuilder();
        CheckBox[] boxes = {realplay, playback, alarm};
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                sb.append(sb.length() > 0 ? "," : "").append(i + 1);
            }
        }
        return sb.toString();
    }

    private void share() {
        String permission = permission();
        // With nothing checked no request is sent, and the screen stays open after the toast.
        if (permission.isEmpty()) {
            Tools.showToast(this, "请至少选择一项权限");
            return;
        }
        // The loading dialog is hidden in the callback on every result, success or not.
        Tools.showLoadingDialog(this);
        UbiHttpPosts.getInstance().ezShareDev(IntelligenceDevActivity.accountID, getIntent().getStringExtra("resourceId"),
                getIntent().getStringExtra("jyhid"), permission, new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        Tools.hideLoadingDialog();
                        // Only status 200 counts as success; any other code shows the failure
                        // toast and keeps the choices for another try.
                        if (res == 200) {
                            Tools.showToast(SelectShareAuthActivity.this, "分享成功");
                            finish();
                        } else {
                            Tools.showToast(SelectShareAuthActivity.this, "分享失败");
                        }
                    }
                });
    }
}
