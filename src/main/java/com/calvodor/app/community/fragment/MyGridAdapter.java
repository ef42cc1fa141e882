/*
 * Fixes six labels and six icons, paired by position, and passes them to MyGridAdapterTwo. The two
 * arrays must keep the same length and order.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;

import com.calvodor.R;

/**
 * The smart-home device grid: the device kinds of the device hub, each with its icon.
 */
public class MyGridAdapter extends MyGridAdapterTwo {

    public MyGridAdapter(Context context) {
        super(context, new String[]{"安防监控", "门口机监控", "智能控制", "空气质量", "门锁控制", "更多设备"},
                new int[]{R.mipmap.tiny_camera, R.mipmap.tiny_door, R.mipmap.tiny_curtain, R.mipmap.tiny_air,
                        R.mipmap.tiny_lock, R.mipmap.dev_more});
    }
}
