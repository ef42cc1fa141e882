/*
 * Stand-in backend area: property staff: manager dashboard, advice, payments, repairs, work orders.
 * Repairs and advice are the property area's (what a resident files, the staff see; what the staff
 * change, the resident sees), property bills the bills area's; this area keeps the reminders sent
 * for unpaid repairs and bills, and the chat pictures the staff upload (CMD 164).
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffArea extends Area {
    /** payType of a reminder: 1 an unpaid repair, 2 an unpaid property bill (the app's status). */
    private static final int REPAIR = 1, BILL = 2;

    /** Reminders sent, oldest first: descContent, fkId, gmtCreate, payType, status. */
    private final List<Map<String, Object>> reminders = new ArrayList<>();

    StaffArea(Store store) {
        super(store);
    }

    private PropertyArea property() {
        return store.area(PropertyArea.class);
    }

    @Override
    Map<String, Object> cmd(int cmd, Map<String, String> form) {
        if (cmd != 164) {
            return null;
        }
        // A chat file (picture, voice, video), kept as uploaded: its address is where it is served.
        if (form.get("file") == null || !BackendServer.UPLOADS.containsKey(form.get("file"))) {
            return InterfaceApi.result(-1, "no file");
        }
        Map<String, Object> m = InterfaceApi.result(0, "Success");
        m.put("url", BackendServer.STATIC + form.get("file"));
        return m;
    }

    @Override
    Map<String, Object> manager(String path, Map<String, String> form) {
        synchronized (property()) {
            switch (path) {
                case "ps/index":
                    return dashboard(form.get("systemJyh"));
                case "online/listManagerAdvice":
                    return listAdvice(form);
                case "online/addManagerReply":
                    return reply(form);
                case "pay/listManagerPayment":
                    return listPayments(form);
                case "pay/getPaymentDetail":
                    return paymentDetail(form);
                case "pay/pushPaymentMessage":
                    return remind(form);
                case "pay/listPaymentLog":
                    return log(PropertyArea.number(form.get("payType")), PropertyArea.number(form.get("fkId")));
                case "repair/getDetail":
                    return repairs(form);
                case "repair/modifyCost":
                case "repair/confirm":
                    return work(path, form);
                default:
                    return null;
            }
        }
    }

    private static Map<String, Object> refuse(String msg) {
        return ManagerApi.reply(500, msg, null);
    }

    /** The estates the user manages (role 0, an estate the user has a house in), else empty. */
    private List<Integer> managed(String account) {
        List<Integer> out = new ArrayList<>();
        Store.User u = store.user(account);
        if (u != null && u.role == 0) {
            for (Store.Estate e : store.estatesOf(u)) {
                out.add(e.xqid);
            }
        }
        return out;
    }

    // ---- the dashboard: open repairs, advice waiting for a reply, fees not paid

    private Map<String, Object> dashboard(String account) {
        List<Integer> estates = managed(account);
        if (estates.isEmpty()) {
            return refuse("not a manager");
        }
        List<Object[]> rows = new ArrayList<>();
        for (PropertyArea.Repair r : property().repairs) {
            if (estates.contains(r.xqid) && r.status <= 1) {
                rows.add(new Object[]{r.createTime, 1, r});
            }
        }
        for (PropertyArea.Advice a : property().advice) {
            if (estates.contains(a.xqid) && a.status == 0) {
                rows.add(new Object[]{a.createTime, 2, advice(a)});
            }
        }
        for (int xqid : estates) {
            for (Map<String, Object> p : payments(xqid)) {
                rows.add(new Object[]{p.get("createTime"), 3, p});
            }
        }
        return PropertyArea.ok(PropertyArea.feed(rows));
    }

    // ---- advice

    /** An advice as the manager reads it. */
    private static Map<String, Object> advice(PropertyArea.Advice a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("adviceId", a.adviceId);
        m.put("title", a.title);
        m.put("desc", a.desc);
        m.put("createTime", a.createTime);
        m.put("propertyName", a.propertyName);
        m.put("pictures", a.picture);
        m.put("status", a.status);
        m.put("reply", a.reply);
        m.put("replyTime", a.replyTime);
        return m;
    }

    private Map<String, Object> listAdvice(Map<String, String> form) {
        int xqid = PropertyArea.number(form.get("xqId"));
        if (!managed(form.get("systemJyh")).contains(xqid)) {
            return refuse("not a manager of this estate");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (PropertyArea.Advice a : property().advice) {
            if (a.xqid == xqid) {
                out.add(0, advice(a));
            }
        }
        return PropertyArea.ok(out);
    }

    private Map<String, Object> reply(Map<String, String> form) {
        PropertyArea.Advice a = null;
        for (PropertyArea.Advice x : property().advice) {
            a = x.adviceId == PropertyArea.number(form.get("adviceId")) ? x : a;
        }
        if (a == null || !managed(form.get("systemJyh")).contains(a.xqid)) {
            return refuse("no such advice of this manager");
        }
        String text = form.get("replyMsg");
        if (text == null || text.trim().isEmpty()) {
            return refuse("no reply");
        }
        a.reply = text.trim();
        a.replyTime = PropertyArea.now();
        a.status = 1;
        return PropertyArea.ok(null);
    }

    // ---- fees to collect: bills of the bills area and repairs with a cost, not paid

    private List<BillsArea.Bill> bills() {
        BillsArea area = store.area(BillsArea.class);
        return area == null ? new ArrayList<BillsArea.Bill>() : area.bills();
    }

    /** The owner of the household the house belongs to, who pays its bills. */
    private String payer(int xqid, int houseid) {
        for (Store.User u : store.users) {
            for (Store.Membership m : u.houses) {
                if (m.xqid == xqid && m.houseid == houseid) {
                    return m.host;
                }
            }
        }
        return null;
    }

    private String houseName(int xqid, int houseid) {
        Store.Estate e = store.estate(xqid);
        for (Store.House h : e == null ? new ArrayList<Store.House>() : e.houses) {
            if (h.houseid == houseid) {
                return e.xqname + "-" + h.housename;
            }
        }
        return null;
    }

    private static BigDecimal total(BillsArea.Bill b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BillsArea.Option o : b.options) {
            sum = sum.add(o.cost);
        }
        return sum;
    }

    /** The unpaid bills and repairs of the estate, as the list's rows (pkId: pcId or repairId). */
    private List<Map<String, Object>> payments(int xqid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<BillsArea.Bill> bills = bills();
        for (int i = 0; i < bills.size(); i++) {
            BillsArea.Bill b = bills.get(i);
            if (b.xqid == xqid && b.payStatus == 0) {
                out.add(payment(BILL, i + 1, payer(b.xqid, b.houseid), houseName(b.xqid, b.houseid),
                        total(b).doubleValue(), b.createTime, b.createTime));
            }
        }
        for (PropertyArea.Repair r : property().repairs) {
            if (r.xqid == xqid && r.cost > 0 && r.pay_status == 0 && (r.status == 1 || r.status == 2)) {
                out.add(payment(REPAIR, r.repairId, r.owner, houseName(r.xqid, r.houseid), r.cost, r.createTime,
                        r.endTime == null ? r.createTime : r.endTime));
            }
        }
        return out;
    }

    private Map<String, Object> payment(int status, int pkId, String payer, String house, double cost, String created, String owedSince) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pkId", pkId);
        m.put("status", status);
        m.put("sysJyh", payer);
        m.put("houseName", house);
        m.put("cost", cost);
        m.put("count", entries(status, pkId).size());
        m.put("createTime", created);
        m.put("validTime", owedSince);
        return m;
    }

    private Map<String, Object> listPayments(Map<String, String> form) {
        int xqid = PropertyArea.number(form.get("xqId"));
        return managed(form.get("sysJyh")).contains(xqid) ? PropertyArea.ok(payments(xqid)) : refuse("not a manager of this estate");
    }

    private BillsArea.Bill bill(int pcId) {
        List<BillsArea.Bill> bills = bills();
        return pcId >= 1 && pcId <= bills.size() ? bills.get(pcId - 1) : null;
    }

    /** A bill (status 2) with its items and payer, or the repair (other status). */
    private Map<String, Object> paymentDetail(Map<String, String> form) {
        int pkId = PropertyArea.number(form.get("pkId"));
        if (PropertyArea.number(form.get("status")) != BILL) {
            PropertyArea.Repair r = property().repair(pkId);
            return r == null ? refuse("no such repair") : PropertyArea.ok(r);
        }
        BillsArea.Bill b = bill(pkId);
        if (b == null) {
            return refuse("no such bill");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pcId", pkId);
        m.put("xqId", b.xqid);
        m.put("houseId", b.houseid);
        m.put("month", b.month);
        m.put("year", Integer.parseInt(b.createTime.substring(0, 4)));
        m.put("costTotal", total(b));
        m.put("options", b.options);
        m.put("payStatus", b.payStatus);
        m.put("paySystemJyh", payer(b.xqid, b.houseid));
        m.put("createTime", b.createTime);
        return PropertyArea.ok(m);
    }

    private List<Map<String, Object>> entries(int payType, int fkId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : reminders) {
            if (Integer.valueOf(payType).equals(r.get("payType")) && Integer.valueOf(fkId).equals(r.get("fkId"))) {
                out.add(0, r);
            }
        }
        return out;
    }

    private Map<String, Object> log(int payType, int fkId) {
        return PropertyArea.ok(entries(payType, fkId));
    }

    /** A reminder for a fee still unpaid; it goes into the item's log. */
    private Map<String, Object> remind(Map<String, String> form) {
        int status = PropertyArea.number(form.get("status"));
        int pkId = PropertyArea.number(form.get("pkId"));
        String text = form.get("dectContent");
        if (text == null || text.trim().isEmpty()) {
            return refuse("no text");
        }
        if (status == BILL) {
            BillsArea.Bill b = bill(pkId);
            if (b == null || b.payStatus != 0) {
                return refuse("no unpaid bill");
            }
        } else {
            PropertyArea.Repair r = property().repair(pkId);
            if (r == null || r.cost <= 0 || r.pay_status != 0) {
                return refuse("no unpaid repair");
            }
            status = REPAIR;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("descContent", text.trim());
        r.put("fkId", pkId);
        r.put("gmtCreate", PropertyArea.now());
        r.put("payType", status);
        r.put("status", 1);
        reminders.add(r);
        return PropertyArea.ok(null);
    }

    // ---- repair orders (type 3, the manager's estates) and work orders (type 2, the worker's)

    private Map<String, Object> repairs(Map<String, String> form) {
        String type = form.get("type");
        String account = form.get("systemJyh");
        List<Integer> estates = managed(account);
        Store.User u = store.user(account);
        if (!"2".equals(type) && !"3".equals(type)) {
            return null;
        }
        if ("3".equals(type) ? estates.isEmpty() : u == null || u.role != 1) {
            return refuse("not staff");
        }
        List<PropertyArea.Repair> out = new ArrayList<>();
        for (PropertyArea.Repair r : property().repairs) {
            if ("3".equals(type) ? estates.contains(r.xqid) : u.username.equalsIgnoreCase(r.worker)) {
                out.add(0, r);
            }
        }
        return PropertyArea.ok(out);
    }

    /** The worker's own accepted order: a new cost (unpaid again), or done. */
    private Map<String, Object> work(String path, Map<String, String> form) {
        PropertyArea.Repair r = property().repair(PropertyArea.number(form.get("repairId")));
        if (r == null || !String.valueOf(form.get("systemJyh")).equalsIgnoreCase(r.worker)) {
            return refuse("no such work order");
        }
        if (path.equals("repair/confirm")) {
            if (r.status != 1) {
                return refuse("not accepted");
            }
            r.status = 2;
            r.endTime = PropertyArea.now();
            return PropertyArea.ok(null);
        }
        double cost;
        try {
            cost = Double.parseDouble(form.get("cost"));
        } catch (RuntimeException e) {
            cost = -1;
        }
        if (cost <= 0 || r.pay_status == 1 || (r.status != 1 && r.status != 2)) {
            return refuse("cost not changed");
        }
        r.cost = cost;
        return PropertyArea.ok(null);
    }
}
