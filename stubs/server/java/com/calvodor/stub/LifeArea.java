/*
 * Stand-in backend area: life online: banners, shops and their reviews, the craftsman board and
 * its notifications, small-item delivery, home-service requirements, housing rent and sale, and
 * the picture upload these screens use. Seeded from stubs/server/life.json, kept in memory; each
 * answer is {"code": 200 (ok), "msg", "data"}.
 */
package com.calvodor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LifeArea extends Area {

    static final class Banner {
        int xqId;
        int objType;
        Map<String, String> objData;
    }

    static final class Goods {
        int goodsId;
        String goodsName;
    }

    static final class Review {
        int messageId;
        String fromSystemJyh;
        String userName;
        String headPortrait;
        String content;
        String picture;
        String leaveTime;
        int rating;
        int isAnonymous;
    }

    static final class Shop {
        int shopId;
        int genreId;
        int xqId;
        boolean recommend;
        String shopName;
        String shopImage;
        String picture;
        String address;
        String phone;
        String intro;
        String subdivide;
        String systemJyh;
        double distance;
        float rating;
        String deliveryMoney;
        List<Goods> goods = new ArrayList<>();
        List<Review> messages = new ArrayList<>();
    }

    static final class Category {
        int genreId;
        String name;
    }

    /** A delivery order; systemJyh is the shop's number, owner the user's. */
    static final class Order {
        int expressId;
        String owner;
        int xqId;
        int shopId;
        String shopName;
        String systemJyh;
        int status;
        String intro;
        String address;
        String deliveryMoney;
        String picture;
        String createTime;
        String checkItem;
        String linkmanName;
    }

    static final class Demand {
        int demandId;
        int xqId;
        String systemJyh;
        String linkmanJyh;
        String linkmanName;
        String demand;
        String subdivide;
        String createTime;
        int status;
    }

    static final class Comment {
        int pkId;
        String fromSysJyh;
        String toSysJyh;
        String fromSysName;
        String toSysName;
        String commentInfo;
        String headImage;
        String gmtCreate;
    }

    static final class Post {
        int pkId;
        int typeId;
        int xqId;
        String sysJyh;
        String title;
        String descDetail;
        String picture;
        String isRange;
        String gmtCreate;
        String gmtModified;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comment = new ArrayList<>();
    }

    /** A like or a comment on one of the user's board posts (type 1 like, 2 comment). */
    static final class Note {
        int pkId;
        int type;
        int infoId;
        String fromSysJyh;
        String toSysJyh;
        String nickName;
        String destContent;
        String infoContent;
        String gmtCreate;
    }

    static final class Seed {
        List<Banner> banners = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        /** Posts already on the craftsman board, with their likes and comments. */
        List<Post> craftsman = new ArrayList<>();
        /** Posts already on the housing board. */
        List<Post> housing = new ArrayList<>();
    }

    private final Seed seed;
    private final List<Order> orders = new ArrayList<>();
    private final List<Demand> demands = new ArrayList<>();
    /** The craftsman board ("craftsman") and the housing board ("pm"). */
    private final Map<String, List<Post>> boards = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private int ids = 1000;
    private int uploads;

    LifeArea(Store store) {
        super(store);
        seed = seed("life.json", Seed.class);
        boards.put("craftsman", seed.craftsman);
        boards.put("pm", seed.housing);
        for (Post p : seed.housing) {
            ids = Math.max(ids, p.pkId);
        }
        for (Post p : seed.craftsman) {
            ids = Math.max(ids, p.pkId);
            for (String from : p.likes) {
                note(1, p, from, "赞了你的发布");
            }
            for (Comment c : p.comment) {
                ids = Math.max(ids, c.pkId);
                note(2, p, c.fromSysJyh, c.commentInfo);
            }
        }
    }

    private static Map<String, Object> ok(Object data) {
        return ManagerApi.reply(200, "ok", data);
    }

    private static Map<String, Object> refuse(String msg) {
        return ManagerApi.reply(500, msg, null);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String picture(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : BackendServer.STATIC + name;
    }

    private String nickname(String jyh) {
        Store.User u = store.user(jyh);
        return u == null ? jyh : u.nickname;
    }

    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        switch (path) {
            case "upload/file":
                return upload(form.get("imgFile"));
            case "ls/toAdvert":
                return banners(num(form.get("xqId")));
            case "ls/toRecommendMerchant":
                return shops(num(form.get("xqId")), -1);
            case "ls/merchant/list":
                return shops(num(form.get("xqId")), num(form.get("genreId")));
            case "ls/merchant/info":
                return shopInfo(shop(num(form.get("shopId"))));
            case "ls/merchant/message":
                return review(form);
            case "ls/merchant/deleteMessage":
                return deleteReview(form.get("fromSystemJyh"), num(form.get("messageId")));
            case "ls/orderPoint":
                return lastOrder(num(form.get("xqId")), form.get("systemJyh"));
            case "ls/getDeliveryAddress":
                return addresses(form.get("systemJyh"));
            case "ls/express/checkItem":
                return goods(num(form.get("xqId")));
            case "ls/express/apply":
                return apply(form);
            case "ls/express/data":
                return ok(ordersOf(form.get("systemJyh")));
            case "ls/express/cancel":
            case "ls/express/delete":
                return changeOrder(path.endsWith("cancel"), form.get("systemJyh"), num(form.get("expressId")));
            case "ls/merchant/subdivide":
                return ok(seed.categories);
            case "ls/demand/issue":
                return issue(form);
            case "ls/demand/data":
                return ok(demandsOf(form.get("systemJyh")));
            case "ls/demand/backout":
            case "ls/demand/invalidity":
                return changeDemand(path.endsWith("backout"), form.get("systemJyh"), num(form.get("demandId")));
            case "craftsman/message/list":
                return ok(notesOf(form.get("sysJyh")));
            case "craftsman/message/remove":
                return removeNotes(form.get("ids"));
            default:
                return board(path, form);
        }
    }

    /** The pictures of one upload, named in the order they came, as one comma-separated string. */
    private Map<String, Object> upload(String files) {
        if (files == null || files.isEmpty()) {
            return ManagerApi.reply(400, "no file", null);
        }
        return ok(saved(files));
    }

    private String saved(String files) {
        StringBuilder urls = new StringBuilder();
        for (String name : files.split(",")) {
            urls.append(urls.length() > 0 ? "," : "").append(picture("upload/" + (++uploads) + "_" + name));
        }
        return urls.toString();
    }

    private Map<String, Object> banners(int xqId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Banner b : seed.banners) {
            if (b.xqId == xqId) {
                Map<String, String> data = new LinkedHashMap<>(b.objData);
                data.put("mapPicture", picture(data.get("mapPicture")));
                data.put("areaImage", picture(data.get("areaImage")));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("objType", b.objType);
                m.put("objData", data);
                out.add(m);
            }
        }
        return ok(out);
    }

    private Shop shop(int shopId) {
        for (Shop s : seed.shops) {
            if (s.shopId == shopId) {
                return s;
            }
        }
        return null;
    }

    /** The mean of the reviews' stars, or the seeded rating while a shop has none. */
    private static float rating(Shop s) {
        if (s.messages.isEmpty()) {
            return s.rating;
        }
        float sum = 0;
        for (Review r : s.messages) {
            sum += r.rating;
        }
        return Math.round(sum * 10 / s.messages.size()) / 10f;
    }

    /** genreId -1: the community's recommended shops. */
    private Map<String, Object> shops(int xqId, int genreId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Shop s : seed.shops) {
            if (s.xqId == xqId && (genreId < 0 ? s.recommend : s.genreId == genreId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("shopId", s.shopId);
                m.put("shopName", s.shopName);
                m.put("picture", picture(s.picture));
                m.put("shopImage", picture(s.shopImage));
                m.put("rating", rating(s));
                m.put("distance", s.distance);
                m.put("subdivide", s.subdivide);
                m.put("systemJyh", s.systemJyh);
                m.put("phone", s.phone);
                out.add(m);
            }
        }
        return ok(out);
    }

    private Map<String, Object> shopInfo(Shop s) {
        if (s == null) {
            return ManagerApi.reply(404, "no such shop", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopName", s.shopName);
        m.put("shopImage", picture(s.shopImage));
        m.put("address", s.address);
        m.put("phone", s.phone);
        m.put("intro", s.intro);
        m.put("subdivide", s.subdivide);
        m.put("systemJyh", s.systemJyh);
        List<Review> newest = new ArrayList<>(s.messages);
        java.util.Collections.reverse(newest);
        m.put("messages", newest);
        return ok(m);
    }

    private Map<String, Object> review(Map<String, String> form) {
        Shop s = shop(num(form.get("shopId")));
        Store.User u = store.user(form.get("fromSystemJyh"));
        int stars = num(form.get("rating"));
        if (s == null || u == null) {
            return refuse("no such shop or user");
        }
        if (stars < 1 || stars > 5 || form.get("content") == null || form.get("content").trim().isEmpty()) {
            return ManagerApi.reply(400, "rating 1-5 and a text are needed", null);
        }
        Review r = new Review();
        r.messageId = ++ids;
        r.fromSystemJyh = u.username;
        r.userName = u.nickname;
        r.content = form.get("content").trim();
        r.rating = stars;
        r.isAnonymous = "1".equals(form.get("isAnonymous")) ? 1 : 0;
        r.picture = form.get("file") == null ? "" : saved(form.get("file"));
        r.leaveTime = now();
        s.messages.add(r);
        return ok(null);
    }

    private Map<String, Object> deleteReview(String jyh, int messageId) {
        for (Shop s : seed.shops) {
            for (Review r : s.messages) {
                if (r.messageId == messageId) {
                    if (!r.fromSystemJyh.equalsIgnoreCase(String.valueOf(jyh))) {
                        return refuse("只能删除自己的评价");
                    }
                    s.messages.remove(r);
                    return ok(null);
                }
            }
        }
        return ManagerApi.reply(404, "no such review", null);
    }

    private List<Order> ordersOf(String jyh) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.owner.equalsIgnoreCase(String.valueOf(jyh))) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** The user's newest delivery order in the community, as the home's "last order". */
    private Map<String, Object> lastOrder(int xqId, String jyh) {
        for (Order o : ordersOf(jyh)) {
            if (o.xqId == xqId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", o.expressId);
                m.put("genreId", shop(o.shopId).genreId);
                m.put("pointTime", o.createTime);
                m.put("shopName", o.shopName);
                return ok(m);
            }
        }
        return ok(null);
    }

    /** One delivery address a house of the user; the first is the default. */
    private Map<String, Object> addresses(String jyh) {
        Store.User u = store.user(jyh);
        if (u == null) {
            return refuse("no such user");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Membership h : u.houses) {
            Store.Estate e = store.estate(h.xqid);
            for (Store.House house : e.houses) {
                if (house.houseid == h.houseid) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("adefault", out.isEmpty() ? 1 : 0);
                    m.put("address", e.xqname + house.housename);
                    m.put("userJyh", u.username);
                    m.put("userName", u.nickname);
                    out.add(m);
                }
            }
        }
        return ok(out);
    }

    /** The community's delivery shop: the courier (genre 6) that has goods. */
    private Shop deliveryShop(int xqId) {
        for (Shop s : seed.shops) {
            if (s.xqId == xqId && s.genreId == 6 && !s.goods.isEmpty()) {
                return s;
            }
        }
        return null;
    }

    private Map<String, Object> goods(int xqId) {
        Shop s = deliveryShop(xqId);
        if (s == null) {
            return ManagerApi.reply(404, "no delivery in this community", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopId", s.shopId);
        m.put("deliveryMoney", s.deliveryMoney);
        m.put("goods", s.goods);
        return ok(m);
    }

    private Map<String, Object> apply(Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        Shop s = shop(num(form.get("shopId")));
        if (u == null || s == null) {
            return refuse("no such user or shop");
        }
        if (!"1".equals(form.get("isAgree"))) {
            return ManagerApi.reply(400, "the agreement is not accepted", null);
        }
        StringBuilder items = new StringBuilder();
        for (String id : String.valueOf(form.get("checkItems")).split(",")) {
            for (Goods g : s.goods) {
                if (g.goodsId == num(id)) {
                    items.append(g.goodsName).append(';');
                }
            }
        }
        if (items.length() == 0) {
            return ManagerApi.reply(400, "no goods chosen", null);
        }
        Order o = new Order();
        o.expressId = ++ids;
        o.owner = u.username;
        o.xqId = num(form.get("xqId"));
        o.shopId = s.shopId;
        o.shopName = s.shopName;
        o.systemJyh = s.systemJyh;
        o.intro = form.get("intro");
        o.address = form.get("address");
        o.deliveryMoney = s.deliveryMoney;
        o.picture = form.get("file") == null ? "" : saved(form.get("file"));
        o.createTime = now();
        o.checkItem = items.toString();
        o.linkmanName = form.get("linkmanName");
        orders.add(o);
        return ok(String.valueOf(o.expressId));
    }

    /** Cancels a pending order or deletes one; the answer holds the user's orders. */
    private Map<String, Object> changeOrder(boolean cancel, String jyh, int expressId) {
        for (Order o : ordersOf(jyh)) {
            if (o.expressId == expressId) {
                if (!cancel) {
                    orders.remove(o);
                } else if (o.status != 0) {
                    return ManagerApi.reply(400, "the order is no longer pending", null);
                } else {
                    o.status = 3;
                }
                return ok(ordersOf(jyh));
            }
        }
        return ManagerApi.reply(404, "no such order", null);
    }

    private Map<String, Object> issue(Map<String, String> form) {
        Store.User u = store.user(form.get("systemJyh"));
        if (u == null) {
            return refuse("no such user");
        }
        StringBuilder names = new StringBuilder();
        for (String id : String.valueOf(form.get("subdivides")).split(",")) {
            for (Category c : seed.categories) {
                if (c.genreId == num(id)) {
                    names.append(names.length() > 0 ? "、" : "").append(c.name);
                }
            }
        }
        if (names.length() == 0) {
            return ManagerApi.reply(400, "no service chosen", null);
        }
        Demand d = new Demand();
        d.demandId = ++ids;
        d.xqId = num(form.get("xqId"));
        d.systemJyh = u.username;
        d.linkmanJyh = form.get("linkmanJyh");
        d.linkmanName = form.get("linkmanName") == null ? u.nickname : form.get("linkmanName");
        d.demand = names.toString();
        d.subdivide = d.demand;
        d.createTime = now();
        demands.add(d);
        return ok(null);
    }

    private List<Demand> demandsOf(String jyh) {
        List<Demand> out = new ArrayList<>();
        for (Demand d : demands) {
            if (d.systemJyh.equalsIgnoreCase(String.valueOf(jyh))) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** Withdraws a published requirement (status 1) or deletes one. */
    private Map<String, Object> changeDemand(boolean withdraw, String jyh, int demandId) {
        for (Demand d : demandsOf(jyh)) {
            if (d.demandId == demandId) {
                if (!withdraw) {
                    demands.remove(d);
                } else if (d.status != 0) {
                    return ManagerApi.reply(400, "not published", null);
                } else {
                    d.status = 1;
                }
                return ok(null);
            }
        }
        return ManagerApi.reply(404, "no such requirement", null);
    }

    private List<Note> notesOf(String jyh) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes) {
            if (n.toSysJyh.equalsIgnoreCase(String.valueOf(jyh))) {
                out.add(0, n);
            }
        }
        return out;
    }

    /** ids: "[3, 5]"; the answer holds what is left of their owner's notifications. */
    private Map<String, Object> removeNotes(String idList) {
        String owner = null;
        for (String id : String.valueOf(idList).replaceAll("[\\[\\] ]", "").split(",")) {
            for (Note n : new ArrayList<>(notes)) {
                if (n.pkId == num(id)) {
                    owner = n.toSysJyh;
                    notes.remove(n);
                }
            }
        }
        return owner == null ? ManagerApi.reply(404, "no such notification", null) : ok(notesOf(owner));
    }

    private void note(int type, Post p, String from, String text) {
        if (p.sysJyh.equalsIgnoreCase(from)) {
            return;
        }
        Note n = new Note();
        n.pkId = ++ids;
        n.type = type;
        n.infoId = p.pkId;
        n.fromSysJyh = from;
        n.toSysJyh = p.sysJyh;
        n.nickName = nickname(from);
        n.destContent = text;
        n.infoContent = p.title;
        n.gmtCreate = now();
        notes.add(n);
    }

    // ---- the craftsman board (craftsman/...) and the housing board (pm/house/sell/..., pm/sell/...)

    private Map<String, Object> board(String path, Map<String, String> form) {
        String name;
        String op;
        if (path.startsWith("craftsman/")) {
            name = "craftsman";
            op = path.substring("craftsman/".length());
        } else if (path.startsWith("pm/house/sell/")) {
            name = "pm";
            op = path.substring("pm/house/sell/".length());
        } else if (path.startsWith("pm/sell/")) {
            name = "pm";
            op = path.substring("pm/sell/".length());
        } else {
            return null;
        }
        List<Post> posts = boards.get(name);
        String me = form.get("sysJyh");
        switch (op) {
            case "list":
                return ok(list(posts, num(String.valueOf(form.get("houseId"))), me, num(String.valueOf(form.get("type")))));
            case "save":
            case "update":
                return savePost(name, posts, form, op.equals("update"));
            case "remove":
                Post own = post(posts, num(form.get("pkId")));
                if (own == null || !own.sysJyh.equalsIgnoreCase(String.valueOf(me))) {
                    return refuse("not your post");
                }
                posts.remove(own);
                return ok(null);
            case "praise/update":
                Post liked = post(posts, num(form.get("infoId")));
                if (liked == null || store.user(me) == null) {
                    return refuse("no such post or user");
                }
                if ("1".equals(form.get("isPraise"))) {
                    if (liked.likes.add(store.user(me).username) && name.equals("craftsman")) {
                        note(1, liked, store.user(me).username, "赞了你的发布");
                    }
                } else {
                    liked.likes.remove(store.user(me).username);
                }
                return ok(null);
            case "comment/save":
                return comment(name, posts, form);
            case "comment/remove":
                for (Post p : posts) {
                    for (Comment c : p.comment) {
                        if (c.pkId == num(form.get("pkId"))) {
                            if (!p.sysJyh.equalsIgnoreCase(String.valueOf(me)) && !c.fromSysJyh.equalsIgnoreCase(String.valueOf(me))) {
                                return refuse("not your post or comment");
                            }
                            p.comment.remove(c);
                            return ok(null);
                        }
                    }
                }
                return ManagerApi.reply(404, "no such comment", null);
            default:
                return null;
        }
    }

    private static Post post(List<Post> posts, int pkId) {
        for (Post p : posts) {
            if (p.pkId == pkId) {
                return p;
            }
        }
        return null;
    }

    /** type 0: the community's posts; 1 or 2: those of sysJyh (another's, or mine). */
    private List<Map<String, Object>> list(List<Post> posts, int xqId, String me, int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : posts) {
            boolean mine = p.sysJyh.equalsIgnoreCase(String.valueOf(me));
            if (type == 0 ? xqId < 0 || p.xqId == xqId : mine) {
                out.add(0, view(p, me));
            }
        }
        return out;
    }

    /** A post as the beans read it, for the user me. */
    private Map<String, Object> view(Post p, String me) {
        Store.User viewer = store.user(me);
        Store.Estate e = store.estate(p.xqId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pkId", p.pkId);
        m.put("typeId", p.typeId);
        m.put("sysJyh", p.sysJyh);
        m.put("houseName", e == null ? "" : e.xqname);
        m.put("title", p.title);
        m.put("descDetail", p.descDetail);
        m.put("picture", p.picture);
        m.put("isRange", p.isRange);
        m.put("isPraise", viewer != null && p.likes.contains(viewer.username) ? 1 : 2);
        m.put("sumPraise", p.likes.size());
        m.put("sumComment", p.comment.size());
        m.put("nickName", nickname(p.sysJyh));
        m.put("gmtCreate", p.gmtCreate);
        m.put("comment", p.comment);
        return m;
    }

    private Map<String, Object> savePost(String name, List<Post> posts, Map<String, String> form, boolean update) {
        Store.User u = store.user(form.get("sysJyh"));
        if (u == null) {
            return refuse("no such user");
        }
        String title = form.get("title");
        if (title == null || title.trim().isEmpty() || form.get("descDetail") == null || form.get("descDetail").trim().isEmpty()) {
            return ManagerApi.reply(400, "a title and a text are needed", null);
        }
        Post p;
        if (update) {
            p = post(posts, num(form.get("pkId")));
            if (p == null || !p.sysJyh.equals(u.username)) {
                return refuse("not your post");
            }
            p.gmtModified = form.get("gmtModified");
        } else {
            p = new Post();
            p.pkId = ++ids;
            p.sysJyh = u.username;
            int xqId = form.get("houseId") == null ? -1 : num(form.get("houseId"));
            p.xqId = xqId > 0 ? xqId : u.houses.get(0).xqid;
            p.gmtCreate = form.get("gmtCreate") == null ? now() : form.get("gmtCreate");
            posts.add(p);
        }
        p.title = title.trim();
        p.descDetail = form.get("descDetail").trim();
        if (form.get("picture") != null) {
            p.picture = form.get("picture");
        }
        p.typeId = Math.max(0, num(String.valueOf(form.get("typeId"))));
        p.isRange = form.get("isRange");
        return ok(null);
    }

    private Map<String, Object> comment(String name, List<Post> posts, Map<String, String> form) {
        Post p = post(posts, num(form.get("infoId")));
        Store.User u = store.user(form.get("fromSysJyh"));
        String text = form.get("commentInfo");
        if (p == null || u == null || text == null || text.trim().isEmpty()) {
            return refuse("no such post or user, or no text");
        }
        Comment c = new Comment();
        c.pkId = ++ids;
        c.fromSysJyh = u.username;
        c.toSysJyh = p.sysJyh;
        c.fromSysName = form.get("fromSysName") == null ? u.nickname : form.get("fromSysName");
        c.toSysName = nickname(p.sysJyh);
        c.commentInfo = text.trim();
        c.gmtCreate = form.get("gmtCreate") == null ? now() : form.get("gmtCreate");
        p.comment.add(c);
        if (name.equals("craftsman")) {
            note(2, p, u.username, c.commentInfo);
        }
        return ok(p.comment);
    }
}
