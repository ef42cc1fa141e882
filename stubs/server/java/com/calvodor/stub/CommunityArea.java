/*
 * Stand-in backend area: community feed and interest tribes. The cd/* paths (posts, likes,
 * comments and the messages they leave for a post's author), the tribe/* and post/* paths (tribes,
 * members, tribe posts, their likes, comments and messages) and upload/file for the pictures these
 * screens send, all kept in memory and seeded from stubs/server/community.json.
 */
package com.calvodor.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityArea extends Area {

    static final class Comment {
        int pkId;
        String fromSysJyh;
        String fromSysName;
        String toSysJyh;
        String commentInfo;
        String gmtCreate;
    }

    /** A feed post (cd/*) or a tribe post (fkId names the tribe). */
    static final class Post {
        int pkId;
        int fkId;
        int houseId;
        int isRange;
        int typeId;
        String sysJyh;
        String title;
        String descDetail;
        String picture;
        String gmtCreate;
        Set<String> praise = new LinkedHashSet<>();
        List<Comment> comment = new ArrayList<>();
    }

    /** What a like (type 1) or comment (type 2) on a post leaves for the post's author. */
    static final class Message {
        int pkId;
        int infoId;
        int type;
        String fromSysJyh;
        String toSysJyh;
        String destContent;
        String gmtCreate;
    }

    static final class Member {
        String sysJyh;
        int isOpen = 1;
    }

    static final class Tribe {
        int pkId;
        int houseId;
        int isRange;
        String owner;
        String itName;
        String descDetail;
        String headImage;
        String gmtCreate;
        List<Member> members = new ArrayList<>();
    }

    /** The feed's and the tribes' posts and messages, each with its own ids. */
    static final class Board {
        List<Post> posts = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        int next = 1000;
    }

    private static final class Seed {
        List<Post> posts = new ArrayList<>();
        List<Tribe> tribes = new ArrayList<>();
        List<Post> tribePosts = new ArrayList<>();
    }

    private final Board feed = new Board();
    private final Board tribePosts = new Board();
    private final List<Tribe> tribes = new ArrayList<>();
    private int nextTribe = 100;

    CommunityArea(Store store) {
        super(store);
        Seed s = seed("community.json", Seed.class);
        tribes.addAll(s.tribes);
        for (Post p : s.posts) {
            add(feed, p);
        }
        for (Post p : s.tribePosts) {
            add(tribePosts, p);
        }
    }

    /** A seeded post, with the messages its likes and comments leave. */
    private static void add(Board board, Post p) {
        board.posts.add(p);
        for (String who : p.praise) {
            message(board, p, 1, who, null, null, p.gmtCreate);
        }
        for (Comment c : p.comment) {
            message(board, p, 2, c.fromSysJyh, c.toSysJyh, c.commentInfo, c.gmtCreate);
        }
    }

    private static void message(Board board, Post p, int type, String from, String to, String text, String time) {
        if (from.equals(p.sysJyh)) {
            return;
        }
        Message m = new Message();
        m.pkId = ++board.next;
        m.infoId = p.pkId;
        m.type = type;
        m.fromSysJyh = from;
        m.toSysJyh = to;
        m.destContent = type == 1 ? "赞了你的动态" : text;
        m.gmtCreate = time;
        board.messages.add(m);
    }

    @Override
    synchronized Map<String, Object> manager(String path, Map<String, String> form) {
        switch (path) {
            case "upload/file":
                return form.containsKey("imgFile") ? upload(form.get("imgFile")) : null;
            case "cd/info/list":
                return ok(posts(feed, form, 0));
            case "cd/info/save":
            case "tribe/post/save":
                return save(path.startsWith("cd") ? feed : tribePosts, form);
            case "cd/info/remove":
            case "tribe/post/remove":
                return remove(path.startsWith("cd") ? feed : tribePosts, form);
            case "cd/praise/update":
            case "post/praise/update":
                return praise(path.startsWith("cd") ? feed : tribePosts, form);
            case "cd/comment/save":
            case "post/comment/save":
                return comment(path.startsWith("cd") ? feed : tribePosts, form);
            case "cd/comment/remove":
            case "post/comment/remove":
                return uncomment(path.startsWith("cd") ? feed : tribePosts, form);
            case "cd/info/message/list":
            case "tribe/post/message/list":
                return ok(messages(path.startsWith("cd") ? feed : tribePosts, form.get("sysJyh")));
            case "cd/info/message/remove":
            case "tribe/post/message/remove":
                return unmessage(path.startsWith("cd") ? feed : tribePosts, form.get("ids"), path.startsWith("cd"));
            case "tribe/post/list":
                return ok(posts(tribePosts, form, parse(form.get("fkId"))));
            case "tribe/post/update":
                return update(form);
            case "tribe/list":
                return ok(tribes(form));
            case "tribe/save":
                return saveTribe(form);
            case "tribe/update":
                return updateTribe(form);
            case "tribe/detail":
                return tribeDetail(form);
            case "tribe/add":
                return join(form);
            case "tribe/remove":
                return leave(form);
            case "tribe/user/update":
                return visibility(form);
            default:
                return null;
        }
    }

    private static Map<String, Object> ok(Object data) {
        return ManagerApi.reply(200, "ok", data);
    }

    private static Map<String, Object> refuse(String why) {
        return ManagerApi.reply(500, why, null);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.replace("[", "").replace("]", "").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** "[3, 8]" → 3, 8. */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String id : (list == null ? "" : list.replace("[", "").replace("]", "")).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(parse(id));
            }
        }
        return out;
    }

    /** The uploaded files (stored by BackendServer under these names) as their /static/ addresses. */
    private Map<String, Object> upload(String names) {
        if (names == null || names.isEmpty()) {
            return refuse("no file");
        }
        StringBuilder urls = new StringBuilder();
        for (String name : names.split(",")) {
            urls.append(urls.length() > 0 ? "," : "").append(BackendServer.STATIC).append(name);
        }
        return ok(urls.toString());
    }

    private String nickname(String sysJyh) {
        Store.User u = store.user(sysJyh);
        return u == null ? sysJyh : u.nickname;
    }

    private String estateName(int xqid) {
        Store.Estate e = store.estate(xqid);
        return e == null ? "" : e.xqname;
    }

    private static String head(String sysJyh) {
        return BackendServer.STATIC + sysJyh + ".png";
    }

    private static Post post(Board board, int pkId) {
        for (Post p : board.posts) {
            if (p.pkId == pkId) {
                return p;
            }
        }
        return null;
    }

    /**
     * type 0: the posts shown in the estate houseId ("[1]" or "1"; a tribe's when fkId > 0), which
     * are those of that estate and the public ones; 1 and 2: those of the member sysJyh.
     */
    private List<Map<String, Object>> posts(Board board, Map<String, String> form, int fkId) {
        String viewer = form.get("sysJyh");
        int houseId = form.containsKey("houseId") ? parse(form.get("houseId")) : -1;
        boolean feedOfEstate = "0".equals(form.get("type"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = board.posts.size() - 1; i >= 0; i--) {
            Post p = board.posts.get(i);
            boolean shown = feedOfEstate ? p.fkId == fkId && (p.houseId == houseId || p.isRange == 0 || houseId < 0)
                    : p.sysJyh.equals(viewer);
            if (shown) {
                out.add(bean(p, viewer));
            }
        }
        return out;
    }

    private Map<String, Object> bean(Post p, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pkId", p.pkId);
        m.put("typeId", p.typeId);
        m.put("sysJyh", p.sysJyh);
        m.put("nickName", nickname(p.sysJyh));
        m.put("headImage", head(p.sysJyh));
        m.put("houseName", estateName(p.houseId));
        m.put("title", p.title);
        m.put("descDetail", p.descDetail);
        m.put("picture", p.picture);
        m.put("gmtCreate", p.gmtCreate);
        m.put("isVerify", 1);
        boolean liked = p.praise.contains(viewer);
        m.put("isPraise", p.fkId > 0 ? (Object) (liked ? 1 : 2) : liked ? "1" : "2");
        m.put("sumPraise", p.praise.size());
        m.put("sumComment", p.comment.size());
        m.put("comment", comments(p));
        return m;
    }

    private List<Map<String, Object>> comments(Post p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : p.comment) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pkId", c.pkId);
            m.put("fromSysJyh", c.fromSysJyh);
            m.put("fromSysName", c.fromSysName);
            m.put("toSysJyh", c.toSysJyh);
            m.put("toSysName", nickname(c.toSysJyh));
            m.put("commentInfo", c.commentInfo);
            m.put("headImage", head(c.fromSysJyh));
            m.put("gmtCreate", c.gmtCreate);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> save(Board board, Map<String, String> form) {
        String text = form.get("descDetail");
        if (store.user(form.get("sysJyh")) == null || text == null || text.trim().isEmpty()) {
            return refuse("no such user or no text");
        }
        Post p = new Post();
        p.pkId = ++board.next;
        p.fkId = Math.max(0, parse(form.get("fkId")));
        p.houseId = parse(form.get("houseId"));
        p.isRange = parse(form.get("isRange"));
        p.typeId = Math.max(0, parse(form.get("typeId")));
        p.sysJyh = store.user(form.get("sysJyh")).username;
        p.title = form.get("title");
        p.descDetail = text;
        p.picture = form.get("picture");
        p.gmtCreate = form.get("gmtCreate");
        board.posts.add(p);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(bean(p, p.sysJyh));
        return ok(data);
    }

    /** Only the author edits a tribe post; a field left out keeps its value. */
    private Map<String, Object> update(Map<String, String> form) {
        Post p = post(tribePosts, parse(form.get("pkId")));
        if (p == null || !p.sysJyh.equals(form.get("sysJyh"))) {
            return refuse("not your post");
        }
        p.title = form.getOrDefault("title", p.title);
        p.descDetail = form.getOrDefault("descDetail", p.descDetail);
        p.picture = form.getOrDefault("picture", p.picture);
        p.isRange = form.containsKey("isRange") ? parse(form.get("isRange")) : p.isRange;
        p.houseId = form.containsKey("houseId") ? parse(form.get("houseId")) : p.houseId;
        p.typeId = form.containsKey("typeId") ? parse(form.get("typeId")) : p.typeId;
        return ok(null);
    }

    /** Only the author removes a post; its messages go with it. */
    private Map<String, Object> remove(Board board, Map<String, String> form) {
        Post p = post(board, parse(form.get("pkId")));
        if (p == null || !p.sysJyh.equals(form.get("sysJyh"))) {
            return refuse("not your post");
        }
        board.posts.remove(p);
        board.messages.removeIf(m -> m.infoId == p.pkId);
        return ok(null);
    }

    /** isPraise 1 likes, 2 takes the like back. */
    private Map<String, Object> praise(Board board, Map<String, String> form) {
        Post p = post(board, parse(form.get("infoId")));
        String who = form.get("sysJyh");
        if (p == null || store.user(who) == null) {
            return refuse("no such post or user");
        }
        if ("1".equals(form.get("isPraise"))) {
            if (p.praise.add(who)) {
                message(board, p, 1, who, null, null, form.get("gmtCreate"));
            }
        } else {
            p.praise.remove(who);
            board.messages.removeIf(m -> m.infoId == p.pkId && m.type == 1 && who.equals(m.fromSysJyh));
        }
        return ok(null);
    }

    /** A comment to the post's author; the answer is the post's comments. */
    private Map<String, Object> comment(Board board, Map<String, String> form) {
        Post p = post(board, parse(form.get("infoId")));
        String text = form.get("commentInfo");
        if (p == null || store.user(form.get("fromSysJyh")) == null || text == null || text.trim().isEmpty()) {
            return refuse("no such post or no text");
        }
        Comment c = new Comment();
        c.pkId = ++board.next;
        c.fromSysJyh = form.get("fromSysJyh");
        c.fromSysName = form.getOrDefault("fromSysName", nickname(c.fromSysJyh));
        c.toSysJyh = p.sysJyh;
        c.commentInfo = text;
        c.gmtCreate = form.get("gmtCreate");
        p.comment.add(c);
        message(board, p, 2, c.fromSysJyh, c.toSysJyh, text, c.gmtCreate);
        return ok(comments(p));
    }

    /** The post's author or the comment's writer removes a comment. */
    private Map<String, Object> uncomment(Board board, Map<String, String> form) {
        int pkId = parse(form.get("pkId"));
        String who = form.get("sysJyh");
        for (Post p : board.posts) {
            for (Iterator<Comment> it = p.comment.iterator(); it.hasNext(); ) {
                Comment c = it.next();
                if (c.pkId == pkId && (p.sysJyh.equals(who) || c.fromSysJyh.equals(who))) {
                    it.remove();
                    board.messages.removeIf(m -> m.infoId == p.pkId && m.type == 2
                            && m.fromSysJyh.equals(c.fromSysJyh) && m.destContent.equals(c.commentInfo));
                    return ok(null);
                }
            }
        }
        return refuse("no such comment");
    }

    /** The likes and comments others left on sysJyh's posts, newest first. */
    private List<Map<String, Object>> messages(Board board, String sysJyh) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = board.messages.size() - 1; i >= 0; i--) {
            Message msg = board.messages.get(i);
            Post p = post(board, msg.infoId);
            if (p == null || !p.sysJyh.equals(sysJyh)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pkId", msg.pkId);
            m.put("type", msg.type);
            m.put("nickName", nickname(msg.fromSysJyh));
            m.put("headImg", head(msg.fromSysJyh));
            m.put("houseName", estateName(p.houseId));
            m.put("destContent", msg.destContent);
            m.put("gmtCreate", msg.gmtCreate);
            m.put("fromSysJyh", msg.fromSysJyh);
            m.put("toSysJyh", msg.toSysJyh);
            m.put("infoId", p.pkId);
            m.put("infoSysJyh", p.sysJyh);
            m.put("infoNickname", nickname(p.sysJyh));
            m.put("infoHeadImg", head(p.sysJyh));
            m.put("infoContent", p.descDetail);
            out.add(m);
        }
        return out;
    }

    /**
     * The feed's messages are named by their post's id (its screen has no other), the tribes' by
     * their own; the answer is what is left for the author of those posts.
     */
    private Map<String, Object> unmessage(Board board, String list, boolean byPost) {
        List<Integer> ids = ids(list);
        String author = null;
        for (Iterator<Message> it = board.messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (ids.contains(byPost ? m.infoId : m.pkId)) {
                Post p = post(board, m.infoId);
                author = p == null ? author : p.sysJyh;
                it.remove();
            }
        }
        return ok(author == null ? new ArrayList<>() : messages(board, author));
    }

    private Tribe tribe(int pkId) {
        for (Tribe t : tribes) {
            if (t.pkId == pkId) {
                return t;
            }
        }
        return null;
    }

    private static Member member(Tribe t, String sysJyh) {
        for (Member m : t.members) {
            if (m.sysJyh.equals(sysJyh)) {
                return m;
            }
        }
        return null;
    }

    /** The tribes of the estate houseId and the public ones; isJoin 1 joined, 0 not. */
    private List<Map<String, Object>> tribes(Map<String, String> form) {
        int houseId = parse(form.get("houseId"));
        String who = form.get("sysJyh");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Tribe t : tribes) {
            if (t.houseId != houseId && t.isRange != 0) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pkId", t.pkId);
            m.put("isOwner", t.owner.equals(who) ? 1 : 2);
            m.put("itName", t.itName);
            m.put("headImage", t.headImage);
            m.put("memberNum", t.members.size());
            m.put("houseId", t.houseId);
            m.put("isJoin", member(t, who) != null ? 1 : 0);
            m.put("houseName", estateName(t.houseId));
            m.put("gmtCreate", t.gmtCreate);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> saveTribe(Map<String, String> form) {
        Store.User u = store.user(form.get("sysJyh"));
        if (u == null || form.get("itName") == null || form.get("itName").trim().isEmpty()) {
            return refuse("no such user or no name");
        }
        Tribe t = new Tribe();
        t.pkId = ++nextTribe;
        t.houseId = parse(form.get("houseId"));
        t.isRange = parse(form.get("isRange"));
        t.owner = u.username;
        t.itName = form.get("itName");
        t.descDetail = form.get("descDetail");
        t.headImage = form.get("headImage");
        t.gmtCreate = form.get("gmtCreate");
        Member m = new Member();
        m.sysJyh = u.username;
        t.members.add(m);
        tribes.add(t);
        return ok(null);
    }

    private Map<String, Object> updateTribe(Map<String, String> form) {
        Tribe t = tribe(parse(form.get("pkId")));
        if (t == null) {
            return refuse("no such tribe");
        }
        t.itName = form.getOrDefault("itName", t.itName);
        t.descDetail = form.getOrDefault("descDetail", t.descDetail);
        t.headImage = form.getOrDefault("headImage", t.headImage);
        t.isRange = form.containsKey("isRange") ? parse(form.get("isRange")) : t.isRange;
        return ok(null);
    }

    /** The tribe with its members; isOpen is the asker's own profile visibility (1 shown, 0 not). */
    private Map<String, Object> tribeDetail(Map<String, String> form) {
        Tribe t = tribe(parse(form.get("pkId")));
        if (t == null) {
            return refuse("no such tribe");
        }
        String who = form.get("sysJyh");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("houseId", t.houseId);
        m.put("isOwner", t.owner.equals(who) ? 1 : 2);
        m.put("houseName", estateName(t.houseId));
        m.put("ownerName", nickname(t.owner));
        m.put("isRange", t.isRange);
        m.put("itName", t.itName);
        m.put("headImage", t.headImage);
        m.put("descDetail", t.descDetail);
        Member me = member(t, who);
        m.put("isOpen", me == null ? 0 : me.isOpen);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Member member : t.members) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("sysJyh", member.sysJyh);
            u.put("isOpen", member.isOpen);
            u.put("nickname", nickname(member.sysJyh));
            u.put("showName", member.isOpen == 1 ? nickname(member.sysJyh) : "部落成员");
            u.put("headImage", head(member.sysJyh));
            users.add(u);
        }
        m.put("listUser", users);
        return ok(m);
    }

    /** Joining shows the profile unless isOpen says 0. */
    private Map<String, Object> join(Map<String, String> form) {
        Tribe t = tribe(parse(form.get("pkId")));
        Store.User u = store.user(form.get("sysJyh"));
        if (t == null || u == null) {
            return refuse("no such tribe or user");
        }
        if (member(t, u.username) == null) {
            Member m = new Member();
            m.sysJyh = u.username;
            m.isOpen = "0".equals(form.get("isOpen")) ? 0 : 1;
            t.members.add(m);
        }
        return ok(null);
    }

    /** A member leaves; the owner leaving dissolves the tribe with its posts. */
    private Map<String, Object> leave(Map<String, String> form) {
        Tribe t = tribe(parse(form.get("pkId")));
        String who = form.get("sysJyh");
        if (t == null || member(t, who) == null) {
            return refuse("not a member");
        }
        if (t.owner.equals(who)) {
            tribes.remove(t);
            tribePosts.posts.removeIf(p -> p.fkId == t.pkId);
        } else {
            t.members.remove(member(t, who));
        }
        return ok(null);
    }

    private Map<String, Object> visibility(Map<String, String> form) {
        Tribe t = tribe(parse(form.get("pkId")));
        Member m = t == null ? null : member(t, form.get("sysJyh"));
        if (m == null) {
            return refuse("not a member");
        }
        m.isOpen = "1".equals(form.get("isOpen")) ? 1 : 0;
        return ok(null);
    }
}
