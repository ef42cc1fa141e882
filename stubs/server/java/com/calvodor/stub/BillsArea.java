/*
 * Stand-in backend area: property bills, fees, top-up, meters, cars and parking. Seeded from
 * stubs/server/bills.json (beside the seed the stub.seed property names). Orders made here are paid
 * through front/aliPay, whose order string names the notify_url (front/aliPayNotify) that the
 * payment service calls once paid; only then does the order take effect.
 */
package com.calvodor.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BillsArea extends Area {

    static final class Price {
        int xqid;
        BigDecimal water, electric, parkMonth, parkHour;
    }

    static final class Option {
        String optionsName;
        BigDecimal cost;
    }

    static final class Bill {
        String orderId, createTime, desc, remark;
        int xqid, houseid, month, payStatus;
        List<Option> options = new ArrayList<>();
    }

    static final class Fee {
        int id, xqid;
        String optionName;
        BigDecimal price;
        List<Integer> cycle;
    }

    static final class Card {
        int id, xqid, type;
        BigDecimal showAmount, actualAmount;
    }

    /** A house's energy balances, fee balances (by fee id) and top-up log. */
    static final class House {
        int xqid, houseid;
        BigDecimal water = BigDecimal.ZERO, electric = BigDecimal.ZERO;
        Map<String, BigDecimal> fees = new LinkedHashMap<>();
        List<Map<String, Object>> log = new ArrayList<>();
    }

    static final class Read {
        String time;
        double read;
    }

    static final class Meter {
        int xqid, houseid, type;
        List<Read> reads = new ArrayList<>();
    }

    static final class Car {
        String carId, owner, carNumber, picture;
        int status;
    }

    static final class Parked {
        int xqid;
        String plateNo;
        long minutesAgo;
        long enterTime;
    }

    static final class Lot {
        String parkingLot;
        int pcId;
    }

    static final class Share {
        int spId, xqid;
        String account;
        boolean over;
        List<Lot> parkingLots = new ArrayList<>();
    }

    /** What an order pays for: its amount, the account that owns it, and what paying it does. */
    private static final class Order {
        final BigDecimal amount;
        final String owner;
        final Runnable onPaid;
        boolean paid;

        Order(BigDecimal amount, String owner, Runnable onPaid) {
            this.amount = amount;
            this.owner = owner;
            this.onPaid = onPaid;
        }
    }

    private static final class Seed {
        List<Price> prices = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Fee> fees = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        List<House> houses = new ArrayList<>();
        List<Meter> meters = new ArrayList<>();
        List<Car> cars = new ArrayList<>();
        List<Parked> parked = new ArrayList<>();
        List<Share> shares = new ArrayList<>();
    }

    private final Seed data;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> parkRecords = new ArrayList<>();
    private int next = 1;

    BillsArea(Store store) {
        super(store);
        data = seed("bills.json", Seed.class);
        for (Parked p : data.parked) {
            p.enterTime = System.currentTimeMillis() - p.minutesAgo * 60000;
        }
    }

    /** The property bills, paid or not, in their order (the staff area numbers them from 1). */
    List<Bill> bills() {
        return data.bills;
    }

    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        Store.User user = store.user(first(form, "systemJyh", "paySystemJyh", "creator"));
        switch (path) {
            case "pay/getPayMessage":
                return user == null ? ManagerApi.reply(500, "no such user", null) : ManagerApi.reply(200, "ok", bills(user));
            case "front/aliPay":
                return aliPay(user, form);
            case "front/aliPayNotify":
                return aliNotify(form);
            case "energy/fixed/cost/item":
                return feeItems(form);
            case "energy/fixed/cost/getOrderNo":
                return feeOrder(user, form);
            case "energy/refill/card/log":
                return energyLog(user, form);
            case "refillCard/getOrderNo":
                return cardOrder(user, form);
            case "park/carGroup":
                return user == null ? ManagerApi.reply(500, "no such user", null) : ManagerApi.reply(200, "ok", cars(user));
            case "park/car":
                return addCar(user, form);
            case "park/delCar":
                return delCar(user, form);
            case "car/getCarCardFee":
                return monthlyQuote(user, form);
            case "car/getCarTempFee":
                return tempQuote(user, form);
            case "car/getCarFeeRecord":
                return parkRecords(form.get("jyh"));
            case "park/shareList":
                return user == null ? ManagerApi.reply(500, "no such user", null) : ManagerApi.reply(200, "ok", shares(user));
            case "park/shareOver":
                return shareOver(user, form);
            default:
                if (path.startsWith("energy/refill/card/")) {
                    return ManagerApi.reply(200, "ok", cards(number(path.substring("energy/refill/card/".length()))));
                }
                return null;
        }
    }

    @Override
    synchronized Object other(String path, Map<String, String> form) {
        return path.endsWith("/energy/device/data/log") ? meters(store.user(form.get("systemJyh")), form) : null;
    }

    private static String first(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) != null) {
                return form.get(key);
            }
        }
        return null;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean livesIn(Store.User user, int xqid, int houseid) {
        if (user != null) {
            for (Store.Membership m : user.houses) {
                if (m.xqid == xqid && m.houseid == houseid) {
                    return true;
                }
            }
        }
        return false;
    }

    private Price price(int xqid) {
        for (Price p : data.prices) {
            if (p.xqid == xqid) {
                return p;
            }
        }
        return null;
    }

    private House house(int xqid, int houseid) {
        for (House h : data.houses) {
            if (h.xqid == xqid && h.houseid == houseid) {
                return h;
            }
        }
        House h = new House();
        h.xqid = xqid;
        h.houseid = houseid;
        data.houses.add(h);
        return h;
    }

    private String houseName(int xqid, int houseid) {
        Store.Estate e = store.estate(xqid);
        for (Store.House h : e == null ? new ArrayList<Store.House>() : e.houses) {
            if (h.houseid == houseid) {
                return h.housename;
            }
        }
        return "";
    }

    private String newOrder(String prefix, BigDecimal amount, String owner, Runnable onPaid) {
        String no = prefix + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new java.util.Date()) + String.format("%04d", next++);
        orders.put(no, new Order(amount, owner, onPaid));
        return no;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
    }

    private static Map<String, Object> orderReply(String status, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("status", status);
        m.put("info", info);
        return m;
    }

    // ---- bills

    private List<Map<String, Object>> bills(Store.User user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Bill b : data.bills) {
            if (livesIn(user, b.xqid, b.houseid)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", b.orderId);
                m.put("xqName", store.estate(b.xqid).xqname);
                m.put("houseName", houseName(b.xqid, b.houseid));
                m.put("month", b.month);
                m.put("remark", b.remark);
                m.put("payStatus", b.payStatus);
                m.put("options", b.options);
                m.put("createTime", b.createTime);
                m.put("desc", b.desc);
                out.add(m);
            }
        }
        return out;
    }

    /** The bill as an order its household may pay, made once. */
    private Order billOrder(String orderId, Store.User user) {
        for (final Bill b : data.bills) {
            if (b.orderId.equals(orderId) && b.payStatus == 0 && livesIn(user, b.xqid, b.houseid)) {
                BigDecimal sum = BigDecimal.ZERO;
                for (Option o : b.options) {
                    sum = sum.add(o.cost);
                }
                return new Order(sum, user.username, () -> b.payStatus = 1);
            }
        }
        return null;
    }

    // ---- payment

    /** The Alipay order string for an order of this area, or null when the order is not this area's. */
    private Map<String, Object> aliPay(Store.User user, Map<String, String> form) {
        String orderId = form.get("orderId");
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null && orderId != null) {
            order = billOrder(orderId, user);
            if (order != null) {
                orders.put(orderId, order);
            }
        }
        if (order == null) {
            return null;
        }
        BigDecimal total = amount(String.valueOf(form.get("totalAmount")));
        if (user == null || !user.username.equals(order.owner)) {
            return ManagerApi.reply(500, "订单不属于该用户", null);
        }
        if (order.paid) {
            return ManagerApi.reply(500, "订单已支付", null);
        }
        if (total == null || total.compareTo(order.amount) != 0) {
            return ManagerApi.reply(500, "金额不符", null);
        }
        // The order string is plain key=value pairs: a fixed app_id, with out_trade_no and
        // total_amount at the top level and no sign. An Alipay app-pay order string carries those
        // two fields inside a JSON biz_content and is signed (sign and sign_type).
        return ManagerApi.reply(200, "ok", "app_id=stub&out_trade_no=" + orderId + "&total_amount="
                + order.amount.setScale(2, RoundingMode.HALF_UP) + "&notify_url=https://www.ubicell.com/intellmanagerV2.0/front/aliPayNotify");
    }

    /** The payment service's word that an order was paid: the order takes effect once. */
    private Map<String, Object> aliNotify(Map<String, String> form) {
        Order order = form.get("out_trade_no") == null ? null : orders.get(form.get("out_trade_no"));
        if (order == null) {
            return null;
        }
        BigDecimal total = amount(String.valueOf(form.get("total_amount")));
        if (!"TRADE_SUCCESS".equals(form.get("trade_status")) || total == null || total.compareTo(order.amount) != 0) {
            return ManagerApi.reply(500, "fail", null);
        }
        if (!order.paid) {
            order.paid = true;
            order.onPaid.run();
        }
        return ManagerApi.reply(200, "success", null);
    }

    // ---- fixed fees

    private Map<String, Object> feeItems(Map<String, String> form) {
        int xqid = number(String.valueOf(form.get("xqId")));
        House house = house(xqid, number(String.valueOf(form.get("houseId"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Fee f : data.fees) {
            if (f.xqid == xqid) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", f.id);
                m.put("optionName", f.optionName);
                m.put("price", f.price);
                m.put("amount", house.fees.getOrDefault(String.valueOf(f.id), BigDecimal.ZERO));
                m.put("cycle", f.cycle);
                out.add(m);
            }
        }
        return ManagerApi.reply(200, "ok", out);
    }

    private Map<String, Object> feeOrder(Store.User user, Map<String, String> form) {
        int xqid = number(String.valueOf(form.get("xqId")));
        int houseid = number(String.valueOf(form.get("houseId")));
        int cycle = number(String.valueOf(form.get("cycle")));
        BigDecimal total = amount(String.valueOf(form.get("costTotal")));
        if (!livesIn(user, xqid, houseid)) {
            return orderReply("n", "无权为该房屋缴费");
        }
        for (final Fee f : data.fees) {
            if (f.xqid == xqid && f.id == number(String.valueOf(form.get("feeId")))) {
                final BigDecimal due = f.price.multiply(new BigDecimal(cycle));
                if (cycle <= 0 || total == null || total.compareTo(due) != 0) {
                    return orderReply("n", "缴费金额有误");
                }
                final House house = house(xqid, houseid);
                return orderReply("y", newOrder("FE", due, user.username,
                        () -> house.fees.put(String.valueOf(f.id), house.fees.getOrDefault(String.valueOf(f.id), BigDecimal.ZERO).add(due))));
            }
        }
        return orderReply("n", "没有该缴费项");
    }

    // ---- water and electricity top-up

    private List<Card> cards(int xqid) {
        List<Card> out = new ArrayList<>();
        for (Card c : data.cards) {
            if (c.xqid == xqid) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> energyLog(Store.User user, Map<String, String> form) {
        int xqid = number(String.valueOf(form.get("xqId")));
        int houseid = number(String.valueOf(form.get("houseId")));
        if (!livesIn(user, xqid, houseid)) {
            return ManagerApi.reply(500, "无权查看该房屋", null);
        }
        House h = house(xqid, houseid);
        Price p = price(xqid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("waterAmount", h.water);
        m.put("electricAmount", h.electric);
        m.put("waterUsable", h.water.divide(p.water, 2, RoundingMode.DOWN) + "吨");
        m.put("electricUsable", h.electric.divide(p.electric, 2, RoundingMode.DOWN) + "度");
        m.put("log", h.log);
        return ManagerApi.reply(200, "ok", m);
    }

    private Map<String, Object> cardOrder(Store.User user, Map<String, String> form) {
        int xqid = number(String.valueOf(form.get("xqId")));
        int houseid = number(String.valueOf(form.get("houseId")));
        if (!livesIn(user, xqid, houseid)) {
            return orderReply("n", "无权为该房屋充值");
        }
        for (final Card c : cards(xqid)) {
            if (c.id == number(String.valueOf(form.get("refillCardId")))) {
                final House h = house(xqid, houseid);
                return orderReply("y", newOrder("TU", c.actualAmount, user.username, () -> {
                    if (c.type == 1) {
                        h.water = h.water.add(c.showAmount);
                    } else {
                        h.electric = h.electric.add(c.showAmount);
                    }
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
                    entry.put("log", (c.type == 1 ? "水费充值" : "电费充值") + c.showAmount.setScale(2, RoundingMode.HALF_UP) + "元");
                    h.log.add(0, entry);
                }));
            }
        }
        return orderReply("n", "没有该充值卡");
    }

    // ---- meters, on the :8080 server: {"code":200,"data":{waterData,eletricData,temperatureData}}

    private Map<String, Object> meters(Store.User user, Map<String, String> form) {
        int xqid = number(String.valueOf(form.get("xqId")));
        int houseid = number(String.valueOf(form.get("houseId")));
        if (!livesIn(user, xqid, houseid)) {
            return ManagerApi.reply(500, "无权查看该房屋", null);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        String[] kinds = {"waterData", "eletricData", "temperatureData"};
        for (int type = 1; type <= 3; type++) {
            List<Map<String, Object>> series = new ArrayList<>();
            for (Meter meter : data.meters) {
                if (meter.xqid == xqid && meter.houseid == houseid && meter.type == type && !meter.reads.isEmpty()) {
                    series.add(meter(meter));
                }
            }
            out.put(kinds[type - 1], series);
        }
        return ManagerApi.reply(200, "ok", out);
    }

    /** One meter: first and last reading, their difference, and the use between each two readings. */
    private static Map<String, Object> meter(Meter meter) {
        Read start = meter.reads.get(0);
        Read now = meter.reads.get(meter.reads.size() - 1);
        List<Map<String, Object>> logs = new ArrayList<>();
        for (int i = meter.reads.size() - 1; i > 0; i--) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("time", meter.reads.get(i).time);
            log.put("useData", BigDecimal.valueOf(meter.reads.get(i).read - meter.reads.get(i - 1).read).setScale(2, RoundingMode.HALF_UP));
            logs.add(log);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("startRead", String.valueOf(start.read));
        m.put("nowRead", String.valueOf(now.read));
        m.put("useData", String.valueOf(BigDecimal.valueOf(now.read - start.read).setScale(2, RoundingMode.HALF_UP)));
        try {
            m.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(now.time).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        m.put("logs", logs);
        return m;
    }

    // ---- cars

    private List<Map<String, Object>> cars(Store.User user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Car c : data.cars) {
            if (c.owner.equals(user.username)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("carId", c.carId);
                m.put("carNumber", c.carNumber);
                StringBuilder pictures = new StringBuilder();
                for (String name : c.picture.isEmpty() ? new String[0] : c.picture.split(",")) {
                    pictures.append(pictures.length() > 0 ? "," : "").append(BackendServer.STATIC).append(name);
                }
                m.put("picture", pictures.toString());
                Map<String, Object> check = new LinkedHashMap<>();
                check.put("status", c.status);
                List<Map<String, Object>> checks = new ArrayList<>();
                checks.add(check);
                m.put("checkInfo", checks);
                out.add(m);
            }
        }
        return out;
    }

    private Car car(String plate) {
        for (Car c : data.cars) {
            if (c.carNumber.equalsIgnoreCase(plate.trim())) {
                return c;
            }
        }
        return null;
    }

    /** A new car waits for the property office's check (status 0). */
    private Map<String, Object> addCar(Store.User user, Map<String, String> form) {
        String plate = form.get("carNumber");
        if (user == null || plate == null || plate.trim().isEmpty()) {
            return ManagerApi.reply(500, "参数错误", null);
        }
        if (car(plate) != null) {
            return ManagerApi.reply(500, "该车牌已登记", null);
        }
        Car c = new Car();
        c.carId = String.valueOf(100 + data.cars.size() + next++);
        c.owner = user.username;
        c.carNumber = plate.trim();
        c.picture = form.get("file") == null ? "" : form.get("file");
        data.cars.add(c);
        return ManagerApi.reply(200, "ok", null);
    }

    private Map<String, Object> delCar(Store.User user, Map<String, String> form) {
        for (Car c : data.cars) {
            if (c.carId.equals(form.get("carId")) && user != null && c.owner.equals(user.username)) {
                data.cars.remove(c);
                return ManagerApi.reply(200, "ok", null);
            }
        }
        return ManagerApi.reply(500, "没有该车辆", null);
    }

    // ---- parking: monthly cards for the user's own cars, temporary stays by the hour

    private static Map<String, Object> quote(int resCode, String orderNo, BigDecimal fee) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCode", resCode);
        List<Map<String, Object>> items = new ArrayList<>();
        if (orderNo != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orderNo", orderNo);
            item.put("orderFee", fee);
            items.add(item);
        }
        m.put("data", items);
        return m;
    }

    private Map<String, Object> monthlyQuote(Store.User user, Map<String, String> form) {
        final String plate = String.valueOf(form.get("plateNo"));
        final int xqid = number(String.valueOf(form.get("xqid")));
        int months = number(String.valueOf(form.get("chargeCount")));
        Car car = car(plate);
        Price price = price(xqid);
        boolean inEstate = false;
        for (Store.Membership m : user == null ? new ArrayList<Store.Membership>() : user.houses) {
            inEstate |= m.xqid == xqid;
        }
        if (car == null || !car.owner.equals(user.username) || price == null || !inEstate || months <= 0) {
            return quote(1, null, null);
        }
        final String from = String.valueOf(form.get("chargeFrom"));
        final Calendar to = Calendar.getInstance();
        try {
            to.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(from));
        } catch (java.text.ParseException e) {
            return quote(1, null, null);
        }
        to.add(Calendar.MONTH, months);
        final BigDecimal fee = price.parkMonth.multiply(new BigDecimal(months));
        final String jyh = user.username;
        String no = newOrder("PK", fee, jyh, () -> {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("jyh", jyh);
            record.put("name", store.estate(xqid).xqname + "月卡");
            record.put("plateNo", car(plate).carNumber);
            record.put("chargeFrom", from);
            record.put("chargeTo", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(to.getTime()));
            record.put("orderFee", fee);
            record.put("paymentTime", now());
            parkRecords.add(0, record);
        });
        return quote(0, no, fee);
    }

    /** A stay that has not been paid: started hours (at least one) × the estate's hourly price. */
    private Map<String, Object> tempQuote(Store.User user, Map<String, String> form) {
        final int xqid = number(String.valueOf(form.get("xqid")));
        for (final Parked p : data.parked) {
            if (user != null && p.xqid == xqid && p.plateNo.equalsIgnoreCase(String.valueOf(form.get("plateNo")).trim())) {
                long hours = Math.max(1, (System.currentTimeMillis() - p.enterTime + 3599999) / 3600000);
                BigDecimal fee = price(xqid).parkHour.multiply(new BigDecimal(hours));
                return quote(0, newOrder("TP", fee, user.username, () -> data.parked.remove(p)), fee);
            }
        }
        return quote(1, null, null);
    }

    private Map<String, Object> parkRecords(String jyh) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : parkRecords) {
            if (r.get("jyh").equals(jyh)) {
                out.add(r);
            }
        }
        return ManagerApi.reply(200, "ok", out);
    }

    // ---- parking-space sharing

    private List<Map<String, Object>> shares(Store.User user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Share s : data.shares) {
            if (!s.over && s.account.equals(user.username)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("account", s.account);
                m.put("propertyName", store.estate(s.xqid).xqname);
                m.put("spId", s.spId);
                m.put("xqId", s.xqid);
                m.put("parkingLots", s.parkingLots);
                out.add(m);
            }
        }
        return out;
    }

    private Map<String, Object> shareOver(Store.User user, Map<String, String> form) {
        for (Share s : data.shares) {
            if (!s.over && user != null && s.account.equals(user.username) && String.valueOf(s.spId).equals(form.get("spId"))) {
                s.over = true;
                return ManagerApi.reply(200, "ok", null);
            }
        }
        return ManagerApi.reply(500, "没有该共享", null);
    }
}
