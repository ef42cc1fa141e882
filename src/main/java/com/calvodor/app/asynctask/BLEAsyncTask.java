/*
 * Background task that builds the door-opening packet from stored passcards. It loads every
 * ReceiveParamsBean row and keeps the passcard strings whose xqid matches the number parsed from
 * the received data and whose start and end times bracket now. It ORs their door sections together
 * and wraps the result with the first valid passcard's header and tail. The packet, or null when
 * nothing qualifies or the query fails, goes to OnItemListener.call from doInBackground, so the
 * listener runs on the background thread.
 */
package com.calvodor.app.asynctask;

import android.os.AsyncTask;

import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.util.ByteUtil;
import com.calvodor.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 类描述：        蓝牙开门异步
 */
public class BLEAsyncTask extends AsyncTask<Void, Integer, ArrayList<ReceivePassInfo.ReceiveParamsBean>> {

    private OnItemListener listener;
    private ArrayList<String> validPasscard = null;
    private String housesData;

    public BLEAsyncTask(OnItemListener listener, String housesData) {
        this.listener = listener;
        //获取房屋id
        this.housesData = housesData.substring(8).toUpperCase(Locale.US);
        if (validPasscard == null) {
            validPasscard = new ArrayList<>();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ReceivePassInfo.ReceiveParamsBean> doInBackground(Void... voids) {
        long currentTime = System.currentTimeMillis();
        try {
            ArrayList<ReceivePassInfo.ReceiveParamsBean> dataParams = (ArrayList<ReceivePassInfo.ReceiveParamsBean>) DbHelper.getInstance().getAllDao(ReceivePassInfo.ReceiveParamsBean.class)
                    .queryForAll();
            if (dataParams != null && dataParams.size() > 0) {
                Long startTime;
                Long endTime;
                for (int i = 0; i < dataParams.size(); i++) {
                    startTime = DateUtil.dateToStamp(dataParams.get(i).getStarttime());
                    endTime = DateUtil.dateToStamp(dataParams.get(i).getEndtime());
                    int bleXqid = Integer.parseInt(housesData);
                    // Both bounds are exclusive, so a row whose start or end equals the current
                    // millisecond is skipped, as is a row with a null start or end stamp.
                    if (startTime != null && endTime != null && bleXqid == dataParams.get(i).getXqid() && currentTime < endTime && currentTime > startTime) {
                        validPasscard.add(dataParams.get(i).getPasscard());
                    }
                }
                if (null != validPasscard && (validPasscard.size() > 0)) {
                    String[] strArray = new String[validPasscard.size()];
                    for (int i = 0; i < validPasscard.size(); i++) {
                        //取出每个通行证中包含房屋id的16字节十六进制字符串
                        String door = validPasscard.get(i).substring(30, 62);
                        strArray[i] = door;
                    }
                    //通行证开门字节数组
                    byte[] after = new byte[16];
                    for (int i = 0; i < strArray.length; i++) {
                        //将所有字符串转为字节数组
                        byte[] before = ByteUtil.hexStringToBytes(strArray[i]);
                        for (int j = 0; j < before.length; j++) {
                            //按位或合并到开门字节数组
                            after[j] = (byte) (before[j] | after[j]);
                        }
                    }
                    //取出有效通行证 开始字符串和结束字符串 转为字节数组 为开门字节数组拼接头和尾
                    String sStart = validPasscard.get(0).substring(0, 30);
                    byte[] bStart = ByteUtil.hexStringToBytes(sStart);
                    String sEnd = validPasscard.get(0).substring(62, 66);
                    byte[] bEnd = ByteUtil.hexStringToBytes(sEnd);
                    // Sized for one leading byte of 4, then 15 header bytes from 30 hex
                    // characters, the 16 merged bytes, and 2 tail bytes from 4 hex characters: 1 +
                    // 15 + 16 + 2 = 34.
                    byte[] allByte = new byte[34];
                    allByte[0] = (byte) 4;
                    System.arraycopy(bStart, 0, allByte, 1, bStart.length);
                    System.arraycopy(after, 0, allByte, bStart.length + 1, after.length);
                    System.arraycopy(bEnd, 0, allByte, bStart.length + after.length + 1, bEnd.length);
                    //返回开门字节数组
                    listener.call(allByte);
                    return dataParams;
                } else {//没有有效的通行证
                    listener.call(null);
                    return null;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        listener.call(null);
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ReceivePassInfo.ReceiveParamsBean> receiveParamsBeans) {
        super.onPostExecute(receiveParamsBeans);
    }
}
