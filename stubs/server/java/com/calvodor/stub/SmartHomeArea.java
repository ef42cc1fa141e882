/*
 * Stand-in backend area: smart-home hub, scenes, alarms and the EZVIZ account, with the EZVIZ open
 * platform's calls the app makes through the backend (ys/...: token, modes, shares, detectors) and
 * the EZVIZ cloud the SDK stand-in asks (open.ezviz.example/api/lapp/...). Seeded from
 * stubs/server/smarthome.json; every answer is computed from this state and the request.
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the seeded hub, camera, share, alarm and scene state, and every entry point locks on this
 * object because the seed's lists are changed in place by later calls. Numbered commands go
 * through cmd. The user lookup and the cloud's lapp paths go through other, and the lapp paths
 * only accept tokens that ys/token handed out. Mode, share, detector and scene paths go through
 * manager.
 */
final class SmartHomeArea extends Area {

    static final class Account {
        String jyhid;
        String accountId;
    }

    static final class Channel {
        int cameraNo;
        String cameraName;
    }

    static final class Detector {
        String detectorSerial;
        String detectorType;
        String location;
        int olStatus;
        int atHomeEnable;
        int outerEnable;
        int sleepEnable;
        /** The camera the detector is linked to, or null. */
        String ipc;
    }

    static final class Device {
        String deviceSerial;
        String deviceName;
        String deviceType;
        String owner;
        int status;
        /** 0: one motion-detection switch; else the defence per mode, 0 sleep / 8 home / 16 away. */
        int defenceType;
        /** isDefence in scene 1 (home), 2 (away), 3 (sleep). */
        int[] defence = new int[3];
        boolean alarm;
        List<Channel> channels = new ArrayList<>();
        List<Detector> detectors = new ArrayList<>();
    }

    static final class Share {
        String deviceSerial;
        String accountId;
        String permission;
    }

    static final class Alarm {
        int xqid;
        String date_v;
        String time_v;
        String emegtype;
        String con_v;
    }

    /** An HDL scene of one house (xqid, mainId) and the commands it sends. */
    static final class Scene {
        int id;
        int xqid;
        int mainId;
        int mainType;
        int roomId;
        String name;
        String imgoff;
        List<List<Integer>> cmd;
    }

    /** The scenes a user fires in one home mode (patternType 1 home, 2 away, 3 sleep). */
    static final class Chosen {
        String jyhid;
        int patternType;
        List<Integer> ids = new ArrayList<>();
    }

    private static final class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<Share> shares = new ArrayList<>();
        Map<String, Integer> modes = new HashMap<>();
        List<Alarm> alarms = new ArrayList<>();
        List<Scene> scenes = new ArrayList<>();
        List<Chosen> chosen = new ArrayList<>();
    }

    private final Seed s;
    private final Map<String, String> tokens = new HashMap<>();

    SmartHomeArea(Store store) {
        super(store);
        s = seed("smarthome.json", Seed.class);
    }

    /** 1 when the estate has alarms to read (the login's "hw"), else 0. */
    synchronized int hw(int xqid) {
        for (Alarm a : s.alarms) {
            if (a.xqid == xqid) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    synchronized Map<String, Object> cmd(int cmd, Map<String, String> form) {
        switch (cmd) {
            case 232:
                return alarms(form.get("xqs"));
            case 234: {
                Store.User u = store.user(form.get("jyhid"));
                Account a = u == null ? null : account(u.username, false);
                if (a == null) {
                    return InterfaceApi.result(-1, "no EZVIZ account");
                }
                Map<String, Object> m = InterfaceApi.result(0, "Success");
                m.put("accountId", a.accountId);
                return m;
            }
            default:
                return null;
        }
    }

    @Override
    synchronized Object other(String path, Map<String, String> form) {
        if (path.endsWith("/vendor_interface.php") && "160".equals(form.get("CMD"))) {
            // The share screen looks the typed home number or phone up.
            Store.User u = store.user(form.get("jyhid"));
            Map<String, Object> m = InterfaceApi.result(u == null ? -1 : 0, u == null ? "no such user" : "Success");
            m.put("username", u == null ? "" : u.username);
            return m;
        }
        if (path.startsWith("/api/lapp/")) {
            String account = tokens.get(form.get("accessToken"));
            // Tokens issued here never expire. EZVIZ access tokens lapse after a fixed validity
            // period and then also draw code 10002.
            if (account == null) {
                return cloud("10002", null);
            }
            if (path.equals("/api/lapp/device/list")) {
                // The cloud's device list is paged by pageStart and pageSize. Those arguments are
                // ignored here, and every matching device comes back in one answer.
                return cloud("200", devicesOf(account));
            }
            if (path.equals("/api/lapp/device/capture")) {
                Device d = device(form.get("deviceSerial"));
                // Any known serial gets an answer, whichever account the token belongs to, and no
                // picture is taken: the URL is built from the serial and channel. The EZVIZ cloud
                // refuses devices the account does not hold and wraps the URL in an object as
                // picUrl, where here data is the bare string.
                return d == null ? cloud("20018", null) : cloud("200", capture(d, form.get("channelNo")));
            }
        }
        return null;
    }

    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        String account = form.get("accountId");
        Device d = device(form.get("deviceSerial"));
        switch (path) {
            case "ys/token": {
                if (!known(account)) {
                    return ManagerApi.reply(10001, "no such account", null);
                }
                String token = "at." + account + "." + (tokens.size() + 1);
                tokens.put(token, account);
                return ManagerApi.reply(200, "ok", token);
            }
            case "ys/mode/status":
                return s.modes.containsKey(account) ? ManagerApi.reply(200, "ok", s.modes.get(account))
                        : ManagerApi.reply(110, "no mode set", null);
            case "ys/mode/set": {
                int scene = Integer.parseInt(form.get("scene"));
                if (!known(account) || scene < 1 || scene > 3) {
                    return ManagerApi.reply(10001, "bad account or scene", null);
                }
                s.modes.put(account, scene);
                return ManagerApi.reply(200, "ok", null);
            }
            case "ys/mode/list": {
                int scene = Integer.parseInt(form.get("scene"));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Device dev : s.devices) {
                    if (dev.owner.equals(account)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("deviceSerial", dev.deviceSerial);
                        m.put("deviceName", dev.deviceName);
                        m.put("deviceType", dev.deviceType);
                        m.put("isDefence", dev.defence[scene - 1]);
                        m.put("defenceType", dev.defenceType);
                        out.add(m);
                    }
                }
                return ManagerApi.reply(200, "ok", out);
            }
            case "ys/mode/update": {
                if (d == null || !d.owner.equals(account)) {
                    return ManagerApi.reply(10003, "no such device", null);
                }
                d.defence[Integer.parseInt(form.get("modeType")) - 1] = Integer.parseInt(form.get("isDefence"));
                return ManagerApi.reply(200, "ok", null);
            }
            case "ys/device/capture":
                return d == null || tokens.get(form.get("accessToken")) == null ? ManagerApi.reply(20018, "no such device", null)
                        : ManagerApi.reply(200, "ok", capture(d, form.get("channelNo")));
            case "ys/device/share/list":
                return shareList(account, device(form.get("resourceId")));
            case "ys/device/share/add":
                return shareAdd(account, device(form.get("resourceId")), form.get("jyhid"), form.get("permission"));
            case "ys/device/share/remove": {
                Device res = device(form.get("resourceId"));
                if (res == null) {
                    return ManagerApi.reply(10003, "no such device", null);
                }
                for (Share sh : s.shares) {
                    if (sh.deviceSerial.equals(res.deviceSerial) && sh.accountId.equals(account)) {
                        s.shares.remove(sh);
                        return ManagerApi.reply(200, "ok", null);
                    }
                }
                return ManagerApi.reply(50000, "not shared", null);
            }
            case "screen/query":
            case "screen/save":
                return screen(path, form);
            default:
                return path.startsWith("ys/detector/") ? detector(path.substring("ys/detector/".length()), d, form) : null;
        }
    }

    private Map<String, Object> detector(String op, Device d, Map<String, String> form) {
        if (d == null) {
            return ManagerApi.reply(10003, "no such device", null);
        }
        Detector det = null;
        for (Detector x : d.detectors) {
            if (x.detectorSerial.equals(form.get("detectorSerial"))) {
                det = x;
            }
        }
        switch (op) {
            case "list":
                return ManagerApi.reply(200, "ok", d.detectors.isEmpty() ? null : d.detectors);
            case "cancelAlarm":
                d.alarm = false;
                return ManagerApi.reply(200, "ok", null);
            case "bindable/list": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Device cam : s.devices) {
                    if (cam.owner.equals(d.owner) && cam.detectors.isEmpty()) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("deviceSerial", cam.deviceSerial);
                        m.put("cameraName", cam.deviceName);
                        m.put("channelNo", cam.channels.get(0).cameraNo);
                        out.add(m);
                    }
                }
                return ManagerApi.reply(200, "ok", out);
            }
            default:
                break;
        }
        if (det == null) {
            return ManagerApi.reply(10001, "no such detector", null);
        }
        switch (op) {
            case "ipc": {
                Device cam = device(det.ipc);
                if (cam == null) {
                    return ManagerApi.reply(10001, "not linked", null);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("deviceName", cam.deviceName);
                m.put("model", cam.deviceType);
                m.put("deviceSerial", cam.deviceSerial);
                return ManagerApi.reply(200, "ok", m);
            }
            case "delete":
                d.detectors.remove(det);
                return ManagerApi.reply(200, "ok", null);
            case "name/update":
                det.location = form.get("newName");
                return ManagerApi.reply(200, "ok", null);
            case "status/set": {
                int on = Integer.parseInt(form.get("enable"));
                switch (form.get("safeMode")) {
                    case "0":
                        det.atHomeEnable = on;
                        break;
                    case "1":
                        det.outerEnable = on;
                        break;
                    case "2":
                        det.sleepEnable = on;
                        break;
                    default:
                        return ManagerApi.reply(10001, "bad mode", null);
                }
                return ManagerApi.reply(200, "ok", null);
            }
            case "relation/set":
                if ("1".equals(form.get("operation"))) {
                    if (device(form.get("ipcSerial")) == null) {
                        return ManagerApi.reply(10001, "no such camera", null);
                    }
                    det.ipc = form.get("ipcSerial");
                } else {
                    det.ipc = null;
                }
                return ManagerApi.reply(200, "ok", null);
            default:
                return null;
        }
    }

    /**
     * HDL scenes of home mode patternType: optType 3 the user's, 4 the house's others (candidates);
     * screen/save adds (2) or deletes (1) the rows [xqid, mainId, mainType, roomId, id] and answers
     * the user's scenes.
     */
    private Map<String, Object> screen(String path, Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        int opt = Integer.parseInt(form.getOrDefault("optType", "0"));
        if (u == null || (path.equals("screen/query") && opt != 3 && opt != 4)) {
            return null;
        }
        int pattern = Integer.parseInt(form.getOrDefault("patternType", "0"));
        Chosen chosen = null;
        for (Chosen c : s.chosen) {
            if (c.jyhid.equals(u.username) && c.patternType == pattern) {
                chosen = c;
            }
        }
        if (chosen == null) {
            chosen = new Chosen();
            chosen.jyhid = u.username;
            chosen.patternType = pattern;
            s.chosen.add(chosen);
        }
        Integer[][] rows = new Gson().fromJson(form.getOrDefault("data", "[]"), Integer[][].class);
        if (path.equals("screen/save")) {
            for (Integer[] row : rows) {
                chosen.ids.remove(row[4]);
                if (opt == 2) {
                    chosen.ids.add(row[4]);
                }
            }
            opt = 3;
        }
        List<Scene> out = new ArrayList<>();
        for (Scene sc : s.scenes) {
            boolean mine = chosen.ids.contains(sc.id);
            boolean house = Arrays.stream(rows).anyMatch(r -> r[0] == sc.xqid && r[1] == sc.mainId);
            if (house && (opt == 3) == mine) {
                out.add(sc);
            }
        }
        Map<String, Object> reply = ManagerApi.reply(200, "ok", out);
        reply.put("keydata", store.area(HdlArea.class).keydata(u));
        return reply;
    }

    private Map<String, Object> shareList(String account, Device d) {
        if (d == null) {
            return ManagerApi.reply(10003, "no such device", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share sh : s.shares) {
            if (sh.deviceSerial.equals(d.deviceSerial)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accountId", sh.accountId);
                Store.User u = null;
                for (Account a : s.accounts) {
                    u = a.accountId.equals(sh.accountId) ? store.user(a.jyhid) : u;
                }
                m.put("name", u == null ? sh.accountId : u.nickname);
                list.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("number", list.size());
        data.put("type", d.owner.equals(account) ? "1" : "2");
        data.put("list", list);
        return ManagerApi.reply(200, "ok", data);
    }

    private Map<String, Object> shareAdd(String account, Device d, String jyhid, String permission) {
        Store.User u = store.user(jyhid);
        if (d == null) {
            return ManagerApi.reply(10003, "no such device", null);
        }
        if (!d.owner.equals(account) || u == null) {
            return ManagerApi.reply(10001, "not the owner or no such user", null);
        }
        String target = account(u.username, true).accountId;
        for (Share sh : s.shares) {
            if (sh.deviceSerial.equals(d.deviceSerial) && sh.accountId.equals(target)) {
                sh.permission = permission;
                return ManagerApi.reply(200, "ok", null);
            }
        }
        Share sh = new Share();
        sh.deviceSerial = d.deviceSerial;
        sh.accountId = target;
        sh.permission = permission;
        s.shares.add(sh);
        return ManagerApi.reply(200, "ok", null);
    }

    private Map<String, Object> alarms(String xqs) {
        List<String> estates = xqs == null ? new ArrayList<String>() : Arrays.asList(xqs.split(","));
        List<Alarm> out = new ArrayList<>();
        for (Alarm a : s.alarms) {
            if (estates.contains(String.valueOf(a.xqid))) {
                out.add(a);
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("Detail", out);
        return m;
    }

    /** The devices the account owns (isShared 0, or 1 when shared on) and those shared with it (2). */
    private List<Map<String, Object>> devicesOf(String account) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Device d : s.devices) {
            boolean own = d.owner.equals(account);
            boolean sharedOn = false, sharedWith = false;
            for (Share sh : s.shares) {
                sharedOn |= sh.deviceSerial.equals(d.deviceSerial);
                sharedWith |= sh.deviceSerial.equals(d.deviceSerial) && sh.accountId.equals(account);
            }
            if (!own && !sharedWith) {
                continue;
            }
            List<Map<String, Object>> cams = new ArrayList<>();
            for (Channel c : d.channels) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("deviceSerial", d.deviceSerial);
                m.put("cameraNo", c.cameraNo);
                m.put("cameraName", c.cameraName);
                m.put("isShared", own ? (sharedOn ? 1 : 0) : 2);
                cams.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceSerial", d.deviceSerial);
            m.put("deviceName", d.deviceName);
            m.put("deviceType", d.deviceType);
            m.put("status", d.status);
            m.put("cameraInfos", cams);
            out.add(m);
        }
        return out;
    }

    private static String capture(Device d, String channelNo) {
        return BackendServer.STATIC + "capture-" + d.deviceSerial + "-" + channelNo + ".png";
    }

    /**
     * EZVIZ cloud answers also carry a msg text beside code and data; this stub sends only those
     * two.
     */
    private static Map<String, Object> cloud(String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("data", data);
        return m;
    }

    private Account account(String jyhid, boolean create) {
        for (Account a : s.accounts) {
            if (a.jyhid.equalsIgnoreCase(jyhid)) {
                return a;
            }
        }
        if (!create) {
            return null;
        }
        Account a = new Account();
        a.jyhid = jyhid;
        a.accountId = "ez" + jyhid.replaceAll("\\D", "");
        s.accounts.add(a);
        return a;
    }

    private boolean known(String accountId) {
        for (Account a : s.accounts) {
            if (a.accountId.equals(accountId)) {
                return true;
            }
        }
        return false;
    }

    private Device device(String serial) {
        for (Device d : s.devices) {
            if (d.deviceSerial.equals(serial)) {
                return d;
            }
        }
        return null;
    }
}
