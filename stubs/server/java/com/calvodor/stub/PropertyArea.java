/*
 * Stand-in backend area: property services: repairs, online applications, complaints and advice,
 * the resident's property feed, and the Alipay orders of repairs and facility bookings. Seeded from
 * stubs/server/property.json; what one call saves, the next shows (the staff area reads it too).
 */
package com.calvodor.stub;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PropertyArea extends Area {

    static final class Type {
        int id;
        String name;
    }

    static final class Facility {
        int applyId;
        String title;
        String desc;
        String time;
        double price;
        String propertyName;
        String callManager;
    }

    /** An estate's property office: its phone, repair and affair types, bookable facilities. */
    static final class Office {
        int xqid;
        String contact;
        List<Type> repairTypes = new ArrayList<>();
        List<Type> affairTypes = new ArrayList<>();
        List<Facility> facilities = new ArrayList<>();
    }

    /** A repair order; status 0 applied, 1 accepted, 2 done, 3 cancelled, 4 complained. */
    static final class Repair {
        int repairId;
        String orderId;
        String owner;
        String worker;
        int xqid;
        int houseid;
        int typeId;
        String title;
        String desc;
        String createTime;
        String appointmentTime;
        String endTime;
        int status;
        double cost;
        int pay_status;
        int assessment;
        int level;
        String assess;
        int anonymous;
        String picture;
        String receivingName;
        String propertyName;
        String callOwner;
        String callManager;
        String callMaster;
    }

    /** An online application: recordType 1 an affair, 2 a facility booking; status 0 applied, 3 cancelled. */
    static final class Application {
        int recordId;
        int recordType;
        String owner;
        int xqid;
        int houseid;
        int typeId;
        String title;
        String desc;
        String startTime;
        String endTime;
        String createTime;
        int status;
        String propertyName;
        String picture;
        String total;
    }

    /** A complaint or suggestion; status 1 once the office has replied. */
    static final class Advice {
        int adviceId;
        String owner;
        int xqid;
        String title;
        String desc;
        String picture;
        String createTime;
        int status;
        String reply;
        String replyTime;
        String propertyName;
    }

    private static final class Seed {
        List<Office> estates = new ArrayList<>();
        List<Repair> repairs = new ArrayList<>();
        List<Advice> advice = new ArrayList<>();
        List<Application> applications = new ArrayList<>();
    }

    final List<Office> offices;
    final List<Repair> repairs = new ArrayList<>();
    final List<Application> applications = new ArrayList<>();
    final List<Advice> advice = new ArrayList<>();
    /** Alipay orders not yet paid, by trade number: the form that made them. */
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    PropertyArea(Store store) {
        super(store);
        Seed seed = seed("property.json", Seed.class);
        offices = seed.estates;
        for (Office o : offices) {
            for (Facility f : o.facilities) {
                f.propertyName = administrator(o.xqid);
                f.callManager = o.contact;
            }
        }
        for (Repair r : seed.repairs) {
            addRepair(r);
        }
        for (Advice a : seed.advice) {
            addAdvice(a);
        }
        for (Application a : seed.applications) {
            a.recordId = applications.size() + 1;
            a.propertyName = administrator(a.xqid);
            applications.add(a);
        }
    }

    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        switch (path) {
            case "pm/index":
                return ok(feed(form.get("systemJyh")));
            case "ps/getPropertyContact":
                Office office = office(number(form.get("xqId")));
                return office == null ? ManagerApi.reply(500, "no such estate", null) : ok(office.contact);
            case "ps/getType":
                office = office(number(form.get("xqId")));
                return office == null ? ManagerApi.reply(500, "no such estate", null)
                        : ok("1".equals(form.get("type")) ? office.repairTypes : office.affairTypes);
            case "repair/bill":
                return bill(form);
            case "repair/getDetail":
                return "1".equals(form.get("type")) ? ok(mine(repairs, form.get("systemJyh"))) : null;
            case "repair/recall":
            case "repair/bespeak":
                return change(path, form);
            case "assessment/repair":
                return assess(form);
            case "online/getApplyList":
                return facilities(form.get("systemJyh"));
            case "online/addHouseWork":
                return affair(form);
            case "online/getOnlineRecord":
                return ok(mine(applications, form.get("systemJyh")));
            case "online/cancelApply":
                return cancel(form);
            case "online/advice":
                return advise(form);
            case "online/getAdviceRecord":
                return ok(mine(advice, form.get("systemJyh")));
            case "front/aliPay":
                return order(form);
            case "front/aliPayNotify":
                return paid(form);
            default:
                return null;
        }
    }

    static Map<String, Object> ok(Object data) {
        return ManagerApi.reply(200, "ok", data);
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Office office(int xqid) {
        for (Office o : offices) {
            if (o.xqid == xqid) {
                return o;
            }
        }
        return null;
    }

    private String administrator(int xqid) {
        Store.Estate e = store.estate(xqid);
        return e == null ? null : e.administrator;
    }

    /** The pictures' stored names as the comma list of their URLs. */
    private static String pictures(String names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names.split(",")) {
            sb.append(sb.length() == 0 ? "" : ",").append(BackendServer.STATIC).append(name);
        }
        return sb.toString();
    }

    /** The rows of the list that belong to the user (field owner), newest first. */
    private static <T> List<T> mine(List<T> rows, String user) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            try {
                if (String.valueOf(row.getClass().getDeclaredField("owner").get(row)).equalsIgnoreCase(String.valueOf(user))) {
                    out.add(0, row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    Repair repair(int repairId) {
        for (Repair r : repairs) {
            if (r.repairId == repairId) {
                return r;
            }
        }
        return null;
    }

    /** Files a repair: its number, order number and the parties' numbers come from the store. */
    private void addRepair(Repair r) {
        r.repairId = repairs.size() + 1;
        r.orderId = "WB" + r.repairId;
        r.propertyName = administrator(r.xqid);
        Office office = office(r.xqid);
        r.callManager = office == null ? null : office.contact;
        Store.User owner = store.user(r.owner);
        r.callOwner = owner == null ? null : owner.sip;
        for (Store.User u : store.users) {
            for (Store.Membership h : u.houses) {
                if (r.worker == null && u.role == 1 && h.xqid == r.xqid) {
                    r.worker = u.username;
                }
            }
        }
        Store.User worker = store.user(r.worker);
        r.callMaster = worker == null ? null : worker.sip;
        r.receivingName = worker == null ? r.receivingName : worker.nickname;
        repairs.add(r);
    }

    private void addAdvice(Advice a) {
        a.adviceId = advice.size() + 1;
        a.propertyName = administrator(a.xqid);
        advice.add(a);
    }

    /** The user's houses give the estates whose offices may be asked. */
    private boolean livesIn(Store.User u, int xqid, int houseid) {
        for (Store.Membership h : u.houses) {
            if (h.xqid == xqid && (houseid < 0 || h.houseid == houseid)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> bill(Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        int xqid = number(form.get("xqId"));
        int houseid = number(form.get("houseId"));
        if (u == null || !livesIn(u, xqid, houseid)) {
            return ManagerApi.reply(500, "not a house of this user", null);
        }
        String title = form.get("title");
        if (title == null || title.trim().isEmpty()) {
            return ManagerApi.reply(500, "no title", null);
        }
        Repair r = new Repair();
        r.owner = u.username;
        r.xqid = xqid;
        r.houseid = houseid;
        r.typeId = number(form.get("typeId"));
        r.title = title;
        r.desc = form.get("desc");
        r.appointmentTime = form.get("appointmentTime");
        r.createTime = now();
        r.picture = pictures(form.get("file"));
        addRepair(r);
        return ok(r.repairId);
    }

    /** repair/recall cancels an order still applied for; repair/bespeak moves its appointment. */
    private Map<String, Object> change(String path, Map<String, String> form) {
        Repair r = repair(number(form.get("repairId")));
        if (r == null || !r.owner.equalsIgnoreCase(String.valueOf(form.get("systemJyh")))) {
            return ManagerApi.reply(500, "no such repair", null);
        }
        if (path.equals("repair/recall")) {
            if (r.status != 0) {
                return ManagerApi.reply(500, "already accepted", null);
            }
            r.status = 3;
        } else {
            if (r.status > 1) {
                return ManagerApi.reply(500, "repair closed", null);
            }
            r.appointmentTime = form.get("appointmentTime");
        }
        return ok(null);
    }

    private Map<String, Object> assess(Map<String, String> form) {
        Repair r = repair(number(form.get("repairId")));
        if (r == null || !r.owner.equalsIgnoreCase(String.valueOf(form.get("fromSystemJyh"))) || r.status != 2) {
            return ManagerApi.reply(500, "not a finished repair of this user", null);
        }
        r.assessment = 1;
        r.level = number(form.get("level"));
        r.assess = form.get("assess");
        r.anonymous = number(form.get("anonymous"));
        return ok(null);
    }

    /** The facilities of the estates the user has a house in. */
    private Map<String, Object> facilities(String user) {
        Store.User u = store.user(user);
        if (u == null) {
            return ManagerApi.reply(500, "no such user", null);
        }
        List<Facility> out = new ArrayList<>();
        for (Store.Estate e : store.estatesOf(u)) {
            Office o = office(e.xqid);
            if (o != null) {
                out.addAll(o.facilities);
            }
        }
        return ok(out);
    }

    private Application application(Map<String, String> form, int recordType) {
        Store.User u = store.user(form.get("systemJyh"));
        int xqid = number(form.get("xqId"));
        int houseid = number(form.get("houseId"));
        if (u == null || !livesIn(u, xqid, houseid)) {
            return null;
        }
        Application a = new Application();
        a.recordId = applications.size() + 1;
        a.recordType = recordType;
        a.owner = u.username;
        a.xqid = xqid;
        a.houseid = houseid;
        a.desc = form.get("reason");
        a.startTime = form.get("startTime");
        a.endTime = form.get("endTime");
        a.createTime = now();
        a.propertyName = administrator(xqid);
        return a;
    }

    private Map<String, Object> affair(Map<String, String> form) {
        Application a = application(form, 1);
        Office office = office(number(form.get("xqId")));
        if (a == null || office == null) {
            return ManagerApi.reply(500, "not a house of this user", null);
        }
        a.typeId = number(form.get("typeId"));
        for (Type t : office.affairTypes) {
            a.title = t.id == a.typeId ? t.name : a.title;
        }
        if (a.title == null) {
            return ManagerApi.reply(500, "no such type", null);
        }
        a.picture = pictures(form.get("file"));
        applications.add(a);
        return ok(a.recordId);
    }

    private Map<String, Object> cancel(Map<String, String> form) {
        for (Application a : applications) {
            if (a.recordId == number(form.get("recordId")) && a.recordType == number(form.get("recordType"))
                    && a.owner.equalsIgnoreCase(String.valueOf(form.get("systemJyh")))) {
                if (a.status != 0) {
                    return ManagerApi.reply(500, "not pending", null);
                }
                a.status = 3;
                return ok(null);
            }
        }
        return ManagerApi.reply(500, "no such application", null);
    }

    private Map<String, Object> advise(Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        int xqid = number(form.get("xqId"));
        if (u == null || !livesIn(u, xqid, -1)) {
            return ManagerApi.reply(500, "not an estate of this user", null);
        }
        if (form.get("title") == null || form.get("title").trim().isEmpty()) {
            return ManagerApi.reply(500, "no title", null);
        }
        Advice a = new Advice();
        a.owner = u.username;
        a.xqid = xqid;
        a.title = form.get("title");
        a.desc = form.get("desc");
        a.picture = pictures(form.get("file"));
        a.createTime = now();
        addAdvice(a);
        return ok(a.adviceId);
    }

    /** The resident's feed: repairs (1), bills the bills area lists (2), applications (3), advice (4). */
    private List<Map<String, Object>> feed(String user) {
        List<Object[]> rows = new ArrayList<>();
        for (Repair r : mine(repairs, user)) {
            rows.add(new Object[]{r.createTime, 1, r});
        }
        for (Area area : store.areas) {
            Map<String, Object> bills = area == this ? null : area.manager("pay/getPayMessage", java.util.Collections.singletonMap("systemJyh", user));
            if (bills != null && Integer.valueOf(200).equals(bills.get("code")) && bills.get("data") instanceof List) {
                for (Object bill : (List<?>) bills.get("data")) {
                    rows.add(new Object[]{new Gson().toJsonTree(bill).getAsJsonObject().get("createTime").getAsString(), 2, bill});
                }
            }
        }
        for (Application a : mine(applications, user)) {
            rows.add(new Object[]{a.createTime, 3, a});
        }
        for (Advice a : mine(advice, user)) {
            rows.add(new Object[]{a.createTime, 4, a});
        }
        return feed(rows);
    }

    /** Feed rows {time, objType, objData}, newest first, as the activity feeds list them. */
    static List<Map<String, Object>> feed(List<Object[]> rows) {
        rows.sort((x, y) -> String.valueOf(y[0]).compareTo(String.valueOf(x[0])));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("objType", row[1]);
            item.put("objData", row[2]);
            out.add(item);
        }
        return out;
    }

    /**
     * An Alipay order for a repair's cost ("WB" + repairId) or a facility booking (a form with
     * applyId, whose cost is the price times the hours begun); null for other orders. The order
     * string names the notify_url that the payment service calls once paid.
     */
    private Map<String, Object> order(Map<String, String> form) {
        String trade;
        double amount;
        String orderId = form.get("orderId");
        if (orderId != null && orderId.startsWith("WB")) {
            Repair r = repair(number(orderId.substring(2)));
            if (r == null || r.pay_status == 1 || r.cost <= 0) {
                return ManagerApi.reply(500, "nothing to pay", null);
            }
            trade = orderId;
            amount = r.cost;
        } else if (form.containsKey("applyId")) {
            Facility f = null;
            for (Office o : offices) {
                for (Facility x : o.facilities) {
                    f = x.applyId == number(form.get("applyId")) && o.xqid == number(form.get("xqId")) ? x : f;
                }
            }
            long millis;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                millis = format.parse(form.get("endTime")).getTime() - format.parse(form.get("startTime")).getTime();
            } catch (ParseException | NullPointerException e) {
                millis = -1;
            }
            if (f == null || millis <= 0 || application(form, 2) == null) {
                return ManagerApi.reply(500, "no such facility or time", null);
            }
            amount = f.price * Math.ceil(millis / 3600000.0);
            if (Math.abs(amount - Double.parseDouble(form.getOrDefault("total", "0"))) > 0.005) {
                return ManagerApi.reply(500, "wrong total", null);
            }
            trade = "FA" + (orders.size() + 1) + "_" + System.nanoTime();
        } else {
            return null;
        }
        orders.put(trade, new LinkedHashMap<>(form));
        // Alipay's app payment takes an order string that puts out_trade_no and total_amount
        // inside a JSON biz_content and ends in a sign. This one lists them as plain parameters,
        // with a fixed app_id and no signature.
        return ok("app_id=stub&out_trade_no=" + trade + "&total_amount=" + String.format("%.2f", amount)
                + "&notify_url=https://www.ubicell.com/intellmanagerV2.0/front/aliPayNotify");
    }

    /** The payment service's notice that an order is paid: the repair is paid, the booking filed. */
    private Map<String, Object> paid(Map<String, String> form) {
        Map<String, String> order = orders.get(form.get("out_trade_no"));
        // Alipay's asynchronous notices carry a sign and sign_type that are meant to be checked
        // against Alipay's public key. Here only out_trade_no and trade_status are read, and
        // nothing is verified.
        if (order == null || !"TRADE_SUCCESS".equals(form.get("trade_status"))) {
            return order == null ? null : ManagerApi.reply(500, "not paid", null);
        }
        orders.remove(form.get("out_trade_no"));
        if (order.containsKey("applyId")) {
            Application a = application(order, 2);
            for (Office o : offices) {
                for (Facility f : o.facilities) {
                    a.title = f.applyId == number(order.get("applyId")) ? f.title : a.title;
                }
            }
            a.total = order.get("total");
            applications.add(a);
        } else {
            repair(number(order.get("orderId").substring(2))).pay_status = 1;
        }
        return ok(null);
    }
}
