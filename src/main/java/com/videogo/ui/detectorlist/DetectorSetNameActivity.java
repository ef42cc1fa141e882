/*
 * Lets the user edit the detector's display name and saves it on the server, using the current
 * name, hub serial and detector serial passed in the intent. Saving is skipped when the trimmed
 * text is blank or equal to the starting name. On success, the new name goes back to the caller
 * with RESULT_OK and the page closes; a failure shows a toast and leaves the page open for another
 * try.
 */
package com.videogo.ui.detectorlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;

/**
 * 智能防护---防护设备修改备注名
 */
public class DetectorSetNameActivity extends BaseActivity {
    private EditText editName;
    private Button btnSave;
    private String name, detector_serial = null;
    private String device_serial;
    /**
     * Set in onCreate before initView builds the wait dialog; the request callback also uses it
     * for toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector_set_name);
        context = this;
        initHead();
        initView();
    }

    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without a result, so the caller keeps showing the old name.
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("修改备注名");
    }

    private void initView() {
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        Intent intent = getIntent();
        // Starting name; the save button compares the edited text against it.
        name = intent.getStringExtra("name");
        device_serial = intent.getStringExtra("device_serial");
        detector_serial = intent.getStringExtra("detector_serial");

        editName = (EditText) findViewById(R.id.edit_name);
        editName.setText(name);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces neither count as a change nor get saved.
                final String newName = editName.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    return;
                }
                // An unchanged name sends no request.
                if (name.equals(newName)) {
                    return;
                }
//                修改设备名称
                http_change(newName);
            }
        });
    }

    /**
     * 设备修改备注名
     */
    private void http_change(final String newName) {

        if (mWaitDialog != null) {
            mWaitDialog.show();
        }
        UbiHttpPosts.getInstance().change_name(device_serial, detector_serial, newName, new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // The caller reads the trimmed name from the newName extra and shows it.
                if (res == 0) {
                    Tools.showToast(context, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("newName", newName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Tools.showToast(context, "修改失败");
                }
            }
        });
    }
}
