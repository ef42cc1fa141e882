/*
 * Turns device JSON text that uses Chinese labels and symbols into typed beans. Each method
 * rewrites the known tokens to ASCII names with plain string replacement, then parses the result
 * with fastjson into a curtain, TV or DVD bean. Replacement runs over the whole text, so a token
 * inside any key or value is rewritten.
 */
package com.vallavel.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vallavel.entity.HDLCurtainBean;
import com.vallavel.entity.HDLDVDBean;
import com.vallavel.entity.HDLTVBean;

public class HDLJsonUtil {

    public static HDLJsonUtil instance = null;

    public static HDLJsonUtil getInstance() {
        if (instance == null) {
            return new HDLJsonUtil();
        } else {
            return instance;
        }
    }

    public HDLCurtainBean CurtainJsonChanger(String initstr) {
        String initCurtain = initstr.replace("开", "Open");
        String initCurtain2 = initCurtain.replace("关", "Closs");
        String initCurtain3 = initCurtain2.replace("停", "Stop");
        return JSON.parseObject(initCurtain3, HDLCurtainBean.class);
    }

    /**
     * Each replacement works on the previous result. Names such as "VOL+", "1#" or "3D" could not
     * be Java field names, so they become "AddVol", "No1" and "TD"; likewise "CH-" becomes
     * "NextCH".
     */
    public HDLTVBean TVJsonChanger(String initstr) {
        String initTV1 = initstr.replace("开", "PowOn");
        String initTV2 = initTV1.replace("关", "PowOff");
        String initTV3 = initTV2.replace("切换", "Swich");
        String initTV4 = initTV3.replace("VOL+", "AddVol");
        String initTV5 = initTV4.replace("VOL-", "DesVol");
        String initTV6 = initTV5.replace("1#", "No1");
        String initTV7 = initTV6.replace("2#", "No2");
        String initTV8 = initTV7.replace("3#", "No3");
        String initTV9 = initTV8.replace("4#", "No4");
        String initTV10 = initTV9.replace("5#", "No5");
        String initTV11 = initTV10.replace("6#", "No6");
        String initTV12 = initTV11.replace("7#", "No7");
        String initTV13 = initTV12.replace("8#", "No8");
        String initTV14 = initTV13.replace("9#", "No9");
        String initTV15 = initTV14.replace("0#", "No0");
        String initTV16 = initTV15.replace("CH+", "LastCH");
        String initTV17 = initTV16.replace("CH-", "NextCH");
        String initTV18 = initTV17.replace("3D", "TD");
        // Logs the rewritten text under the tag ====bean==== before it is parsed.
        Log.i("====bean====", initTV18.toString());
        return JSON.parseObject(initTV18, HDLTVBean.class);
    }

    /**
     * Same approach with only the power and volume tokens; every other key reaches fastjson
     * unchanged.
     */
    public HDLDVDBean DVDJsonChanger(String initstr) {
        String initDVD1 = initstr.replace("开", "PowOn");
        String initDVD2 = initDVD1.replace("关", "PowOff");
        String initDVD3 = initDVD2.replace("VOL+", "AddVol");
        String initDVD4 = initDVD3.replace("VOL-", "DesVol");
        Log.i("====bean====", initDVD4.toString());
        return JSON.parseObject(initDVD4, HDLDVDBean.class);
    }
}
