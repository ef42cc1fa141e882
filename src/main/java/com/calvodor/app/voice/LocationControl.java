/*
 * Turns a voice rule into device commands. The constructor reads the rule name from the request
 * map and uses the control code to pick a check method for TVs, lights, air units, DVD players,
 * curtains or music. That method chooses a command for each device of the given module. It then
 * hands the command to a control method, which calls CommandDataForService.AddSendData with the
 * server host and port, or with the broadcast address and device port when isLocalMac is true.
 * Each control method also speaks a reply through StartVoice.replyMsg. The air path is
 * asynchronous: it sends a request, registers a callback with StartVoice, and edits and resends
 * the status bytes only after a matching reply arrives.
 */
package com.calvodor.app.voice;

import com.vallavel.entity.HDLCurtainBean;
import com.vallavel.entity.HDLDVDBean;
import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLModulesBean;
import com.vallavel.entity.HDLTVBean;
import com.vallavel.sdk.CommandData;
import com.vallavel.utils.HDLJsonUtil;
import com.calvodor.app.Constants;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A command is normally one new object, so tts, mMap, bean and lightType belong to that single
 * request. The host, ports and voice level come from the static StartVoice.
 */
public class LocationControl {

    /**
     * The module whose device list the check methods walk. Each device's cmd is either a list of
     * integers that addresses the device or text that HDLJsonUtil parses.
     */
    private HDLModulesBean bean;
    /**
     * The request parameters: besides the rule name it may carry "temperature", "mode" and
     * "lightType" entries, which the air and light paths read later.
     */
    private Map mMap;
    private static LocationControl instance;

    /**
     * Builds one shared object on first use and checks twice so that only the first caller inside
     * the lock creates it. That object has no module or map; the command logic runs only through
     * the four-argument constructor.
     */
    public static LocationControl getInstance() {
        if (instance == null) {
            synchronized (LocationControl.class) {
                if (instance == null) {
                    instance = new LocationControl();
                }
            }
        }
        return instance;
    }

    //如果网关启用本地广播模式，部分控制要改成255.255.255.255的广播发送
    private boolean isLocalMac = false;
    private List<HDLDevicesBean> newAirList = new ArrayList<>();

    public LocationControl() {
    }

    /**
     * The whole command runs inside the constructor. The map holds "ruleName", or else the
     * "action" that names the rule. Control codes other than 1, 2, 3, 5, 6 and 7 do nothing beyond storing the
     * fields.
     */
    public LocationControl(int control, Map map, HDLModulesBean modulesBean, String tts) {
        this.bean = modulesBean;
        this.mMap = map;
        // The field initializers for tts and lightType are written further down but run before
        // this constructor body, so these assignments are not overwritten by their null initial
        // values.
        this.tts = tts;
        // String.valueOf turns a missing action into the text "null", which matches none of the
        // rule cases below.
        String ruleName = String.valueOf(map.get("ruleName") != null ? map.get("ruleName") : map.get("action"));

        switch (control) {
            case 1:
                checkTVStatus(ruleName);
                break;

            case 2:
                // The "lightType" entry names another key of the map, and the value under that key
                // is the device name controlLight matches. It must be set before checkLightStatus
                // runs, because controlLight reads it.
                if (this.mMap.get("lightType") != null) {
                    lightType = (String) this.mMap.get(this.mMap.get("lightType"));
                }

                checkLightStatus(ruleName);
                break;

            case 3:
                getNewAirStatus(ruleName);
                break;

            case 5:
                checkDVDStatus(ruleName);
                break;

            case 6:
                checkCurtainStatus(ruleName);
                break;

            case 7:
                checkMusicStatus(ruleName);
                break;

        }

    }


    /***
     * DVD开关
     * @param ruleName
     */
    private void checkDVDStatus(String ruleName) {
        // Every device in the module gets the command, and controlDVD speaks the reply on each
        // send, so a module with two players repeats the tts twice.
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            // cmd is turned into text and parsed into one command list per function, laid out as
            // controlDVD expects.
            HDLDVDBean dvdBean = HDLJsonUtil.getInstance().DVDJsonChanger(devicesBean.getCmd().toString());
            switch (ruleName) {
                case "open_dvd":
                    controlDVD(dvdBean.getPowOn());
                    break;

                case "close_dvd":
                    controlDVD(dvdBean.getPowOff());
                    break;
            }
        }
    }

    /***
     * TV开关
     * @param ruleName
     */
    private void checkTVStatus(String ruleName) {
        // Works the same way as the DVD path, with power, channel and volume lists; an unknown
        // rule sends nothing for any device.
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            HDLTVBean tvBean = HDLJsonUtil.getInstance().TVJsonChanger(devicesBean.getCmd().toString());
            switch (ruleName) {
                case "open_tv":
                    controlTV(tvBean.getPowOn());
                    break;

                case "close_tv":
                    controlTV(tvBean.getPowOff());
                    break;

                case "channel_pre":
                    controlTV(tvBean.getLastCH());
                    break;

                case "channel_next":
                    controlTV(tvBean.getNextCH());
                    break;

                case "tv_volume_up":
                    controlTV(tvBean.getAddVol());
                    break;

                case "tv_volume_down":
                    controlTV(tvBean.getDesVol());
                    break;

            }
        }
    }

    /**
     * Edits a status reply in place and sends it back. By how the code uses it, byte 0 identifies
     * the unit, byte 8 is power and byte 9 is the mode (0 cold, 1 heat, 2 air supply, 3 auto, 4
     * dehumidify). Byte 10 is wind speed. Bytes 3 to 6 hold the temperature for cold, heat, auto
     * and dehumidify, byte 2 is used for any other mode, and byte 11 holds the temperature of the
     * current mode.
     */
    private void checkAirStatus(String ruleName, HDLDevicesBean devicesBean) {
        // Only a byte array, as built by the air callback, is handled; any other cmd returns
        // without sending.
        if (devicesBean.getCmd() instanceof byte[]) {
            byte[] barry = (byte[]) devicesBean.getCmd();
            int temperture = 0;
            switch (ruleName) {
                case "open_airconditioner":
                    // Power on, then copy the current mode's temperature into byte 11. For
                    // example, mode 3 with byte 5 at 22 sets byte 11 to 22.
                    barry[8] = 1;
                    if (barry[9] == (byte) 0) {
                        barry[11] = barry[3];
                    } else if (barry[9] == (byte) 1) {
                        barry[11] = barry[4];
                    } else if (barry[9] == (byte) 3) {
                        barry[11] = barry[5];
                    } else if (barry[9] == (byte) 4) {
                        barry[11] = barry[6];
                    } else {
                        barry[11] = barry[2];
                    }

                    break;

                case "close_airconditioner":
                    // Uses the same mode-to-slot copy as opening, so byte 11 still matches the
                    // mode while only the power byte changes.
                    barry[8] = 0;

                    if (barry[9] == (byte) 0) {
                        barry[11] = barry[3];
                    } else if (barry[9] == (byte) 1) {
                        barry[11] = barry[4];
                    } else if (barry[9] == (byte) 3) {
                        barry[11] = barry[5];
                    } else if (barry[9] == (byte) 4) {
                        barry[11] = barry[6];
                    } else {
                        barry[11] = barry[2];
                    }
                    break;

                case "set_airconditioner_temperature":
                    // Without a temperature entry the array is resent unchanged. parseInt throws
                    // NumberFormatException on text that is not a number, and this method does not
                    // catch it. Mode 2 and unknown modes also leave the array unchanged.
                    if (mMap.get("temperature") != null) {
                        temperture = Integer.parseInt(mMap.get("temperature").toString());

                        if (barry[9] == (byte) 0) {
                            // The new value is applied only when it lies in the unit's range of 16
                            // to 30; otherwise the array goes out unchanged. After a write, all four
                            // slots and byte 11 hold the same value. For example, 24 in mode 1
                            // sets bytes 3, 4, 5, 6 and 11 to 24.
                            if (temperture >= 16 && temperture <= 30) {
                                barry[3] = (byte) temperture;
                                barry[4] = barry[3];
                                barry[5] = barry[3];
                                barry[6] = barry[3];
                                barry[11] = barry[3];
                            }
                        } else if (barry[9] == (byte) 1) {
                            if (temperture >= 16 && temperture <= 30) {
                                barry[4] = (byte) temperture;
                                barry[3] = barry[4];
                                barry[5] = barry[4];
                                barry[6] = barry[4];
                                barry[11] = barry[4];
                            }
                        } else if (barry[9] == (byte) 3) {
                            if (temperture >= 16 && temperture <= 30) {
                                barry[5] = (byte) temperture;
                                barry[3] = barry[5];
                                barry[4] = barry[5];
                                barry[6] = barry[5];
                                barry[11] = barry[5];
                            }
                        } else if (barry[9] == (byte) 4) {
                            if (temperture >= 16 && temperture <= 30) {
                                barry[6] = (byte) temperture;
                                barry[3] = barry[6];
                                barry[4] = barry[6];
                                barry[5] = barry[6];
                                barry[11] = barry[6];
                            }
                        }
                    }


                    break;

                // Rules with an empty case, and any rule not listed, still reach controlAir below
                // and resend the status exactly as it was received.
                case "close_airconditioner_mode":
                    break;

                case "open_airconditioner_mode":
                    // The mode word sets the mode code and loads byte 11 from that mode's slot. An
                    // unknown word or a missing entry leaves both bytes unchanged.
                    if (mMap.get("mode") != null) {
                        switch (mMap.get("mode").toString()) {
                            case "cold":
                                barry[9] = 0;
                                barry[11] = barry[3];
                                break;

                            case "heat":
                                barry[9] = 1;
                                barry[11] = barry[4];
                                break;

                            case "airsupply":
                                barry[9] = 2;
                                barry[11] = barry[2];
                                break;

                            case "auto":
                                barry[9] = 3;
                                barry[11] = barry[5];
                                break;

                            case "dehumidify":
                                barry[9] = 4;
                                barry[11] = barry[6];
                                break;

                        }
                    }
                    break;

                case "set_airconditioner_windspeed":
                    break;

                case "adjustUp_airconditioner_windspeed":
                    // Speeds are 0 auto, 1 high, 2 medium, 3 low: one step up is one code down.
                    if (barry[10] > 1) {
                        // For example, code 3 becomes 2, and a second step makes it 1; codes 0 and
                        // 1 are left as they are.
                        barry[10] = (byte) (barry[10] - 1);
                    }

                    break;

                case "adjustDown_airconditioner_windspeed":
                    break;

                case "open_airconditioner_function":
                    break;

                case "close_airconditioner_function":
                    break;

                case "adjust_windVane":
                    break;

                case "adjustUp_airconditioner_windVane":
                    break;

                case "adjustDown_airconditioner_windVane":
                    break;

                case "adjustUp_airconditioner_temperature":

                    // Only the current mode's slot is checked against the limit, and modes 2 and
                    // others are not adjusted. For example, mode 0 with byte 3 at 29 sets all four
                    // slots and byte 11 to 30; at 30 nothing changes.
                    if (barry[9] == (byte) 0) {
                        if (barry[3] < 30) {
                            // A step of one is applied below the unit's maximum of 30. The slots
                            // stay equal afterwards, so switching mode later keeps the same value.
                            barry[3] = ((byte) (barry[3] + 1));
                            barry[4] = barry[3];
                            barry[5] = barry[3];
                            barry[6] = barry[3];
                            barry[11] = barry[3];
                        }
                    } else if (barry[9] == (byte) 1) {
                        if (barry[4] < 30) {
                            barry[4] = ((byte) (barry[4] + 1));
                            barry[3] = barry[4];
                            barry[5] = barry[4];
                            barry[6] = barry[4];
                            barry[11] = barry[4];
                        }
                    } else if (barry[9] == (byte) 3) {
                        if (barry[5] < 30) {
                            barry[5] = ((byte) (barry[5] + 1));
                            barry[3] = barry[5];
                            barry[4] = barry[5];
                            barry[6] = barry[5];
                            barry[11] = barry[5];
                        }
                    } else if (barry[9] == (byte) 4) {
                        if (barry[6] < 30) {
                            barry[6] = ((byte) (barry[6] + 1));
                            barry[3] = barry[6];
                            barry[4] = barry[6];
                            barry[5] = barry[6];
                            barry[11] = barry[6];
                        }
                    }
                    break;

                case "adjustDown_airconditioner_temperature":

                    // Mirrors the step up with a floor of 16: a value of 17 in the current mode's
                    // slot becomes 16 everywhere, and 16 is left unchanged.
                    if (barry[9] == (byte) 0) {
                        if (barry[3] > 16) {
                            barry[3] = ((byte) (barry[3] - 1));
                            barry[4] = barry[3];
                            barry[5] = barry[3];
                            barry[6] = barry[3];
                            barry[11] = barry[3];
                        }
                    } else if (barry[9] == (byte) 1) {
                        if (barry[4] > 16) {
                            barry[4] = ((byte) (barry[4] - 1));
                            barry[3] = barry[4];
                            barry[5] = barry[4];
                            barry[6] = barry[4];
                            barry[11] = barry[4];
                        }
                    } else if (barry[9] == (byte) 3) {
                        if (barry[5] > 16) {
                            barry[5] = ((byte) (barry[5] - 1));
                            barry[3] = barry[5];
                            barry[4] = barry[5];
                            barry[6] = barry[5];
                            barry[11] = barry[5];
                        }
                    } else if (barry[9] == (byte) 4) {
                        if (barry[6] > 16) {
                            barry[6] = ((byte) (barry[6] - 1));
                            barry[3] = barry[6];
                            barry[4] = barry[6];
                            barry[5] = barry[6];
                            barry[11] = barry[6];
                        }
                    }
                    break;

            }
            // Sent for every rule, including those that changed nothing.
            controlAir(barry);
        }
    }

    /**
     * For each device, cmd is a list whose first three entries are matched against the reply's
     * source subnet, source device and first data byte. A one-byte request carrying the third
     * entry is sent to the server, and a callback is registered for each device.
     */
    private void getNewAirStatus(String ruleName) {
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            final List<Integer> list = (List<Integer>) devicesBean.getCmd();
            try {

                // Only UnknownHostException is caught here, so a port string that is not a number
                // throws NumberFormatException out to the constructor's caller.
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[9], list.get(0), list.get(1), new byte[]{(byte) (list.get(2).intValue())}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));

                //回调新风
                StartVoice.getInstance().callBackAir(new StartVoice.AirCallBack() {
                    @Override
                    public void onAirCallBack(CommandData commandData) {
                        // A copy is built because checkAirStatus needs the reply bytes as cmd,
                        // while controlAir still casts the original devices' cmd to a List to find
                        // the target unit. Putting the bytes on the original would break that
                        // lookup.
                        HDLDevicesBean devicesBean1 = new HDLDevicesBean();
                        devicesBean1.setCmd(devicesBean.getCmd());
                        devicesBean1.setId(devicesBean.getId());
                        devicesBean1.setModuleId(devicesBean.getModuleId());
                        devicesBean1.setName(devicesBean.getName());
                        devicesBean1.setType(devicesBean.getType());

                        // A reply is used only when its source subnet, source device and first
                        // data byte all equal this device's list entries, with the Integers
                        // unboxed for comparison; replies from other units are ignored.
                        if (commandData.SourceSubnetID == list.get(0) && commandData.SourceDeviceID == list.get(1) && commandData.AddBytes[0] == list.get(2)) {
                            devicesBean1.setCmd(commandData.AddBytes);
                            checkAirStatus(ruleName, devicesBean1);
                        }
                    }
                });

            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }


    }

    //要控制的灯的名称，为null时控制全部灯
    private String lightType = null;

    private void checkLightStatus(String ruleName) {
        // Open and close send fixed levels of 100 and 0, and the other rules go through
        // upAndDownLight. An unknown rule sends nothing and speaks no reply.
        if (ruleName.equals("open_light")) {
            controlLight((byte) 100);
        } else if (ruleName.equals("close_light")) {
            controlLight((byte) 0);
        } else if (ruleName.equals("adjustUp_brightness")) {
            upAndDownLight(2);
        } else if (ruleName.equals("adjustDown_brightness")) {
            upAndDownLight(3);
        } else if (ruleName.equals("adjustTo_max")) {
            upAndDownLight(4);
        } else if (ruleName.equals("adjustTo_min")) {
            upAndDownLight(5);
        }

    }


    /***
     * 后台背景音乐
     * @param ruleName
     */
    private void checkMusicStatus(String ruleName) {
        switch (ruleName) {
            case "volume_up_backgroundMusic":
                StartVoice.getInstance().getVoice();
                int temp = 0;
                // The new level is 79 minus the voice level minus 9, with a floor of 0. A voice
                // level of 30 gives "*Z1VOL40", and 75 gives "*Z1VOL0".
                if (79 - StartVoice.getInstance().getVoice() - 9 > 0) {
                    temp = 79 - StartVoice.getInstance().getVoice() - 9;
                }
                controlMusic("*Z1VOL" + temp);
                StartVoice.getInstance().getVoice();
                break;

            case "volume_down_backgroundMusic":
                StartVoice.getInstance().getVoice();
                // temp is the variable declared in the previous case, still in scope because
                // switch cases share one block; here it starts at 79. It becomes 79 minus the
                // voice level plus 9 when that result is below 79: voice 30 gives 58, while voice
                // 5 gives 83, which is not below 79, so 79 is sent.
                temp = 79;
                if (79 - StartVoice.getInstance().getVoice() + 9 < 79) {
                    temp = 79 - StartVoice.getInstance().getVoice() + 9;
                }
                controlMusic("*Z1VOL" + temp);
                StartVoice.getInstance().getVoice();
                break;

            case "music_mute_backgroundMusic":
                // Mute and the playback rules send fixed command strings.
                controlMusic("*Z1VOL10");
                break;

            case "music_play_backgroundMusic":
                controlMusic("*S1PLAY");
                break;

            case "music_pause_backgroundMusic":
                controlMusic("*S1STOP");
                break;

            case "music_pre_backgroundMusic":
                controlMusic("*S1PREV");
                break;

            case "music_next_backgroundMusic":
                controlMusic("*S1NEXT");
                break;

        }
    }

    /***
     * 窗帘开关
     * @param ruleName
     */
    private void checkCurtainStatus(String ruleName) {
        // Uses the same per-device pattern as the TV and DVD paths, with open and close lists from
        // the parsed curtain bean.
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            HDLCurtainBean curtainBean = HDLJsonUtil.getInstance().CurtainJsonChanger(devicesBean.getCmd().toString());
            switch (ruleName) {
                case "open_curtain":
                    controlCurtain(curtainBean.getOpen());
                    break;

                case "close_curtain":
                    controlCurtain(curtainBean.getCloss());
                    break;

            }
        }
    }

    /**
     * Sends the level holdData to the module's lights, or only to devices whose name exactly
     * equals lightType when it is set. The payload is entry 3, holdData, entry 5 and entry 6.
     * Entry 4, the stored level that upAndDownLight reads, is neither read nor updated here.
     * Unlike the other senders, it always goes to the server host.
     */
    private void controlLight(byte holdData) {

        // Records whether any device was addressed. With no devices or no name match it stays
        // false, and the spoken reply becomes a not-online message that names lightType.
        boolean isFOOLPROOF = false;

        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            if (lightType != null) {
                if (devicesBean.getName().equals(lightType)) {
                    isFOOLPROOF = true;
                    List<Integer> msg = (List<Integer>) devicesBean.getCmd();
                    try {
                        CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[msg.get(2)],
                                msg.get(0), msg.get(1), new byte[]{(byte) msg.get(3).intValue(),
                                        holdData, (byte) msg.get(5).intValue(),
                                        (byte) msg.get(6).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                List<Integer> msg = (List<Integer>) devicesBean.getCmd();
                isFOOLPROOF = true;
                try {
                    CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[msg.get(2)],
                            msg.get(0), msg.get(1), new byte[]{(byte) msg.get(3).intValue(),
                                    holdData, (byte) msg.get(5).intValue(),
                                    (byte) msg.get(6).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!isFOOLPROOF) {
            StartVoice.getInstance().replyMsg("您没有" + lightType + "在线。");
        } else {
            StartVoice.getInstance().replyMsg(tts);
        }

        // Cleared so that a later call on this object addresses all lights again.
        lightType = null;


    }

    /**
     * Replies once, then sends the whole status array with switch type index 10 to every device
     * whose list entry 2 equals byte 0 of the array. Any exception, including a bad port string,
     * is printed and the loop continues.
     */
    private void controlAir(byte[] control) {
        StartVoice.getInstance().replyMsg(tts);
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            List<Integer> openList = (List<Integer>) devicesBean.getCmd();
            if (control[0] == openList.get(2).intValue()) {
                try {
                    if (isLocalMac) {
                        CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[10], openList.get(0), openList.get(1), control, "255.255.255.255", Integer.parseInt(StartVoice.dataBean.getProjectParam().getDevPort()));
                    } else {
                        CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[10], openList.get(0), openList.get(1), control, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The command list is subnet, device, an index into HDL_SWITCH_TYPE, and then the two payload
     * bytes at positions 3 and 4.
     */
    private void controlDVD(List<Integer> controlList) {
        StartVoice.getInstance().replyMsg(tts);
        try {
            if (isLocalMac) {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)], controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(), (byte) controlList.get(4).intValue()}, "255.255.255.255", Integer.parseInt(StartVoice.dataBean.getProjectParam().getDevPort()));

            } else {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)], controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(), (byte) controlList.get(4).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same list layout and routing as controlDVD.
     */
    private void controlTV(List<Integer> controlList) {
        StartVoice.getInstance().replyMsg(tts);
        try {
            if (isLocalMac) {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)], controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(), (byte) controlList.get(4).intValue()}, "255.255.255.255", Integer.parseInt(StartVoice.dataBean.getProjectParam().getDevPort()));

            } else {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)], controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(), (byte) controlList.get(4).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same list layout and routing as controlDVD.
     */
    private void controlCurtain(List<Integer> curtainList) {
        StartVoice.getInstance().replyMsg(tts);
        try {
            if (isLocalMac) {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[curtainList.get(2)], curtainList.get(0), curtainList.get(1), new byte[]{(byte) curtainList.get(3).intValue(), (byte) curtainList.get(4).intValue()}, "255.255.255.255", Integer.parseInt(StartVoice.dataBean.getProjectParam().getDevPort()));
            } else {
                CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[curtainList.get(2)], curtainList.get(0), curtainList.get(1), new byte[]{(byte) curtainList.get(3).intValue(), (byte) curtainList.get(4).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply text spoken by the control methods; the constructor sets it.
     */
    private String tts = null;

    private void controlMusic(String comStatus) {
        StartVoice.getInstance().replyMsg(tts);
        // Only the first device's subnet and device ids are used, and getMusicBytes turns the
        // command text into the payload. An empty device list throws before the try block, while
        // an id that is not an Integer fails inside it and is only printed.
        List<Object> controlList = (List<Object>) bean.getDevices().get(0).getCmd();
        try {
            int sub = (int) controlList.get(0);
            int dev = (int) controlList.get(1);

            CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[15], sub, dev, CommandDataForService.getMusicBytes(comStatus),
                    StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //1 是关，2是加，3是减，4是最亮（99），5是最暗（10）
    private void upAndDownLight(int howTo) {
        // Speaks the reply once before the loop, even when the module has no devices.
        StartVoice.getInstance().replyMsg(tts);
        int temp = 0;
        for (HDLDevicesBean devicesBean : bean.getDevices()) {
            List<Integer> controlList = (List<Integer>) devicesBean.getCmd();
            switch (howTo) {
                case 2:
                    // Steps up from the level stored at entry 4: 95 becomes 105, which is capped
                    // at 100.
                    temp = controlList.get(4);
                    temp = temp + 10;
                    if (temp >= 100) {
                        temp = 100;
                    }
                    break;

                case 3:
                    // Steps down by 10, but a result of 0 or less becomes 10: 5 and 10 both give
                    // 10, while 15 gives 5.
                    temp = controlList.get(4);
                    temp = temp - 10;
                    if (temp <= 0) {
                        temp = 10;
                    }
                    break;

                case 4:
                    // The fixed levels of 99 and 10 ignore the stored level but are still written
                    // back after the send.
                    temp = 99;
                    break;

                case 5:
                    temp = 10;
                    break;

            }


            try {
                if (isLocalMac) {
                    // Uses the same payload layout as controlLight, with temp in place of the
                    // stored level.
                    CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)],
                            controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(),
                                    (byte) temp,
                                    (byte) controlList.get(5).intValue(),
                                    (byte) controlList.get(6).intValue()}, "255.255.255.255", Integer.parseInt(StartVoice.dataBean.getProjectParam().getDevPort()));
                    // Written back only after a send that did not throw, so the next step starts
                    // from the level just sent.
                    controlList.set(4, temp);
                } else {
                    CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[controlList.get(2)],
                            controlList.get(0), controlList.get(1), new byte[]{(byte) controlList.get(3).intValue(),
                                    (byte) temp,
                                    (byte) controlList.get(5).intValue(),
                                    (byte) controlList.get(6).intValue()}, StartVoice.dataBean.getProjectParam().getServerHost(), Integer.parseInt(StartVoice.dataBean.getProjectParam().getServerPort()));

                    controlList.set(4, temp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
