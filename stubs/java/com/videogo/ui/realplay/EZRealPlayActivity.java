/*
 * Stand-in for the EZVIZ Open SDK's live-view screen (outside code, not served): there is no
 * camera or renderer here, so it names the channel it would play and shows no picture.
 */
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

public class EZRealPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView text = new TextView(this);
        text.setText("实时预览 " + camera.getCameraName());
        setContentView(text);
    }
}
