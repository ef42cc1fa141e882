/*
 * Turns a parsed voice result into a device or scene action: setData stores the result, copies its
 * attributes into itemMap and dispatches on the domain. For device domains, it searches the screen
 * and zone lists in StartVoice.dataBean for one of three things: a scene with a matching name, a
 * module in the named room, or a single module of the requested type. It then starts
 * ScreensControl or LocationControl, or replies through StartVoice. SCENEMODE and any unlisted
 * domain match only scene names. infoBean, lightType, action and deviceName are fields kept
 * between calls, so one command can change how a later command without a room is resolved.
 */
package com.calvodor.app.voice;

import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLModulesBean;
import com.vallavel.entity.HDLScreensBean;
import com.vallavel.entity.HDLZonesBean;
import com.calvodor.app.entity.VoiceResultBean;

import java.util.HashMap;
import java.util.Map;

public class CheckModelType {

    private VoiceResultBean bean;
    /**
     * Maps each attribute name to its value for the current result, and is rebuilt on every
     * getVoiceString call.
     */
    private Map itemMap;
    private int status = 0;
    /**
     * Remembers the location of the last command that named a resolvable room, until a later
     * command without a room uses it.
     */
    private LastInfoBean infoBean = new LastInfoBean();
    private String deviceName;
    /**
     * Values for the LIGHT domain, read through itemMap and cleared at the start of each result.
     */
    private String lightType = null, action = null;

    /**
     * Type codes compared with each module's getTypeCode when searching zones.
     */
    public final static int TYPE_TV = 1;
    public final static int TYPE_LIGHT = 2;
    public final static int TYPE_AIR = 3;
    public final static int TYPE_DVD = 5;
    public final static int TYPE_CURTAIN = 6;
    public final static int TYPE_MUSIC = 7;
    public final static int TYPE_SCREENS = 8;

    /**
     * Serializes setData calls so that one result is resolved before the next one replaces bean;
     * direct calls to getVoiceString are not covered by this.
     */
    public synchronized void setData(VoiceResultBean checkBean){
        bean = checkBean;
        getVoiceString();
    }

    public void getVoiceString(){

        itemMap = new HashMap();
        // Duplicate attribute names keep the last value; bean, its result and the attribute list
        // must be non-null.
        for (VoiceResultBean.ResultBean.Attributes item : bean.getResult().getAttributes()){
            itemMap.put(item.getAttrname(), item.getValue());
        }

        // Reset because these fields outlive a call; without this, a lightType from an earlier
        // command would steer the light search.
        lightType = null;
        action = null;
        boolean haveData = false;
        // Switching on a null domain throws a NullPointerException.
        switch (bean.getDomain()){
            case "LIGHT": {
                haveData = true;
                deviceName = "灯具";
                // The value stored under "lightType" is itself used as a key, and the text under
                // that key becomes lightType; action is found the same way.
                if (itemMap.get("lightType") != null) {
                    lightType = (String) itemMap.get(itemMap.get("lightType"));
                }
                if (itemMap.get("action") != null) {
                    action = (String) itemMap.get(itemMap.get("action"));
                }
                checkLocation(TYPE_LIGHT);
                break;
            }
            case "AIRCONDICTIONER": {
                haveData = true;
                deviceName = "空调";
                checkLocation(TYPE_AIR);
                break;
            }
            case "TV": {
                haveData = true;
                deviceName = "电视";
                checkLocation(TYPE_TV);
                break;
            }
            case "DVD": {
                haveData = true;
                deviceName = "DVD";
                checkLocation(TYPE_DVD);
                break;
            }
            case "CURTAIN": {
                haveData = true;
                deviceName = "窗帘";
                checkLocation(TYPE_CURTAIN);
                break;
            }
            case "BACKGROUNDMUSIC": {
                haveData = true;
                deviceName = "背景音乐";
                // BACKGROUNDMUSIC takes its own path, which has no light-type handling and does
                // not fall back to the raw text when no module matches.
                checkLocationMusic(TYPE_MUSIC);
                break;
            }
            case "SCENEMODE": {
                haveData = true;
                // SCENEMODE goes straight to the scene search and leaves deviceName unchanged.
                checkScreens();
                break;
            }
        }

        // haveData stays false only for a domain not listed above, which is then handled as a
        // scene request.
        if (!haveData)
            checkScreens();
    }

    /***
     * 针对背景音乐的独特处理方式
     */
    private void checkLocationMusic(int type) {
        /***如果不为空，则一定有明确地房间号指定***/
        if (itemMap.get("room") != null){
            // The room value is a key whose own value is the location name; for example, room "r"
            // with "r" mapped to "Kitchen" gives location "Kitchen".
            String location = (String) itemMap.get(itemMap.get("room"));
            if (location!=null){
                String description = bean.getResult().getDescription();
                infoBean.setLocation(location);
                // The location is inserted into the description so that it can be matched against
                // a scene name.
                description = spliceLocation(description, location);

                // Scene names are searched first, so a scene named like the spliced description
                // wins over any module in that room.
                for (HDLScreensBean item : StartVoice.dataBean.getScreens()){
                    if (item.getName().equals(description)){
                        new ScreensControl(type, item);
                        infoBean.setDeviceName(type);
                        return;
                    }
                }
                // haveLocation tells a known zone that lacks this device type apart from a
                // location that names no zone, and so picks one of the two replies.
                boolean haveLocation = false;
                // Several zones may share the location name; each is checked in turn until one has
                // a module of this type.
                for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                    if (item.getName().equals(location)){
                        haveLocation = true;
                        for (HDLModulesBean itemType : item.getModules()){
                            if (itemType.getTypeCode() == type) {
                                new LocationControl(type, itemMap, itemType, bean.getTts());
                                infoBean.setDeviceName(type);
                                return;
                            }
                        }
                    }
                }

                if (haveLocation)
                    StartVoice.getInstance().replyMsg(location+"没有"+ deviceName);
                else
                    StartVoice.getInstance().replyMsg("您没有指定"+ location);
                return;

                /***如果传输的位置没有情景模式**/
            } else {
                // Reached when "room" is set but its value is not a key in itemMap. After the
                // scene check, the first module of this type in any zone is used, and it is
                // controlled only when ruleName or action is present; with no such module, nothing
                // is replied.
                String description = bean.getResult().getDescription();
                for (HDLScreensBean item : StartVoice.dataBean.getScreens()){
                    if (item.getName().equals(description)){
                        StartVoice.getInstance().replyMsg(bean.getTts());
                        new ScreensControl(type, item);
                        return;
                    }
                }
                for (HDLZonesBean item: StartVoice.dataBean.getZones()){
                    for (HDLModulesBean foundBean : item.getModules()){
                        if (foundBean.getTypeCode() == type){
                            if (itemMap.get("ruleName") != null){
                                new LocationControl(type, itemMap, foundBean, bean.getTts());

                            }else if (itemMap.get("action") != null){
                                new LocationControl(type, itemMap, foundBean, bean.getTts());
                            }
                            return ;
                        }
                    }
                }
            }
            /***如果是没指定地点，或者，说了一句很奇怪的话**/
        } else {
            String description = bean.getResult().getDescription();
            for (HDLScreensBean item : StartVoice.dataBean.getScreens()){
                if (item.getName().equals(description)){
                    StartVoice.getInstance().replyMsg(bean.getTts());
                    new ScreensControl(type, item);
                    return;
                }
            }

            /***有上次指定的位置时，优先控制该位置的设备***/
            if (infoBean.getLocation() != null){
                // The first matching module in the remembered zone is used once; then the location
                // is cleared, so later commands without a room fall through to the search below.
                for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                    if (item.getName().equals(infoBean.getLocation())){
                        for (HDLModulesBean itemType : item.getModules()){
                            if (itemType.getTypeCode() == type) {
                                if (itemMap.get("ruleName") != null) {
                                    new LocationControl(type, itemMap, itemType, bean.getTts());

                                } else if (itemMap.get("action") != null) {
                                    new LocationControl(type, itemMap, itemType, bean.getTts());
                                }
                                infoBean.setLocation(null);
                                infoBean.setDeviceName(0);
                                return;
                            }
                        }
                    }
                }
            }

            /***模糊查找，只有在指定room时【list.sise】 == 0, 返回无该设备，模糊查找时为多个相同，返回指定设备
             * 如果为1 则自动寻找**/
            HDLModulesBean modulesBean = null;
            // Counts the modules of this type across all zones, keeping the last one seen; only a
            // count of exactly one is acted on.
            int size = 0;
            for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                for (HDLModulesBean foundBean : item.getModules()){
                    if (foundBean.getTypeCode() == type){
                        size++;
                        modulesBean = foundBean;
                    }
                }
            }
            // With a single match the request goes to that module; several matches ask the user
            // for a location, and none gives the not-found reply.
            if (size == 1){
                if (itemMap.get("ruleName") != null){
                    new LocationControl(type, itemMap, modulesBean, bean.getTts());

                }else if (itemMap.get("action") != null){
                    new LocationControl(type, itemMap, modulesBean, bean.getTts());
                }
                return ;
            } else if (size > 1){
                StartVoice.getInstance().replyMsg("您有多个"+ deviceName +"请指定位置");
            } else if (size == 0){
                StartVoice.getInstance().replyMsg("没有找到该设备。");
            }
        }
    }

    /***
     * @desc : 判断是否是默认描述的设置模式
     */
    private void checkScreens() {
        String room = null;
        String description = bean.getResult().getDescription();
        // Here room keeps the key stored under "room", and the location text is read with that key
        // below.
        if (itemMap.get("room") != null){
            room = (String) itemMap.get("room");
        }
        if (room != null){
            description = spliceLocation(description, itemMap.get(room).toString());
        }

        // The first scene whose name equals the description is used, with the TTS text as the
        // reply.
        for (HDLScreensBean screensBean : StartVoice.dataBean.getScreens()){
            if (screensBean.getName().equals(description)){
                StartVoice.getInstance().replyMsg(bean.getTts());
                new ScreensControl(TYPE_SCREENS, screensBean);
                return;
            }
        }

        // Second try: the spoken text itself, with full-width full stops and commas removed, is
        // compared with each scene name.
        description = bean.getText().replace("。", "").replace("，", "");
        for (HDLScreensBean screensBean : StartVoice.dataBean.getScreens()){
            if (screensBean.getName().equals(description)){
                StartVoice.getInstance().replyMsg("为您"+ description);
                new ScreensControl(TYPE_SCREENS, screensBean);
                return;
            }
        }
        StartVoice.getInstance().replyMsg("对不起，您没有设置该模式。");
    }

    private void checkLocation(int type) {

        /***如果不为空，则一定有明确地房间号指定***/
        if (itemMap.get("room") != null){
            // Same double lookup as in checkLocationMusic; a null location means the room key has
            // no value of its own.
            String location = (String) itemMap.get(itemMap.get("room"));
            if (location!=null){
                String description = bean.getResult().getDescription();
                infoBean.setLocation(location);

                // For a light with a named lightType, the description is rebuilt from action,
                // location and lightType joined; for example, "A", "L" and "T" give "ALT".
                // lightType is then cleared.
                if (type == TYPE_LIGHT && lightType != null) {
                    description = action + location + lightType;
                    lightType = null;
                } else {
                    description = spliceLocation(description, location);
                }

                for (HDLScreensBean item : StartVoice.dataBean.getScreens()){
                    if (item.getName().equals(description)){
                        new ScreensControl(type, item);
                        infoBean.setDeviceName(type);
                        return;
                    }
                }
                boolean haveLocation = false;
                for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                    if (item.getName().equals(location)){
                        haveLocation = true;
                        for (HDLModulesBean itemType : item.getModules()){
                            if (itemType.getTypeCode() == type) {
                                new LocationControl(type, itemMap, itemType, bean.getTts());

                                infoBean.setDeviceName(type);
                                return;
                            }
                        }
                    }
                }

                if (haveLocation)
                    StartVoice.getInstance().replyMsg(location+"没有"+ deviceName);
                else
                    StartVoice.getInstance().replyMsg("您没有指定"+ location);
                return;

                /***如果传输的位置没有情景模式**/
            } else {
                // Same fallback as the music path: a scene check, then the first module of this
                // type in any zone.
                String description = bean.getResult().getDescription();
                for (HDLScreensBean item : StartVoice.dataBean.getScreens()){
                    if (item.getName().equals(description)){
                        StartVoice.getInstance().replyMsg(bean.getTts());
                        new ScreensControl(type, item);
                        return;
                    }
                }
                for (HDLZonesBean item: StartVoice.dataBean.getZones()){
                    for (HDLModulesBean foundBean : item.getModules()){
                        if (foundBean.getTypeCode() == type){
                            if (itemMap.get("ruleName") != null){
                                new LocationControl(type, itemMap, foundBean, bean.getTts());

                            }else if (itemMap.get("action") != null){
                                new LocationControl(type, itemMap, foundBean, bean.getTts());
                            }
                            return ;
                        }
                    }
                }
            }
            /***如果是没指定地点，或者，说了一句很奇怪的话**/
        } else {
            // When a lightType was given, the plain description check is skipped, and the search
            // below counts devices by name instead.
            if (lightType == null) {
                String description = bean.getResult().getDescription();
                for (HDLScreensBean item : StartVoice.dataBean.getScreens()) {
                    if (item.getName().equals(description)) {
                        StartVoice.getInstance().replyMsg(bean.getTts());
                        new ScreensControl(type, item);
                        return;
                    }
                }
            }

            /***有上次指定的位置时，优先控制该位置的设备***/
            if (infoBean.getLocation() != null){
                // Same remembered-location step as the music path: the first module of this type
                // in that zone is controlled, then the remembered location and device type are
                // reset.
                for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                    if (item.getName().equals(infoBean.getLocation())){
                        for (HDLModulesBean itemType : item.getModules()){
                            if (itemType.getTypeCode() == type) {
                                if (itemMap.get("ruleName") != null) {
                                    new LocationControl(type, itemMap, itemType, bean.getTts());

                                } else if (itemMap.get("action") != null) {
                                    new LocationControl(type, itemMap, itemType, bean.getTts());
                                }
                                infoBean.setLocation(null);
                                infoBean.setDeviceName(0);
                                return;
                            }
                        }
                    }
                }
            }

            /***模糊查找，只有在指定room时【list.sise】 == 0, 返回无该设备，模糊查找时为多个相同，返回指定设备
             * 如果为1 则自动寻找**/
            HDLModulesBean modulesBean = null;
            int size = 0;
            for (HDLZonesBean item : StartVoice.dataBean.getZones()){
                for (HDLModulesBean foundBean : item.getModules()){
                    if (foundBean.getTypeCode() == type){

                        /***指定灯具类型时，按同名设备计数***/
                        if (lightType != null) {
                            // Counts every device named lightType, so one module with two such
                            // devices gives a size of 2 and a request to name the location.
                            for (HDLDevicesBean itemBean : foundBean.getDevices()) {

                                if (itemBean.getName().equals(lightType)) {
                                    size++;
                                    modulesBean = foundBean;
                                }
                            }
                        } else {
                            size++;
                            modulesBean = foundBean;
                        }
                    }
                }
            }

            // A single match is controlled only if ruleName or action is present; every exit of
            // this block clears lightType.
            if (size == 1){
                if (itemMap.get("ruleName") != null){
                    new LocationControl(type, itemMap, modulesBean, bean.getTts());

                }else if (itemMap.get("action") != null){
                    new LocationControl(type, itemMap, modulesBean, bean.getTts());
                }
                lightType = null;
                return ;
            } else if (size > 1){
                StartVoice.getInstance().replyMsg("您有多个"+ deviceName +"请指定位置");
                lightType = null;
            } else if (size == 0){
                // With no module found, the raw text gets one more scene check before the
                // not-found reply.
                String description = bean.getText().replace("。", "").replace("，", "");
                for (HDLScreensBean screensBean : StartVoice.dataBean.getScreens()){
                    if (screensBean.getName().equals(description)){
                        StartVoice.getInstance().replyMsg("为您"+ description);
                        new ScreensControl(type, screensBean);
                        lightType = null;
                        return;
                    }
                }
                StartVoice.getInstance().replyMsg("没有找到该设备。");
                lightType = null;
            }
        }
    }

    /**
     * Inserts location before the character at index 2; for example, "abcd" with "X" gives
     * "abXcd", and a description of two characters or fewer comes back unchanged, without the
     * location.
     */
    private String spliceLocation(String description, String location){
        String instructString = "";
        for (int i=0; i<description.toCharArray().length; i++){
            if (i==2) {
                instructString += location + description.toCharArray()[i];
            } else {
                instructString += description.toCharArray()[i];
            }
        }
        return instructString;
    }

}
