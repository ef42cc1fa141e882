/*
 * Stand-in backend area: household members, invitations, join requests, visitor and car passes.
 * Memberships live in the Store (User.houses), so login (CMD 128) shows a change at once. The
 * access-control account ("ubicell_accs" and each estate's accssipid) is a SIP peer here: it
 * issues a visitor pass (CMD 104 -> 105, and 110 to its recipient) and revokes one (120 -> 121,
 * and 122 to its recipient). Seed: stubs/server/household.json (the QR refresh time).
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HouseholdArea extends Area {
    static final String ACCS = "ubicell_accs";

    /** A visitor pass (car == false) or a car pass; the two sides each delete their own view of it. */
    static final class Pass {
        int id;
        int xqid;
        int houseid;
        String host;
        String client;
        String passcard;
        String starttime;
        String endtime;
        String remark;
        String carNumber;
        boolean car;
        /** 0 unused, 1 used, 2 revoked, 3 expired (worked out from endtime). */
        int status;
        boolean hostDeleted;
        boolean clientDeleted;
    }

    /** An invitation to join a house: the host asks, the client answers (CMD 224, 228, 226). */
    static final class Invitation {
        int xqid;
        int houseid;
        String host;
        String client;
    }

    static final class Seed {
        int flush_time = 10;
    }

    private final Seed seed;
    private final List<Pass> passes = new ArrayList<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final Gson gson = new Gson();

    HouseholdArea(Store store) {
        super(store);
        seed = seed("household.json", Seed.class);
        if (store.sip != null) {
            store.sip.peer(ACCS, this::accs);
            for (Store.Estate e : store.estates) {
                final String account = e.accssipid;
                store.sip.peer(account, (from, text) -> accs(account, from, text));
            }
        }
    }

    private void accs(String from, String text) {
        accs(ACCS, from, text);
    }

    @Override
    synchronized Map<String, Object> cmd(int cmd, Map<String, String> form) {
        switch (cmd) {
            case 138:
                return removeMember(form);
            case 140:
                return leave(form);
            case 156:
                return passList(form);
            case 158:
                return households(form);
            case 160:
                return lookUp(form);
            case 162:
                return clear(form);
            case 176:
                return contacts(form);
            case 188:
                return delete(form);
            case 210:
                Map<String, Object> m = InterfaceApi.result(0, "Success");
                m.put("flush_time", seed.flush_time);
                return m;
            case 224:
                return invite(form);
            case 226:
                return answer(form);
            case 228:
                return invitations(form);
            default:
                return null;
        }
    }

    /** The car-pass paths (park/…): grant, list (method 1 sent, 2 received), revoke, delete or clear. */
    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        String p = path.replaceAll("^/+", "");
        if (!p.startsWith("park/") || !p.contains("asscard")) {
            return null;
        }
        Store.User u = store.user(p.equals("park/passcard") ? form.get("jyhIdHost") : form.get("systemJyh"));
        if (u == null) {
            return ManagerApi.reply(500, "no such user", null);
        }
        boolean sent = !"2".equals(form.get("method"));
        switch (p) {
            case "park/passcard":
                Store.User client = byAny(form.get("jyhIdClient"));
                int xqid = num(form, "xqId");
                if (client == null || store.estate(xqid) == null || !store.estatesOf(u).contains(store.estate(xqid))) {
                    return ManagerApi.reply(500, "no such user or estate", null);
                }
                Pass c = new Pass();
                c.id = passes.size() + 1;
                c.car = true;
                c.xqid = xqid;
                c.host = u.username;
                c.client = client.username;
                c.carNumber = form.get("carNumber");
                c.starttime = form.get("startTime");
                c.endtime = form.get("endTime");
                c.remark = form.getOrDefault("remark", "");
                passes.add(c);
                return ManagerApi.reply(200, "success", null);
            case "park/checkPasscard":
                List<Map<String, Object>> data = new ArrayList<>();
                for (Pass c2 : passes) {
                    if (c2.car && (sent ? c2.host.equals(u.username) && !c2.hostDeleted : c2.client.equals(u.username) && !c2.clientDeleted)) {
                        data.add(carRow(c2, sent));
                    }
                }
                return ManagerApi.reply(200, "success", data);
            case "park/recallPasscard":
                Pass r = pass(num(form, "passcardId"));
                if (r == null || !r.car || !r.host.equals(u.username) || status(r) != 0) {
                    return ManagerApi.reply(500, "cannot revoke", null);
                }
                r.status = 2;
                return ManagerApi.reply(200, "success", null);
            case "park/delPasscard":
                for (Pass d : passes) {
                    boolean one = !form.containsKey("passcardId") || d.id == num(form, "passcardId");
                    if (d.car && one && sent && d.host.equals(u.username)) {
                        d.hostDeleted = true;
                    } else if (d.car && one && !sent && d.client.equals(u.username)) {
                        d.clientDeleted = true;
                    }
                }
                return ManagerApi.reply(200, "success", null);
            default:
                return null;
        }
    }

    /** A car pass as the lists show it: status 0 valid, 1 revoked, 2 expired. */
    private Map<String, Object> carRow(Pass c, boolean sent) {
        Store.User other = store.user(sent ? c.client : c.host);
        int status = status(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("passcardId", c.id);
        m.put("carNumber", c.carNumber);
        m.put("clientName", other.nickname);
        m.put("propertyName", store.estate(c.xqid).xqname);
        m.put("startTime", c.starttime);
        m.put("endTime", c.endtime);
        m.put("remark", c.remark);
        m.put("status", status == 2 ? 1 : status == 3 ? 2 : 0);
        m.put("useCount", 0);
        return m;
    }

    private static int num(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(form.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Store.Membership membership(Store.User u, int xqid, int houseid) {
        if (u != null) {
            for (Store.Membership h : u.houses) {
                if (h.xqid == xqid && h.houseid == houseid) {
                    return h;
                }
            }
        }
        return null;
    }

    private String houseName(int xqid, int houseid) {
        Store.Estate e = store.estate(xqid);
        if (e != null) {
            for (Store.House h : e.houses) {
                if (h.houseid == houseid) {
                    return h.housename;
                }
            }
        }
        return "";
    }

    private Map<String, Object> person(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u.username);
        m.put("nickname", u.nickname);
        m.put("phone", u.phone);
        m.put("personality", "");
        m.put("url", BackendServer.STATIC + "head_" + u.username + ".png");
        int passcardid = 0;
        for (Pass p : passes) {
            passcardid = u.username.equals(p.client) && !p.car ? p.id : passcardid;
        }
        m.put("passcardid", passcardid);
        return m;
    }

    /** CMD 158: each house of the user with its members; an owner's list ends with the add and delete tiles. */
    private Map<String, Object> households(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return InterfaceApi.result(-1, "no such user");
        }
        List<Map<String, Object>> params = new ArrayList<>();
        synchronized (store) {
            for (Store.Membership h : u.houses) {
                Store.Estate e = store.estate(h.xqid);
                boolean owner = h.host.equals(u.username);
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("houseid", h.houseid);
                p.put("housename", houseName(h.xqid, h.houseid));
                p.put("groupid", houseName(h.xqid, h.houseid));
                p.put("type", owner ? 1 : 2);
                p.put("username", h.host);
                p.put("xqid", h.xqid);
                p.put("xqname", e.xqname);
                List<Map<String, Object>> users = new ArrayList<>();
                for (Store.User other : store.users) {
                    if (membership(other, h.xqid, h.houseid) != null && !(owner && other == u)) {
                        users.add(person(other));
                    }
                }
                if (owner) {
                    // the add and delete tiles, which the member search reads as well
                    for (int tile = 0; tile < 2; tile++) {
                        Map<String, Object> none = new LinkedHashMap<>();
                        none.put("phone", "");
                        none.put("nickname", "");
                        users.add(none);
                    }
                }
                p.put("users", users);
                params.add(p);
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("params", params);
        return m;
    }

    /** CMD 138: the owner removes a member, whose app hears CMD 122. */
    private Map<String, Object> removeMember(Map<String, String> form) {
        int xqid = num(form, "xqid");
        int houseid = num(form, "houseid");
        Store.User client = store.user(form.get("jyhidclient"));
        Store.Membership own = membership(store.user(form.get("jyhidhost")), xqid, houseid);
        Store.Membership his = membership(client, xqid, houseid);
        if (own == null || his == null || !own.host.equals(form.get("jyhidhost")) || his == own) {
            return InterfaceApi.result(-1, "not a member");
        }
        synchronized (store) {
            client.houses.remove(his);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("passcardid", 0);
        params.put("type", 2);
        params.put("remark", store.estate(xqid).xqname + houseName(xqid, houseid));
        sendCmd(client.sip, 122, params);
        return InterfaceApi.result(0, "Success");
    }

    /** CMD 140: a member leaves a house (the owner cannot). */
    private Map<String, Object> leave(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhidhost"));
        Store.Membership h = membership(u, num(form, "xqid"), num(form, "houseid"));
        if (h == null || h.host.equals(u.username)) {
            return InterfaceApi.result(-1, "not a member");
        }
        synchronized (store) {
            u.houses.remove(h);
        }
        return InterfaceApi.result(0, "Success");
    }

    /** CMD 160: the account behind a typed home number, phone or SIP number. */
    private Map<String, Object> lookUp(Map<String, String> form) {
        Store.User u = byAny(form.get("jyhid"));
        Map<String, Object> m = InterfaceApi.result(u == null ? -1 : 0, u == null ? "no such user" : "Success");
        m.put("username", u == null ? "" : u.username);
        return m;
    }

    private Store.User byAny(String account) {
        Store.User u = store.user(account);
        if (u == null && account != null) {
            synchronized (store) {
                for (Store.User x : store.users) {
                    u = account.trim().equals(x.sip) ? x : u;
                }
            }
        }
        return u;
    }

    /** CMD 176: the people of the user's estates and those of its recent calls, to pick one from. */
    private Map<String, Object> contacts(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return InterfaceApi.result(-1, "no such user");
        }
        List<Map<String, Object>> params = new ArrayList<>();
        List<String> called = new ArrayList<>();
        for (Object row : (List<?>) store.area(CallsArea.class).cmd(202, form).get("params")) {
            called.add(String.valueOf(((Map<?, ?>) row).get("theguy_id")));
        }
        synchronized (store) {
            for (Store.User other : store.users) {
                boolean near = called.contains(other.username);
                for (Store.Estate e : store.estatesOf(other)) {
                    near |= store.estatesOf(u).contains(e);
                }
                if (other != u && near) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("username", other.username);
                    c.put("nickname", other.nickname);
                    c.put("show_name", store.area(ProfileArea.class).showName(other));
                    params.add(c);
                }
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("params", params);
        return m;
    }

    /** CMD 224: the owner invites someone: 0 sent, -1 already a member, -2 no such number. */
    private Map<String, Object> invite(Map<String, String> form) {
        int xqid = num(form, "xqid");
        int houseid = num(form, "houseid");
        Store.User host = store.user(form.get("jyhidhost"));
        Store.User client = byAny(form.get("jyhidclient"));
        if (client == null) {
            return InterfaceApi.result(-2, "no such user");
        }
        if (membership(client, xqid, houseid) != null) {
            return InterfaceApi.result(-1, "already a member");
        }
        Store.Membership own = membership(host, xqid, houseid);
        if (own == null || !own.host.equals(host.username)) {
            return InterfaceApi.result(-4, "not the owner");
        }
        Invitation i = invitation(xqid, houseid, host.username, client.username);
        if (i == null) {
            i = new Invitation();
            i.xqid = xqid;
            i.houseid = houseid;
            i.host = host.username;
            i.client = client.username;
            invitations.add(i);
        }
        Map<String, Object> params = row(i);
        params.put("nickname", host.nickname);
        params.put("xqname", store.estate(xqid).xqname);
        sendCmd(client.sip, 134, params);
        return InterfaceApi.result(0, "Success");
    }

    private Invitation invitation(int xqid, int houseid, String host, String client) {
        for (Invitation i : invitations) {
            if (i.xqid == xqid && i.houseid == houseid && i.host.equalsIgnoreCase(String.valueOf(host))
                    && i.client.equalsIgnoreCase(String.valueOf(client))) {
                return i;
            }
        }
        return null;
    }

    private Map<String, Object> row(Invitation i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", store.user(i.host).nickname + " 邀请您加入 " + store.estate(i.xqid).xqname + houseName(i.xqid, i.houseid));
        m.put("xqid", i.xqid);
        m.put("houseid", i.houseid);
        m.put("jyhidhost", i.host);
        m.put("jyhidclient", i.client);
        return m;
    }

    /** CMD 228: the invitations waiting for the user's answer. */
    private Map<String, Object> invitations(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Invitation i : invitations) {
            if (u != null && i.client.equals(u.username)) {
                data.add(row(i));
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("data", data);
        return m;
    }

    /** CMD 226: the invitee accepts (type 0: joins the house) or declines; the owner hears CMD 135. */
    private Map<String, Object> answer(Map<String, String> form) {
        Invitation i = invitation(num(form, "xqid"), num(form, "houseid"), form.get("jyhidhost"), form.get("jyhidclient"));
        if (i == null) {
            return InterfaceApi.result(-1, "no such invitation");
        }
        invitations.remove(i);
        boolean accept = num(form, "type") == 0;
        Store.User client = store.user(i.client);
        if (accept && membership(client, i.xqid, i.houseid) == null) {
            Store.Membership h = new Store.Membership();
            h.xqid = i.xqid;
            h.houseid = i.houseid;
            h.host = i.host;
            synchronized (store) {
                client.houses.add(h);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("CMD", 135);
        reply.put("FROM", ACCS);
        reply.put("result", accept ? 0 : 1);
        store.sip.message(ACCS, store.user(i.host).sip, gson.toJson(reply));
        return InterfaceApi.result(0, "Success");
    }

    private void sendCmd(String to, int cmd, Map<String, Object> params) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CMD", cmd);
        m.put("PV", 1);
        m.put("SEQ", 1001);
        m.put("FROM", ACCS);
        m.put("TO", to);
        m.put("params", params);
        store.sip.message(ACCS, to, gson.toJson(m));
    }

    private int status(Pass p) {
        if (p.status == 0 || p.status == 1) {
            try {
                Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.endtime);
                return end.before(new Date()) ? 3 : p.status;
            } catch (Exception e) {
                return p.status;
            }
        }
        return p.status;
    }

    /** A visitor pass as the lists (passtype 2 sent, 3 received) and CMD 110 show it. */
    private Map<String, Object> passRow(Pass p, boolean sent) {
        Store.Estate e = store.estate(p.xqid);
        Store.User other = store.user(sent ? p.client : p.host);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("displayname", other == null ? "" : other.nickname);
        m.put("passcardid", p.id);
        m.put("xqid", p.xqid);
        m.put("xqname", e.xqname);
        m.put("houseid", p.houseid);
        m.put("housename", houseName(p.xqid, p.houseid));
        m.put("jyhidhost", p.host);
        m.put("jyhidclient", p.client);
        m.put("type", 3);
        m.put("passcard", p.passcard);
        m.put("starttime", p.starttime);
        m.put("endtime", p.endtime);
        m.put("accssipid", e.accssipid);
        m.put("status", status(p));
        m.put("sumcount", 5);
        m.put("usecount", p.status == 1 ? 1 : 0);
        m.put("passtype", sent ? 2 : 3);
        m.put("remark", p.remark);
        m.put("url", BackendServer.STATIC + "head_" + (other == null ? "" : other.username) + ".png");
        m.put("qr_code", 1);
        m.put("bluetooth", 0);
        return m;
    }

    /** CMD 156: the visitor passes the user sent and received. */
    private Map<String, Object> passList(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return InterfaceApi.result(-1, "no such user");
        }
        List<Map<String, Object>> params = new ArrayList<>();
        for (Pass p : passes) {
            if (!p.car && p.host.equals(u.username) && !p.hostDeleted) {
                params.add(passRow(p, true));
            }
            if (!p.car && p.client.equals(u.username) && !p.clientDeleted) {
                params.add(passRow(p, false));
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("username", u.username);
        m.put("owner", u.owner);
        m.put("params", params);
        return m;
    }

    /** CMD 162: clears the user's sent (type 1) or received (type 2) visitor passes. */
    private Map<String, Object> clear(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        int type = num(form, "type");
        if (u == null || (type != 1 && type != 2)) {
            return InterfaceApi.result(-1, "bad request");
        }
        for (Pass p : passes) {
            if (!p.car && type == 1 && p.host.equals(u.username)) {
                p.hostDeleted = true;
            } else if (!p.car && type == 2 && p.client.equals(u.username)) {
                p.clientDeleted = true;
            }
        }
        return InterfaceApi.result(0, "Success");
    }

    /** CMD 188: deletes one pass from the user's own lists. */
    private Map<String, Object> delete(Map<String, String> form) {
        Store.User u = store.user(form.get("jyhid"));
        Pass p = pass(num(form, "passcardid"));
        if (u == null || p == null || p.xqid != num(form, "xqid")) {
            return InterfaceApi.result(-1, "no such pass");
        }
        if (p.host.equals(u.username)) {
            p.hostDeleted = true;
        } else if (p.client.equals(u.username)) {
            p.clientDeleted = true;
        } else {
            return InterfaceApi.result(-1, "no such pass");
        }
        return InterfaceApi.result(0, "Success");
    }

    private Pass pass(int id) {
        for (Pass p : passes) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The pass string of the QR code: 66 hex digits made from the pass's own data. */
    private static String passcard(Pass p) {
        return passcard(String.format("%08x%08x%08x%08x", p.xqid, p.houseid, p.id, (p.host + p.client + p.starttime).hashCode()), p.endtime);
    }

    /** A pass string, as the QR page and the doors' Bluetooth read one: the start, padded to 66 hex digits from itself and salt. */
    static String passcard(String start, String salt) {
        String s = start;
        while (s.length() < 66) {
            s = s + String.format("%08x", (s + salt).hashCode());
        }
        return s.substring(0, 66);
    }

    /** The access control's SIP commands: 104 issue a visitor pass, 120 revoke one. */
    @SuppressWarnings("unchecked")
    private synchronized void accs(String me, String from, String text) {
        Map<String, Object> msg;
        try {
            msg = gson.fromJson(text, Map.class);
        } catch (RuntimeException e) {
            return;
        }
        if (msg == null || !(msg.get("CMD") instanceof Number) || !(msg.get("params") instanceof Map)) {
            return;
        }
        int cmd = ((Number) msg.get("CMD")).intValue();
        Map<String, Object> params = (Map<String, Object>) msg.get("params");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("PV", 1);
        reply.put("SEQ", msg.get("SEQ"));
        reply.put("FROM", me);
        reply.put("TO", from);
        if (cmd == 104) {
            reply.put("CMD", 105);
            Store.User host = store.user(String.valueOf(params.get("jyhidhost")));
            Store.User client = byAny(String.valueOf(params.get("jyhidclient")));
            int xqid = ((Number) params.get("xqid")).intValue();
            int houseid = ((Number) params.get("houseid")).intValue();
            if (host == null || client == null || membership(host, xqid, houseid) == null) {
                reply.put("result", -1);
                reply.put("resultNote", "Fail");
                reply.put("passcard", "");
            } else {
                Pass p = new Pass();
                p.id = passes.size() + 1;
                p.xqid = xqid;
                p.houseid = houseid;
                p.host = host.username;
                p.client = client.username;
                p.starttime = String.valueOf(params.get("starttime"));
                p.endtime = String.valueOf(params.get("endtime"));
                p.remark = params.get("remark") == null ? "" : String.valueOf(params.get("remark"));
                p.passcard = passcard(p);
                passes.add(p);
                reply.put("result", 0);
                reply.put("resultNote", "Success");
                reply.put("passcard", p.passcard);
                reply.put("passcardid", p.id);
                sendCmd(client.sip, 110, passRow(p, false));
            }
        } else if (cmd == 120) {
            reply.put("CMD", 121);
            Pass p = pass(((Number) params.get("passcardid")).intValue());
            boolean ok = p != null && p.host.equals(String.valueOf(params.get("jyhidhost"))) && status(p) < 2;
            reply.put("result", ok ? 0 : -1);
            reply.put("resultNote", ok ? "Success" : "Fail");
            if (ok) {
                p.status = 2;
                Map<String, Object> gone = new LinkedHashMap<>();
                gone.put("passcardid", p.id);
                gone.put("type", 3);
                gone.put("remark", "");
                sendCmd(store.user(p.client).sip, 122, gone);
            }
        } else {
            return;
        }
        store.sip.message(me, from, gson.toJson(reply));
    }
}
