/*
 * Stand-in for the backend's intellmanagerV2.0 API (property, community and life services): each
 * path is answered from the Store as {"code": 200 (ok), "msg", "data"}.
 */
package com.calvodor.stub;

import java.util.LinkedHashMap;
import java.util.Map;

final class ManagerApi {
    private final Store store;

    ManagerApi(Store store) {
        this.store = store;
    }

    /** path: what follows "/intellmanagerV2.0/", e.g. "ps/appUserAuth". */
    Map<String, Object> answer(String path, Map<String, String> form) {
        switch (path) {
            case "ps/appUserAuth":
                return role(form);
            default:
                for (Area area : store.areas) {
                    Map<String, Object> answer = area.manager(path, form);
                    if (answer != null) {
                        return answer;
                    }
                }
                return reply(404, "no such path: " + path, null);
        }
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** The user's role in the property office: 0 manager, 1 repair staff, -1 resident. */
    private Map<String, Object> role(Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        return u == null ? reply(500, "no such user", null) : reply(200, "ok", u.role);
    }
}
