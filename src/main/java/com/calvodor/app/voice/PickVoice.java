/*
 * Turns a recognized voice result into control commands for devices described by the HDLDataBean
 * list given at construction, and reports reply text through the ResultString callback.
 * getVoiceString first rebuilds the instruction text with fitString, adding the room and, for air
 * conditioners, the temperature. It then dispatches by domain: background music goes to
 * controlMusic, while lights and scene modes go to downMsg. downMsg matches the text against
 * screen names and passes the match to checkItem, which builds the payload bytes and queues them
 * through CommandData.AddSendData. Every send goes either to the broadcast address on the device
 * port or to the project's server host and port, chosen by isLocalMac.
 */
package com.calvodor.app.voice;

import android.util.Log;

import com.vallavel.entity.HDLDataBean;
import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLModulesBean;
import com.vallavel.entity.HDLScreensBean;
import com.vallavel.entity.HDLZonesBean;
import com.vallavel.sdk.CommandData;
import com.calvodor.app.Constants;
import com.calvodor.app.entity.VoiceResultBean;

import java.util.ArrayList;
import java.util.List;

public class PickVoice {
    /**
     * The constructor overwrites this with the caller's list by reference, so later changes to
     * that list are seen by every lookup here.
     */
    private List<HDLDataBean> dataBean=new ArrayList<>();
    private ResultString mResultString;
    /**
     * Both references are stored as given; the list is not copied.
     */
    public PickVoice(List<HDLDataBean> dataBean, ResultString mResultString) {
        this.dataBean=dataBean;
        this.mResultString=mResultString;
    }

    /**
     * Only BACKGROUNDMUSIC, LIGHT and SCENEMODE lead to a command. The other listed domains and
     * any unlisted domain end with no action and no callback, though fitString still runs first. A
     * null domain throws NullPointerException.
     */
    public void getVoiceString(VoiceResultBean mVoiceBean){
        String rString = fitString(mVoiceBean);
        switch (mVoiceBean.getDomain()){
            case "AIRCONDICTIONER":
                break;
            case "AIRPURIFIER":

                break;
            case "BACKGROUNDMUSIC":
                controlMusic(rString);
                break;
            case "CURTAIN":
                break;
            case "HUMIDIFIER":

                break;
            case "LIGHT":
                downMsg(rString);
                break;
            case "TV":

                break;
            case "DVD":
                break;
            case "SCENEMODE":
                downMsg(rString);
                break;
        }
    }
    /**
     * For AIRCONDICTIONER, BACKGROUNDMUSIC, CURTAIN, LIGHT, TV and DVD, a room attribute is
     * spliced in just before the character at index 2 of the description; without a room, the
     * description is used unchanged. AIRPURIFIER, HUMIDIFIER and unlisted domains return an empty
     * string, and SCENEMODE returns the description as is.
     */
    private String fitString(VoiceResultBean mVoiceBean){
        String instructString="";
        String description = mVoiceBean.getResult().getDescription();
        if (mVoiceBean.getDomain().equals("AIRCONDICTIONER")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                // Example: description "打开灯光" with room "客厅" gives 打, 开, then 客厅 plus 灯, then 光,
                // that is "打开客厅灯光". A description shorter than three characters never reaches
                // index 2, so the room is dropped.
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
            // Appended after the room splice, so room "卧室" and temperature "26" on "打开空调" give
            // "打开卧室空调到26度". Without a temperature attribute, nothing is added.
            if (getTemperature(mVoiceBean.getResult().getAttributes())!=null){
                instructString += "到"+getTemperature(mVoiceBean.getResult().getAttributes())+"度";
            }
        }else if (mVoiceBean.getDomain().equals("AIRPURIFIER")){

        }else if (mVoiceBean.getDomain().equals("BACKGROUNDMUSIC")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
        }else if (mVoiceBean.getDomain().equals("CURTAIN")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
        }else if (mVoiceBean.getDomain().equals("HUMIDIFIER")){

        }else if (mVoiceBean.getDomain().equals("LIGHT")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
        }else if (mVoiceBean.getDomain().equals("TV")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
        }else if (mVoiceBean.getDomain().equals("DVD")){
            if (getLocation(mVoiceBean.getResult().getAttributes())!=null){
                for (int i = 0; i < description.toCharArray().length; i++) {
                    if (i==2){
                        instructString +=getLocation(mVoiceBean.getResult().getAttributes())+description.toCharArray()[i];
                    }else {
                        instructString += description.toCharArray()[i];
                    }
                }
            }else {
                instructString = description;
            }
        }else if (mVoiceBean.getDomain().equals("SCENEMODE")){
            // Scene text passes through untouched so that downMsg can compare it with screen
            // names.
            instructString = mVoiceBean.getResult().getDescription();
        }
        return instructString;
    }
    /**
     * Scans every attribute and keeps the last one named "room", so with duplicates the later
     * value wins. Returns null when none matches, and an attribute with a null name throws
     * NullPointerException.
     */
    private String getLocation(List<VoiceResultBean.ResultBean.Attributes> attributes){
        String location=null;
        for (VoiceResultBean.ResultBean.Attributes bean:attributes){
            if (bean.getAttrname().equals("room")){
                location=bean.getValue();
            }
        }
        return location;
    }
    /**
     * Same scan as getLocation, for the "temperature" attribute: the last match wins, and null
     * means none was given.
     */
    private String getTemperature(List<VoiceResultBean.ResultBean.Attributes> attributes){
        String temperature=null;
        for (VoiceResultBean.ResultBean.Attributes bean:attributes){
            if (bean.getAttrname().equals("temperature")){
                temperature=bean.getValue();
            }
        }
        return temperature;
    }
    private boolean isLocalMac=false;
    /**
     * Receives reply text: "已为您启动" plus the normalized text after a command is queued, or "为您"
     * plus the original text when no screen matched.
     */
    public interface ResultString{
        void setVoiceString(String result);
    }

    /**
     * Matches only zones named exactly "客厅" and modules with type code 7. Commands go to the first
     * device's first two cmd values. The text must read exactly "播放音乐" or "停止播放" after the full
     * stop is removed and the text is upper-cased. Server host and port come from the data bean
     * whose zone matched.
     */
    private void controlMusic(String rString) {
        rString = rString.replace("。","").toUpperCase();
        // There is no early return, so every typeCode 7 module in every matching zone of every
        // data bean gets the command. Music commands never send a reply through ResultString.
        for (HDLDataBean data:dataBean){
            for (HDLZonesBean child:data.getZones()){
                if (child.getName().equals("客厅")){
                    for (HDLModulesBean childItem:child.getModules()){
                        if (childItem.getTypeCode()==7){
                            if (rString.equals("播放音乐")){
                                // The device lookup and List cast run outside the try, so a module
                                // with no devices makes controlMusic throw. The two int casts
                                // inside the try expect Integer values.
                                List<Object> childdata = (List<Object>) ((HDLDevicesBean) childItem.getDevices().get(0)).getCmd();
                                try {
                                    // The local branch takes the port from the first data bean,
                                    // not from the one whose zone matched.
                                    if (isLocalMac){
                                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[15], (int) childdata.get(0), (int) childdata.get(1),
                                                CommandData.getMusicBytes("*S1PLAY"), "255.255.255.255", Integer.parseInt(dataBean.get(0).getProjectParam().getDevPort()));
                                    }else {
                                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[15], (int) childdata.get(0), (int) childdata.get(1),
                                                CommandData.getMusicBytes("*S1PLAY"), data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if (rString.equals("停止播放")){
                                // Same as the play branch, except for the command string passed to
                                // getMusicBytes.
                                List<Object> childdata = (List<Object>) ((HDLDevicesBean) childItem.getDevices().get(0)).getCmd();
                                try {
                                    if (isLocalMac){
                                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[15], (int) childdata.get(0), (int) childdata.get(1),
                                                CommandData.getMusicBytes("*S1STOP"), "255.255.255.255", Integer.parseInt(dataBean.get(0).getProjectParam().getDevPort()));
                                    }else {
                                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[15], (int) childdata.get(0), (int) childdata.get(1),
                                                CommandData.getMusicBytes("*S1STOP"), data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Walks every screen of every data bean in order. The first screen whose name equals the
     * normalized text, is contained in it, or contains it goes to checkItem, and the method
     * returns. Example: "打开会客模式。" becomes "打开会客模式", which matches a screen named "会客模式" through
     * the second test.
     */
    private void downMsg(String msg) {
        boolean ishave=false;
        String mString=msg.replace("。","").toUpperCase();
        for (HDLDataBean data : dataBean) {
            for (HDLScreensBean item : data.getScreens()) {
                // All three tests are tried for each screen before moving on, so an earlier screen
                // with a loose match wins over a later screen with an exact match.
                if (item.getName().equals(mString.replace("。",""))) {
                    checkItem(data,mString,item);
                    return;
                }else if (mString.replace("。","").contains(item.getName())){
                    checkItem(data,mString,item);
                    return;
                }else if (item.getName().contains(mString.replace("。",""))){
                    checkItem(data,mString,item);
                    return;
                }
            }
        }
        // Reached only when no screen matched. The reply uses the original text, full stop
        // included, not the normalized one.
        if(!ishave){
            mResultString.setVoiceString("为您"+msg);
        }
    }
    /**
     * Walks the screen's cmd rows in order. Index 2 of each row picks the HDL_SWITCH_TYPE entry,
     * indexes 0 and 1 become the second and third AddSendData arguments, and later indexes form
     * the payload. The first row queued without an exception sends the reply and ends the loop. A
     * row that throws is logged and the next row is tried, and rows with any other index-2 value
     * are skipped. If no row succeeds, no reply is sent.
     */
    private void checkItem(HDLDataBean data,String msg,HDLScreensBean item){
        for (List<Integer> child : item.getCmd()) {
            // Type 4 sends four payload bytes taken from indexes 3 to 6. Each Integer is narrowed
            // to a byte, so 200 becomes -56.
            if (child.get(2) == 4) {
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[4], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4),
                                        (byte) (int) child.get(5),
                                        (byte) (int) child.get(6)}, "255.255.255.255", Integer.parseInt(data.getProjectParam().getDevPort()));
                    } else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[4], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4),
                                        (byte) (int) child.get(5),
                                        (byte) (int) child.get(6)}, data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                    }
                    // msg here is the normalized text from downMsg, upper-cased and without "。".
                    mResultString.setVoiceString("已为您启动"+msg);
                    break;
                } catch (Exception e) {
                    Log.e("", "onClickItem: 灯光模式开关异常", e);
                    e.printStackTrace();
                }
            } else if (child.get(2) == 0) {
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[0], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4)}, "255.255.255.255", Integer.parseInt(data.getProjectParam().getDevPort()));
                    }else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[0], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4)}, data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                    }
                    mResultString.setVoiceString("已为您启动"+msg);
                    break;
                } catch (Exception e) {
                    Log.e("", "onClickItem: 灯光模式开关异常", e);
                    e.printStackTrace();
                }
            }else if (child.get(2) == 3) {
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[3], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4)}, "255.255.255.255", Integer.parseInt(data.getProjectParam().getDevPort()));
                    } else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[3], (int) child.get(0), (int) child.get(1),
                                new byte[]{
                                        (byte) (int) child.get(3),
                                        (byte) (int) child.get(4)}, data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                    }
                    mResultString.setVoiceString("已为您启动"+msg);
                    break;
                } catch (Exception e) {
                    Log.e("", "onClickItem: 窗帘模式开关异常", e);
                    e.printStackTrace();
                }
            } else if (child.get(2) == 7) {
                byte b1=0;
                byte b2=0;
                // Code 11 inverts the value: 0 becomes 1, and any other value becomes 0. Example:
                // code 11 with value 0 gives bytes 3 and 1.
                if ((int) child.get(3) == 11) {
                    b1= 3;
                    b2 = (byte) ((int) child.get(4) == 0 ? 1 : 0);
                } else if ((int) child.get(3) == 12) {
                    b1= 6;
                    b2 = (byte) (int)child.get(4);
                } else if ((int) child.get(3) == 13) {
                    b1= 5;
                    b2 = (byte) (int)child.get(4);
                } else if ((int) child.get(3) == 14) {
                    b1= 9;
                    b2 = (byte) (int)child.get(4);
                } else if ((int) child.get(3) == 15) {
                    b1= 10;
                    b2 = (byte) (int)child.get(4);
                } else if ((int) child.get(3) == 16) {
                    // Codes 16 to 19 add 16 to the value before narrowing. Example: code 16 with
                    // value 2 gives bytes 4 and 18.
                    b1= 4;
                    b2 = (byte) ((int) child.get(4)+16);
                } else if ((int) child.get(3) == 17) {
                    b1= 7;
                    b2 = (byte) ((int) child.get(4)+16);
                } else if ((int) child.get(3) == 18) {
                    b1= 8;
                    b2 = (byte) ((int) child.get(4)+16);
                }else if ((int) child.get(3) == 19) {
                    b1= 19;
                    b2 = (byte) ((int) child.get(4)+16);
                }
                // The payload is the two derived bytes, then index 5 of the row, then a trailing
                // zero.
                try {
                    if (isLocalMac) {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], (int) child.get(0), (int) child.get(1),
                                new byte[]{b1,
                                        b2,
                                        (byte) (int) child.get(5), (byte) 0x00}, "255.255.255.255", Integer.parseInt(data.getProjectParam().getDevPort()));
                    } else {
                        CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[7], (int) child.get(0), (int) child.get(1),
                                new byte[]{b1,
                                        b2,
                                        (byte) (int) child.get(5), (byte) 0x00}, data.getProjectParam().getServerHost(), Integer.parseInt(data.getProjectParam().getServerPort()));
                    }
                    mResultString.setVoiceString("已为您启动"+msg);
                    break;
                } catch (Exception e) {
                    Log.e("", "onClickItem: 空调模式开关异常", e);
                    e.printStackTrace();
                }
            }
        }
    }
}
