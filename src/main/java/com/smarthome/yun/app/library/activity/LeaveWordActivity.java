package com.smarthome.yun.app.library.activity;

import android.os.Bundle;

import com.calvodor.app.activity.BaseActivity;
import com.melsatra.jnisdk.InfoDownloadUrl;

import java.util.ArrayList;

/**
 * The leave-word (recorded message) list of a Dong device.
 */
public class LeaveWordActivity extends BaseActivity {
    /** The open leave-word screen, which the download addresses go to; null when none is open. */
    public static LeaveWordActivity instance;

    private ArrayList<InfoDownloadUrl> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    public void setList(ArrayList<InfoDownloadUrl> list) {
        mList = list;
    }
}
