/*
 * Shows one checkbox bound to auto_accept_video in the linphone_prefs file. It starts checked when
 * the key is absent and saves every change at once, so there is no separate save step.
 */
package com.calvodor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;

/**
 * 通话设置: whether a call the far side turns into video is accepted as video. The switch is the
 * "auto_accept_video" key of the SIP settings that LinphonePreferences reads.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("通话设置");

        // The file and key must match what the SIP settings read, or toggling here has no effect
        // on calls.
        prefs = getSharedPreferences("linphone_prefs", Context.MODE_PRIVATE);
        CheckBox autoVideo = (CheckBox) findViewById(R.id.cb_auto_video);
        // The default is true, so video upgrades count as accepted until the user turns the switch
        // off.
        autoVideo.setChecked(prefs.getBoolean("auto_accept_video", true));
        autoVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences immediately and writes to disk in the
                // background, so finishing right after a toggle keeps the change.
                prefs.edit().putBoolean("auto_accept_video", isChecked).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_back) {
            finish();
        }
    }
}
