/*
 * Stand-in for the app's backend data (the property platform's accounts, estates and houses), used
 * by the backend and message-server stand-ins. Seeded from stubs/server/seed.json, kept in memory.
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final class Door {
        public int id;
        public String name;
        public String typeid;
        public int devid;
        public String key;
    }

    public static final class House {
        public int houseid;
        public String housename;
    }

    public static final class Notice {
        public String title;
        public String summary;
        public String content;
        public String sender;
        public String createtime;
        public List<String> pictures = new ArrayList<>();
    }

    public static final class Estate {
        public int xqid;
        public String xqname;
        public String accssipid;
        public String administrator;
        public List<Door> doors = new ArrayList<>();
        public List<House> houses = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        /** Pictures of the estate's ads, served under /static/. */
        public List<String> ads = new ArrayList<>();
    }

    /** A house a user belongs to; host is the username of the household's owner. */
    public static final class Membership {
        public int xqid;
        public int houseid;
        public String host;
    }

    public static final class User {
        public String username;
        public String phone;
        public String password;
        public String nickname;
        public String sip;
        public int isjzy;
        public int owner;
        /** Role in the property office: 0 manager, 1 repair staff, -1 resident. */
        public int role = -1;
        public List<Membership> houses = new ArrayList<>();
        /** The user name of the account's last login to the message server, or null. */
        transient volatile String loginName;
    }

    public String sipHost;
    public List<Estate> estates = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** The backend stand-in's areas (Areas.of), which may read each other's state. */
    transient List<Area> areas = new ArrayList<>();
    /** The SIP relay, for the areas' server commands to the app (SIP MESSAGEs). */
    transient SipRelay sip;

    <T extends Area> T area(Class<T> type) {
        for (Area a : areas) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    public static Store load(String path) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        }
    }

    /** The user with this home number (any case) or phone, or null. */
    public synchronized User user(String account) {
        if (account == null) {
            return null;
        }
        for (User u : users) {
            if (u.username.equalsIgnoreCase(account.trim()) || account.trim().equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Estate estate(int xqid) {
        for (Estate e : estates) {
            if (e.xqid == xqid) {
                return e;
            }
        }
        return null;
    }

    /** The estates the user has a house in, each once, in the order of the houses. */
    public synchronized List<Estate> estatesOf(User u) {
        List<Estate> out = new ArrayList<>();
        for (Membership h : u.houses) {
            Estate e = estate(h.xqid);
            if (!out.contains(e)) {
                out.add(e);
            }
        }
        return out;
    }

    /** A new account for the phone, or null when the phone has one already. */
    public synchronized User register(String phone, String password, String nickname) {
        if (user(phone) != null) {
            return null;
        }
        User u = new User();
        int number = 10001 + users.size();
        u.username = "JY" + number;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? phone : nickname;
        u.sip = String.valueOf(number);
        users.add(u);
        return u;
    }

    /** The answer to CMD 128: the account and one entry per house it belongs to. */
    public synchronized Map<String, Object> loginInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u.username);
        m.put("isjzy", u.isjzy);
        m.put("owner", u.owner);
        m.put("qr_code", 1);
        m.put("bluetooth", 0);
        m.put("elevator", 0);
        List<Map<String, Object>> params = new ArrayList<>();
        for (Membership h : u.houses) {
            Estate e = estate(h.xqid);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("xqid", e.xqid);
            p.put("xqname", e.xqname);
            p.put("houseid", h.houseid);
            for (House house : e.houses) {
                if (house.houseid == h.houseid) {
                    p.put("housename", house.housename);
                }
            }
            p.put("jyhidhost", h.host);
            p.put("jyhidclient", u.username);
            p.put("type", h.host.equals(u.username) ? 1 : 2);
            p.put("accssipid", e.accssipid);
            // The resident's own pass of this house, which its door QR code and the passes it issues carry.
            p.put("passcard", HouseholdArea.passcard(String.format("%08x%08x%08x", e.xqid, h.houseid, u.username.hashCode()), ""));
            p.put("hw", area(SmartHomeArea.class).hw(e.xqid));
            p.put("Detail", e.doors);
            params.add(p);
        }
        m.put("params", params);
        m.put("passcards", new ArrayList<>());
        return m;
    }
}
