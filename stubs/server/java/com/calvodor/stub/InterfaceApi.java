/*
 * Stand-in for the backend's numbered-command API (the *interface.php posts): each CMD is answered
 * from the Store with CMD+1, "result" (0 = ok) and the payload the app's beans read.
 */
package com.calvodor.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InterfaceApi {
    private final Store store;

    InterfaceApi(Store store) {
        this.store = store;
    }

    Map<String, Object> answer(Map<String, String> form) {
        int cmd = Integer.parseInt(form.getOrDefault("CMD", "0"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("PV", 1);
        out.put("SEQ", form.getOrDefault("SEQ", "1001"));
        out.put("CMD", cmd + 1);
        Map<String, Object> body;
        switch (cmd) {
            case 128:
                body = login(form);
                break;
            case 152:
                body = profile(form);
                break;
            case 180:
                body = resetPassword(form);
                break;
            case 214:
                body = result(0, "Success");
                break;
            case 240:
                body = notices(form);
                break;
            case 242:
                body = estates(form);
                break;
            case 246:
                body = ads(form);
                break;
            default:
                body = null;
                for (Area area : store.areas) {
                    body = body != null ? body : area.cmd(cmd, form);
                }
                if (body == null) {
                    body = result(-1, "unknown CMD " + cmd);
                }
        }
        out.putAll(body);
        return out;
    }

    static Map<String, Object> result(int result, String note) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("resultNote", note);
        return m;
    }

    private Map<String, Object> login(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return result(-1, "no such user");
        }
        Map<String, Object> m = result(0, "Success");
        m.putAll(store.loginInfo(u));
        return m;
    }

    private Map<String, Object> profile(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return result(-1, "no such user");
        }
        Map<String, Object> m = result(0, "Success");
        m.put("nickname", u.nickname);
        m.put("show_name", store.area(ProfileArea.class).showName(u));
        m.put("phone", u.phone);
        return m;
    }

    /** CMD 240: the notices of one estate (xqid) or, with xqid 0, of all the user's estates. */
    private Map<String, Object> notices(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return result(-1, "no such user");
        }
        int xqid = Integer.parseInt(form.getOrDefault("xqid", "0"));
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Store.Estate e : store.estatesOf(u)) {
            if (xqid != 0 && e.xqid != xqid) {
                continue;
            }
            for (Store.Notice n : e.notices) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", n.title);
                m.put("summary", n.summary);
                m.put("content", n.content);
                m.put("xqname", e.xqname);
                m.put("sender", n.sender);
                m.put("createtime", n.createtime);
                List<Map<String, Object>> pictures = new ArrayList<>();
                for (String picture : n.pictures) {
                    pictures.add(Collections.<String, Object>singletonMap("url", BackendServer.STATIC + picture));
                }
                m.put("pictures", pictures);
                detail.add(m);
            }
        }
        Map<String, Object> m = result(0, "Success");
        m.put("Detail", detail);
        return m;
    }

    /** CMD 242: the user's estates. */
    private Map<String, Object> estates(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return result(-1, "no such user");
        }
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Store.Estate e : store.estatesOf(u)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("xqid", e.xqid);
            m.put("xqname", e.xqname);
            detail.add(m);
        }
        Map<String, Object> m = result(0, "Success");
        m.put("Detail", detail);
        return m;
    }

    /** CMD 246: the ads of the user's estates. */
    private Map<String, Object> ads(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return result(-1, "no such user");
        }
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Store.Estate e : store.estatesOf(u)) {
            for (String picture : e.ads) {
                detail.add(Collections.<String, Object>singletonMap("url", BackendServer.STATIC + picture));
            }
        }
        Map<String, Object> m = result(0, "Success");
        m.put("Detail", detail);
        return m;
    }

    private Map<String, Object> resetPassword(Map<String, String> form) {
        Store.User u = store.user(form.get("mobile"));
        String value = form.get("value");
        if (u == null || value == null || value.isEmpty()) {
            return result(-1, "no such phone");
        }
        synchronized (store) {
            u.password = value;
        }
        return result(0, "Success");
    }
}
