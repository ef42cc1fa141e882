/*
 * Lists EZCameraInfo entries through DefaultAdapter, whose getHolder hook builds a new
 * CameraInfoHolder for each position.
 */
package com.calvodor.app.adapter;

import android.content.Context;

import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

public class CameraInfoAdapter extends DefaultAdapter<EZCameraInfo> {
    public CameraInfoAdapter(Context context , List<EZCameraInfo> datas) {
        super(context , datas);
    }

    @Override
    DefaultHolader getHolder(int position) {
        return new CameraInfoHolder(context , position);
    }
}
