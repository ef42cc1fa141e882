/*
 * Stand-in backend area: calls, call history and the SIP service's commands. The SIP relay logs
 * each call here (started, changed); CMD 202 lists a user's recent calls, one row per other party,
 * a resident named by the user name its app last logged in to the message server with, which it
 * puts on its texts, or by its phone before that (216 marks a row read, 212 deletes it), 182
 * blocks a caller (the relay then refuses its calls),
 * 154 lists the estates with their administrator's SIP number, 190 tells a group number
 * ("xqid_houseid") from a plain one, 204 finds accounts as one types.
 */
package com.calvodor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CallsArea extends Area {
    /** One call the relay carried; times in ms, 0 = not (yet). */
    static final class Call {
        String id, caller, callee, calldate;
        boolean video, read;
        long start, answered, end;
        final Set<String> deletedBy = new HashSet<>();
    }

    final List<Call> calls = new ArrayList<>();
    /** "blocker sip,blocked sip". */
    private final Set<String> blocked = new HashSet<>();

    CallsArea(Store store) {
        super(store);
    }

    synchronized void started(String id, String caller, String callee, boolean video) {
        Call c = new Call();
        c.id = id;
        c.caller = caller;
        c.callee = callee;
        c.video = video;
        c.start = System.currentTimeMillis();
        c.calldate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(c.start));
        calls.add(c);
    }

    /** The callee answered (accepted) or either side hung up. */
    synchronized void changed(String id, boolean accepted) {
        for (Call c : calls) {
            if (c.id.equals(id) && c.end == 0) {
                if (accepted) {
                    c.answered = System.currentTimeMillis();
                } else {
                    c.end = System.currentTimeMillis();
                }
            }
        }
    }

    synchronized boolean blocked(String callee, String caller) {
        return blocked.contains(callee + "," + caller);
    }

    @Override
    Map<String, Object> cmd(int cmd, Map<String, String> form) {
        switch (cmd) {
            case 154:
                return estates();
            case 190:
                return group(form.getOrDefault("code", ""));
            default:
                break;
        }
        if (cmd != 182 && cmd != 202 && cmd != 204 && cmd != 212 && cmd != 216) {
            return null;
        }
        Store.User u = store.user(form.get("jyhid"));
        if (u == null) {
            return InterfaceApi.result(-1, "no such user");
        }
        synchronized (this) {
            switch (cmd) {
                case 182:
                    Store.User guy = store.user(form.get("theguy"));
                    blocked.add(u.sip + "," + (guy == null ? form.get("theguy") : guy.sip));
                    return InterfaceApi.result(0, "Success");
                case 202:
                    Map<String, Object> m = InterfaceApi.result(0, "Success");
                    m.put("params", recent(u));
                    return m;
                case 204:
                    return search(u, form.getOrDefault("value", ""));
                default:
                    // 212 deletes and 216 marks read the row of the call with that date or cid.
                    String other = null;
                    for (Call c : rows(u)) {
                        boolean hit = cmd == 212 ? c.calldate.equals(form.get("calldate"))
                                : String.valueOf(calls.indexOf(c)).equals(form.get("cid"));
                        other = hit ? other(c, u) : other;
                    }
                    for (Call c : rows(u)) {
                        if (other(c, u).equals(other)) {
                            if (cmd == 212) {
                                c.deletedBy.add(u.sip);
                            } else {
                                c.read = true;
                            }
                        }
                    }
                    return InterfaceApi.result(0, "Success");
            }
        }
    }

    private static String other(Call c, Store.User u) {
        return c.caller.equals(u.sip) ? c.callee : c.caller;
    }

    /** The user's calls, newest first, without those the user deleted. */
    private List<Call> rows(Store.User u) {
        List<Call> out = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            if ((c.caller.equals(u.sip) || c.callee.equals(u.sip)) && !c.deletedBy.contains(u.sip)) {
                out.add(c);
            }
        }
        return out;
    }

    /** One row per other party, from the newest call with them (type 1/2 out, 3/4 in; voice/video; 6 a house's group call). */
    private List<Map<String, Object>> recent(Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Call c : rows(u)) {
            String other = other(c, u);
            if (!seen.add(other)) {
                continue;
            }
            Store.User guy = bySip(other);
            boolean in = c.callee.equals(u.sip);
            long end = c.end == 0 ? System.currentTimeMillis() : c.end;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("nickname", guy == null ? other : guy.nickname);
            p.put("theguy", guy == null ? other : guy.loginName == null ? guy.phone : guy.loginName);
            p.put("theguy_id", guy == null ? other : guy.username);
            p.put("dest", c.callee);
            p.put("calldate", c.calldate);
            boolean house = c.callee.indexOf('_') > 0;
            p.put("housecall", house ? 1 : 0);
            p.put("duration", (end - c.start) / 1000);
            p.put("talktime", c.answered == 0 ? 0 : (end - c.answered) / 1000);
            p.put("type", house ? 6 : (in ? 3 : 1) + (c.video ? 1 : 0));
            p.put("redpoint", in && c.answered == 0 && !c.read ? 1 : 0);
            p.put("cid", calls.indexOf(c));
            out.add(p);
        }
        return out;
    }

    private Store.User bySip(String sip) {
        for (Store.User x : store.users) {
            if (sip.equals(x.sip)) {
                return x;
            }
        }
        return null;
    }

    /** CMD 204: the other accounts whose home number, phone, SIP number or name holds the value. */
    private Map<String, Object> search(Store.User u, String value) {
        String v = value.trim().toUpperCase(Locale.US);
        List<Map<String, Object>> params = new ArrayList<>();
        synchronized (store) {
            for (Store.User x : store.users) {
                String all = (x.username + " " + x.phone + " " + x.sip + " " + x.nickname).toUpperCase(Locale.US);
                if (x != u && !v.isEmpty() && all.contains(v)) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("show_name", x.username);
                    params.add(p);
                }
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("params", params);
        return m;
    }

    /** CMD 154: every estate, with the SIP number of its property manager as administrator. */
    private Map<String, Object> estates() {
        List<Map<String, Object>> detail = new ArrayList<>();
        synchronized (store) {
            for (Store.Estate e : store.estates) {
                String admin = "";
                for (Store.User x : store.users) {
                    for (Store.Membership h : x.houses) {
                        admin = x.role == 0 && h.xqid == e.xqid ? x.sip : admin;
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", e.xqname);
                m.put("xqid", e.xqid);
                m.put("administrator", admin);
                detail.add(m);
            }
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("Detail", detail);
        return m;
    }

    /** CMD 190: result 0 when "xqid_code" names a house of the estate (a group call), else 1. */
    private Map<String, Object> group(String code) {
        int cut = code.indexOf('_');
        Store.Estate e = cut < 0 ? null : store.estate(parse(code.substring(0, cut)));
        if (e != null) {
            for (Store.House h : e.houses) {
                if (String.valueOf(h.houseid).equals(code.substring(cut + 1))) {
                    return InterfaceApi.result(0, "Success");
                }
            }
        }
        return InterfaceApi.result(1, "not a group");
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
