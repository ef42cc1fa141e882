/*
 * Stand-in for the EZVIZ Open SDK's playback screen (outside code, not served): no cloud or SD-card
 * recordings here, so it names the channel and day it would list and shows none.
 */
package com.videogo.remoteplayback.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PlayBackListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        Calendar day = (Calendar) getIntent().getSerializableExtra("queryDate");
        TextView text = new TextView(this);
        text.setText("录像回放 " + camera.getCameraName() + " "
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()) + "\n暂无录像");
        setContentView(text);
    }
}
