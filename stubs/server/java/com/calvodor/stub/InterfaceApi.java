/*
 * Stand-in for the backend's numbered-command API (the *interface.php posts): each CMD is answered
 * from the Store with CMD+1, "result" (0 = ok) and the payload the app's beans read.
 */
package com.calvodor.stub;

import java.util.LinkedHashMap;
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
            default:
                body = result(-1, "unknown CMD " + cmd);
        }
        out.putAll(body);
        return out;
    }

    private static Map<String, Object> result(int result, String note) {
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
        m.put("show_name", u.nickname);
        m.put("phone", u.phone);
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
