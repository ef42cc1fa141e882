/*
 * Stand-in backend area: contacts, chat, remote door opening, door-open records and door cameras.
 * Contact cards: CMD 144 lists a user's cards by group (物业 from the estates' managers, 家人 from
 * the house members, then the user's own 好友/好邻居 cards), 146 adds, 172 edits or deletes, 174
 * shows one; 230 lists the calls with one contact (from CallsArea). The estates' access-control
 * devices (their accssipid, and the app's fallback account) are SIP peers: CMD 100 opens a door of
 * the caller's estate, answered with CMD 101 and logged for CMD 198. Door cameras (seeded from
 * stubs/server/door.json with a resident and a house of its own): 252 lists the user's cameras,
 * 254 saves their settings, 256 lists their alarm snapshots, 258 deletes some.
 */
package com.calvodor.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DoorArea extends Area {
    /** The app's access-control account when an estate names none (Constants.AccsTempSipNumber). */
    private static final String FALLBACK_ACCS = "ubicell_accs";

    /** One row of a card: type 1 an account (by phone or home number), 2 a house ("xqid_house"). */
    static final class Detail {
        int type;
        String phone, xqname, show_name, nickname, username, remark, housecall, url;
    }

    /** A contact card; type 1 property, 2 family, 3 friend, 4 neighbour. */
    static final class Card {
        int type;
        String cardname;
        List<Detail> Detail = new ArrayList<>();
    }

    static final class Camera {
        String owner, tid, camera_name, enable, time_enable, call_code;
        List<String> snaps = new ArrayList<>();
    }

    static final class Opening {
        String jyh, nickname, doorname, opendate, type, url;
        int xqid, houseid;
    }

    static final class SeedHouse {
        int xqid, houseid;
        String housename;
    }

    static final class Seed {
        List<Store.User> users = new ArrayList<>();
        List<SeedHouse> houses = new ArrayList<>();
        List<Camera> cameras = new ArrayList<>();
    }

    /** The users' own cards (types 3 and 4), by home number. */
    private final Map<String, List<Card>> cards = new LinkedHashMap<>();
    private final List<Camera> cameras;
    private final List<Opening> openings = new ArrayList<>();

    DoorArea(Store store) {
        super(store);
        Seed seed = seed("door.json", Seed.class);
        synchronized (store) {
            store.users.addAll(seed.users);
            for (SeedHouse h : seed.houses) {
                Store.House house = new Store.House();
                house.houseid = h.houseid;
                house.housename = h.housename;
                store.estate(h.xqid).houses.add(house);
            }
            cameras = seed.cameras;
            if (store.sip != null) {
                store.sip.peer(FALLBACK_ACCS, (from, text) -> open(FALLBACK_ACCS, null, from, text));
                for (Store.Estate e : store.estates) {
                    store.sip.peer(e.accssipid, (from, text) -> open(e.accssipid, e, from, text));
                }
                for (Camera c : cameras) {
                    store.sip.answers(c.call_code);
                }
            }
        }
    }

    /** A door controller got a SIP MESSAGE: CMD 100 opens a door of the caller's estate, answered by CMD 101. */
    private void open(String account, Store.Estate accs, String from, String text) {
        Map<?, ?> req;
        try {
            req = new Gson().fromJson(text, Map.class);
        } catch (RuntimeException e) {
            return;
        }
        if (req == null || !(req.get("CMD") instanceof Number) || ((Number) req.get("CMD")).intValue() != 100) {
            return;
        }
        Map<?, ?> p = req.get("params") instanceof Map ? (Map<?, ?>) req.get("params") : new LinkedHashMap<>();
        int xqid = number(p.get("xqid"));
        int doorid = number(p.get("doorid"));
        Store.User u = bySip(from);
        Store.Estate e = store.estate(xqid);
        Store.Door door = null;
        int houseid = -1;
        if (u != null && e != null && (accs == null || accs == e)) {
            for (Store.Membership h : u.houses) {
                houseid = h.xqid == xqid ? h.houseid : houseid;
            }
            for (Store.Door d : e.doors) {
                door = houseid >= 0 && d.devid == doorid ? d : door;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("PV", 1);
        reply.put("SEQ", 1001);
        reply.put("CMD", 101);
        reply.put("FROM", account);
        reply.put("TO", from);
        if (door != null) {
            Opening o = new Opening();
            o.jyh = u.username;
            o.nickname = u.nickname;
            o.doorname = e.xqname + door.name;
            o.opendate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            o.type = "远程开门";
            o.url = BackendServer.STATIC + u.username + ".png";
            o.xqid = xqid;
            o.houseid = houseid;
            synchronized (this) {
                openings.add(0, o);
            }
        }
        reply.put("result", door != null ? 0 : 1);
        reply.put("resultNote", door != null ? "Success" : "No such door");
        store.sip.message(account, from, new Gson().toJson(reply));
    }

    @Override
    synchronized Map<String, Object> cmd(int cmd, Map<String, String> form) {
        switch (cmd) {
            case 254:
            case 256:
            case 258:
                return camera(cmd, form);
            case 144:
            case 146:
            case 172:
            case 174:
            case 198:
            case 230:
            case 252:
                break;
            default:
                return null;
        }
        Store.User u = store.user(form.containsKey("jyhhost") ? form.get("jyhhost") : form.get("jyhid"));
        if (u == null) {
            return InterfaceApi.result(-1, "no such user");
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        switch (cmd) {
            case 144:
                m.put("params", groups(u));
                return m;
            case 146:
            case 172:
                return save(u, form);
            case 174:
                for (Card c : all(u)) {
                    if (c.type == number(form.get("type")) && key(c).equals(form.get("cardname"))) {
                        m.put("type", c.type);
                        m.put("cardname", c.cardname);
                        m.put("Detail", c.Detail);
                        return m;
                    }
                }
                return InterfaceApi.result(1, "no such card");
            case 198:
                List<Opening> mine = new ArrayList<>();
                for (Opening o : openings) {
                    for (Store.Membership h : u.houses) {
                        if (h.xqid == o.xqid && h.houseid == o.houseid && !mine.contains(o)) {
                            mine.add(o);
                        }
                    }
                }
                m.put("params", mine);
                return m;
            case 230:
                m.put("params", calls(u, store.user(form.get("theguy_id"))));
                return m;
            default:
                List<Camera> own = new ArrayList<>();
                for (Camera c : cameras) {
                    if (c.owner.equals(u.username)) {
                        own.add(c);
                    }
                }
                m.put("Detail", own);
                return m;
        }
    }

    /** CMD 254 settings, 256 snapshots, 258 deletes snapshots ("Detail": [{"pic": name}]). */
    private Map<String, Object> camera(int cmd, Map<String, String> form) {
        for (Camera c : cameras) {
            if (c.tid.equals(form.get("tid"))) {
                Map<String, Object> m = InterfaceApi.result(0, "Success");
                if (cmd == 254) {
                    c.enable = form.getOrDefault("enable", c.enable);
                    c.camera_name = form.getOrDefault("camera_name", c.camera_name);
                    c.time_enable = form.getOrDefault("time_enable", c.time_enable);
                } else if (cmd == 256) {
                    List<Map<String, Object>> detail = new ArrayList<>();
                    for (String pic : c.snaps) {
                        Map<String, Object> d = new LinkedHashMap<>();
                        d.put("url", BackendServer.STATIC + pic);
                        d.put("picname", pic);
                        d.put("pictime", pic.replaceAll("^.*_(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\..*$", "$1-$2-$3 $4:$5"));
                        detail.add(d);
                    }
                    m.put("Detail", detail);
                } else {
                    List<Map<String, String>> gone = new Gson().fromJson(form.getOrDefault("Detail", "[]"),
                            new TypeToken<List<Map<String, String>>>() { }.getType());
                    for (Map<String, String> g : gone) {
                        c.snaps.remove(g.get("pic"));
                    }
                }
                return m;
            }
        }
        return InterfaceApi.result(1, "no such camera");
    }

    /** CMD 146 adds a card, 172 edits one (old_type, old_cardname) or deletes it (delete=1). */
    private Map<String, Object> save(Store.User u, Map<String, String> form) {
        List<Card> own = cards.computeIfAbsent(u.username, k -> new ArrayList<>());
        int type = number(form.get("type"));
        String name = form.getOrDefault("cardname", "");
        Card old = null;
        boolean edit = "172".equals(form.get("CMD"));
        for (Card c : own) {
            boolean hit = edit && form.containsKey("old_type")
                    ? c.type == number(form.get("old_type")) && c.cardname.equals(form.get("old_cardname"))
                    : c.type == type && c.cardname.equals(name);
            old = hit ? c : old;
        }
        if (edit && "1".equals(form.get("delete"))) {
            return own.remove(old) ? InterfaceApi.result(0, "Success") : InterfaceApi.result(1, "no such card");
        }
        for (Card c : own) {
            if (c != old && c.cardname.equals(name)) {
                return InterfaceApi.result(-1, "name taken");
            }
        }
        if (type != 3 && type != 4 || edit && old == null) {
            return InterfaceApi.result(1, "not your card");
        }
        Card card = new Card();
        card.type = type;
        card.cardname = name;
        List<Map<String, String>> rows = new Gson().fromJson(form.getOrDefault("Detail", "[]"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> r : rows) {
            Detail d = "2".equals(r.get("type")) ? house(r) : account(store.user(r.get("contact")));
            if (d == null) {
                Map<String, Object> m = InterfaceApi.result(-2, "no such user");
                m.put("wrongcode", r.get("contact"));
                return m;
            }
            d.phone = "1".equals(r.get("type")) ? r.get("contact") : d.phone;
            card.Detail.add(d);
        }
        if (old != null) {
            own.set(own.indexOf(old), card);
        } else {
            own.add(card);
        }
        return InterfaceApi.result(0, "Success");
    }

    private Detail account(Store.User x) {
        if (x == null) {
            return null;
        }
        Detail d = new Detail();
        d.type = 1;
        d.phone = x.phone;
        d.username = x.username;
        d.show_name = x.username;
        d.nickname = x.nickname;
        d.url = BackendServer.STATIC + x.username + ".png";
        return d;
    }

    /** A house row: "xqid_house" must name a house of the estate. */
    private Detail house(Map<String, String> r) {
        String call = r.getOrDefault("housecall", "");
        int cut = call.indexOf('_');
        Store.Estate e = cut < 0 ? null : store.estate(number(call.substring(0, cut)));
        for (Store.House h : e == null ? new ArrayList<Store.House>() : e.houses) {
            if (String.valueOf(h.houseid).equals(call.substring(cut + 1))) {
                Detail d = new Detail();
                d.type = 2;
                d.xqname = e.xqname;
                d.show_name = r.get("contact");
                d.remark = r.get("remark");
                d.housecall = call;
                return d;
            }
        }
        return null;
    }

    /** The cards of a user: the managers of its estates, the members of its houses, then its own. */
    private List<Card> all(Store.User u) {
        List<Card> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Estate e : store.estatesOf(u)) {
                for (Store.User x : store.users) {
                    boolean manager = false;
                    for (Store.Membership h : x.houses) {
                        manager |= x.role == 0 && h.xqid == e.xqid;
                    }
                    if (manager && x != u) {
                        out.add(card(1, e.administrator, x));
                    }
                }
            }
            for (Store.User x : store.users) {
                boolean family = false;
                for (Store.Membership h : x.houses) {
                    for (Store.Membership mine : u.houses) {
                        family |= h.xqid == mine.xqid && h.houseid == mine.houseid;
                    }
                }
                if (family && x != u) {
                    out.add(card(2, x.nickname, x));
                }
            }
        }
        out.addAll(cards.getOrDefault(u.username, new ArrayList<>()));
        return out;
    }

    private Card card(int type, String name, Store.User x) {
        Card c = new Card();
        c.type = type;
        c.cardname = name;
        c.Detail.add(account(x));
        return c;
    }

    /** What the app names a card by: for property and family cards the account, else the name. */
    private static String key(Card c) {
        return c.type == 1 || c.type == 2 ? c.Detail.get(0).username : c.cardname;
    }

    private List<Map<String, Object>> groups(Store.User u) {
        String[] names = {"物业", "家人", "好友", "好邻居"};
        List<Map<String, Object>> out = new ArrayList<>();
        List<Card> all = all(u);
        for (int type = 1; type <= 4; type++) {
            List<Card> data = new ArrayList<>();
            for (Card c : all) {
                if (c.type == type) {
                    data.add(c);
                }
            }
            if (!data.isEmpty()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("name", names[type - 1]);
                g.put("data", data);
                out.add(g);
            }
        }
        return out;
    }

    /** CMD 230: the calls between the user and the other, newest first (type 1/2 out, 3/4 in). */
    private List<Map<String, Object>> calls(Store.User u, Store.User other) {
        List<Map<String, Object>> out = new ArrayList<>();
        CallsArea log = store.area(CallsArea.class);
        synchronized (log) {
            for (int i = log.calls.size() - 1; other != null && i >= 0; i--) {
                CallsArea.Call c = log.calls.get(i);
                boolean in = c.callee.equals(u.sip) && c.caller.equals(other.sip);
                if (in || c.caller.equals(u.sip) && c.callee.equals(other.sip)) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("type", (in ? 3 : 1) + (c.video ? 1 : 0));
                    p.put("calldate", c.calldate);
                    out.add(p);
                }
            }
        }
        return out;
    }

    private Store.User bySip(String sip) {
        synchronized (store) {
            for (Store.User x : store.users) {
                if (x.sip.equals(sip)) {
                    return x;
                }
            }
        }
        return null;
    }

    private static int number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
