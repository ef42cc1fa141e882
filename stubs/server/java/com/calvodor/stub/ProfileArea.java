/*
 * Stand-in backend area: profile, privacy, version check, messages. Keeps each account's home
 * name, sex, avatar, face photo and privacy switches; the app's latest version comes from
 * stubs/server/profile.json.
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class ProfileArea extends Area {
    /** What an account has set on its profile screens. */
    static final class Profile {
        String showName;
        String sex;
        byte[] avatar;
        byte[] face;
        int phoneCall = 1;
        int showNameCall = 1;
    }

    /** The release the version check answers (CMD 192). */
    static final class Release {
        String version;
        String content;
        String url;
    }

    private final Map<String, Profile> profiles = new HashMap<>();
    private final Release release;

    ProfileArea(Store store) {
        super(store);
        release = seed("profile.json", Release.class);
    }

    private synchronized Profile profile(Store.User u) {
        return profiles.computeIfAbsent(u.username, k -> new Profile());
    }

    /** The home name CMD 152 answers: the one set, else the phone number. */
    synchronized String showName(Store.User u) {
        String name = profile(u).showName;
        return name != null ? name : u.phone;
    }

    @Override
    Map<String, Object> cmd(int cmd, Map<String, String> form) {
        if (cmd == 192) {
            Map<String, Object> m = InterfaceApi.result(0, "Success");
            m.put("version", release.version);
            m.put("content", release.content);
            m.put("url", release.url);
            return m;
        }
        if (cmd != 150 && cmd != 168 && cmd != 170 && (cmd < 300 || cmd > 306)) {
            return null;
        }
        Store.User u = store.user(form.containsKey("jyhid") ? form.get("jyhid") : form.get("name"));
        if (u == null) {
            return cmd == 300 && !"1".equals(form.get("type")) ? null : InterfaceApi.result(-1, "no such user");
        }
        Profile p = profile(u);
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        synchronized (store) {
            switch (cmd) {
                case 150:
                    return set(u, p, form.get("type"), form.get("value"));
                case 168:
                    p.phoneCall = Integer.parseInt(form.get("phone_call"));
                    p.showNameCall = Integer.parseInt(form.get("show_name_call"));
                    return m;
                case 170:
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("phone_call", p.phoneCall);
                    params.put("show_name_call", p.showNameCall);
                    m.put("params", new Gson().toJson(params));
                    return m;
                case 300:
                    // The avatar itself; an empty answer when none was uploaded.
                    m.put("raw", p.avatar == null ? new byte[0] : p.avatar);
                    return m;
                case 302:
                case 304:
                    byte[] bytes = form.get("file") == null ? null : BackendServer.UPLOADS.get(form.get("file"));
                    if (bytes == null) {
                        return InterfaceApi.result(-1, "no file");
                    }
                    if (cmd == 302) {
                        p.avatar = bytes;
                    } else {
                        p.face = bytes;
                    }
                    return m;
                case 306:
                    if (p.face == null) {
                        return InterfaceApi.result(-1, "no face photo");
                    }
                    m.put("url", "https://www.ubicell.com/face/" + u.username + ".jpg");
                    return m;
                default:
                    return null;
            }
        }
    }

    /** CMD 150: type 1 nickname, 2 home name, 3 sex, 4 phone number (one no other account has). */
    private Map<String, Object> set(Store.User u, Profile p, String type, String value) {
        if (value == null || value.trim().isEmpty()) {
            return InterfaceApi.result(-1, "empty value");
        }
        switch (type) {
            case "1":
                u.nickname = value;
                break;
            case "2":
                p.showName = value;
                break;
            case "3":
                p.sex = value;
                break;
            case "4":
                if (store.user(value) != null) {
                    return InterfaceApi.result(-2, "phone in use");
                }
                u.phone = value;
                break;
            default:
                return InterfaceApi.result(-1, "unknown type " + type);
        }
        return InterfaceApi.result(0, "Success");
    }

    /** The face photo that CMD 306 points at. */
    @Override
    Object other(String path, Map<String, String> form) {
        if (!path.startsWith("/face/")) {
            return null;
        }
        Store.User u = store.user(path.substring(6, path.length() - 4));
        byte[] face = u == null ? null : profile(u).face;
        return face == null ? null : java.util.Collections.singletonMap("raw", face);
    }
}
