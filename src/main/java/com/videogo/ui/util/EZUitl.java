/*
 * Static helpers that choose an ImageView's icon from a model or detector type string. Matching
 * ignores case, since both inputs are upper-cased first, and a null input is treated as an empty
 * string, so it falls to the default icon.
 */
package com.videogo.ui.util;

import android.widget.ImageView;

import com.calvodor.R;

/**
 * Picks the icon of an EZVIZ camera by its model and of a detector by its type.
 */
public class EZUitl {

    /**
     * Sets the icon of the camera model, e.g. "CS-C6-21WPFR". Style 1 is the normal icon; any
     * other style shows it dimmed.
     */
    public static void ipcSwitch(String model, ImageView imageView, int style) {
        // Models are matched by prefix, so any model that starts with CS-C6, whatever follows,
        // gets the same icon.
        String m = model == null ? "" : model.toUpperCase();
        if (m.startsWith("CS-C6")) {            //云台摄像机
            imageView.setImageResource(R.mipmap.ez_ipc_c6);
        } else if (m.startsWith("CS-C3")) {     //室外摄像机
            imageView.setImageResource(R.mipmap.ez_ipc_c3);
        } else {
            imageView.setImageResource(R.mipmap.ez_ipc);
        }
        // Alpha is set on every call, so a reused view never keeps the dim level of an earlier
        // style.
        imageView.setAlpha(style == 1 ? 1f : 0.4f);
    }

    /**
     * Sets the icon of the detector type, e.g. "MAGNETOMETER"; unknown types get the plain
     * device icon.
     */
    public static void detectorSwitch(String detectorType, ImageView imageView) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        String t = detectorType == null ? "" : detectorType.toUpperCase();
        switch (t) {
            case "MAGNETOMETER":        //门磁
            case "MOVE_MAGNETOMETER":
                imageView.setImageResource(R.mipmap.ez_detector_door);
                break;
            case "PIR":                 //红外
            case "CURTAIN":             //幕帘
                imageView.setImageResource(R.mipmap.ez_detector_pir);
                break;
            case "FIRE":                //烟感
                imageView.setImageResource(R.mipmap.ez_detector_smoke);
                break;
            case "GAS":                 //燃气
                imageView.setImageResource(R.mipmap.ez_detector_gas);
                break;
            case "WATERLOGGING":        //水浸
                imageView.setImageResource(R.mipmap.ez_detector_water);
                break;
            default:
                imageView.setImageResource(R.mipmap.ez_device);
                break;
        }
    }
}
