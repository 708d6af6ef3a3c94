// Stand-in for the app's backend (api/API.java): the server's state, first filled from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

class State {
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    record Sms(String code, long until) {}

    static class User {
        int id, sex, activity, rank, apply_type, apply_pay, is_apply, del_master_status;
        String mobile, password, nickname = "", head_img = "", age = "", create_time, t_id, del_master_reason = "", lastLive;
        String inviter_mobile, gender = "", province = "", city = "", birthday = "", real_name = "";
        String wx; // the WeChat login code this user came with (stands for the WeChat account)
        Integer inviter;
        JsonObject apply_form;
        int marriage, identity = 1, readDoc;
        BigDecimal balance = BigDecimal.ZERO;
        final List<Map<String, Object>> wallet = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final Set<String> lives = new HashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    static class Msg { int id, type, status; String title, content, create_time; }

    static class Teacher {
        String id, name = "", head_img = "", city = "", introduction = "", details = "", station_id, master_id;
        String master_refuse_reason = "", type = "1", mobile = "", group_id = "", create_time = "";
        int is_master, is_station_leader, master;
        boolean counsellor;
        Integer user_id;
        BigDecimal balance = BigDecimal.ZERO;
        Map<String, Object> cred;
    }

    static class Order {
        int id, user, type, status, move, moveReq, overReq, is_reward, polls, score;
        String sn, content, t_id, create_time, reason, label, remark, pay, team, direction;
        long since;
        BigDecimal fee = BigDecimal.ZERO, reward = BigDecimal.ZERO;
        final Set<String> tried = new HashSet<>();
        final List<String> rewards = new ArrayList<>();
    }

    static class Ticket {
        int id, user_id, owner, status;
        String ticket_id, title, img, start_time, end_time, old_user_id, old_user_name;
    }

    static class Apply { int id, status; String t_id, master_id, station_id, reason, apply, refuse_reason, create_time; }

    final Gson gson = new Gson();
    final SecureRandom rnd = new SecureRandom();
    final JsonObject data, config;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Teacher> teachers = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    final Map<String, Boolean> pays = new LinkedHashMap<>();
    final List<Apply> prentices = new ArrayList<>(), masterApplies = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), complaints = new ArrayList<>(), liveTimes = new ArrayList<>();
    int seq = 100, userSeq, teacherSeq;

    State(Path file, String url) throws Exception {
        data = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8).replace("{url}", url), JsonObject.class);
        config = data.getAsJsonObject("config");
        for (JsonElement e : data.getAsJsonArray("teachers")) {
            Teacher t = gson.fromJson(e, Teacher.class);
            teachers.put(t.id, t);
            teacherSeq = Math.max(teacherSeq, Integer.parseInt(t.id));
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            User by = byMobile(u.inviter_mobile);
            u.inviter = by == null ? null : by.id;
            addUser(u);
        }
        for (JsonElement e : data.getAsJsonArray("master_applies")) {
            JsonObject o = e.getAsJsonObject();
            User u = byMobile(o.get("mobile").getAsString());
            Apply a = gson.fromJson(o, Apply.class);
            a.id = next(); a.t_id = u.t_id; a.create_time = now();
            masterApplies.add(a);
        }
    }

    int next() { return ++seq; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String money(BigDecimal b) { return b.stripTrailingZeros().toPlainString(); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    String cfg(String k) { return config.get(k).getAsString(); }

    JsonArray list(String k) { return data.getAsJsonArray(k); }

    JsonObject find(String list, String key, String id) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) return o;
        }
        return null;
    }

    User addUser(User u) {
        u.id = ++userSeq;
        u.create_time = now();
        if (u.nickname.isEmpty()) u.nickname = "用户" + u.mobile.substring(Math.max(0, u.mobile.length() - 4));
        if (u.head_img.isEmpty()) u.head_img = cfg("default_head_img");
        Teacher t = u.t_id == null ? null : teachers.get(u.t_id);
        if (t == null) {
            t = new Teacher();
            t.id = String.valueOf(++teacherSeq);
            t.name = u.nickname;
            t.head_img = u.head_img;
            t.create_time = u.create_time;
            teachers.put(t.id, t);
        }
        t.user_id = u.id;
        t.mobile = u.mobile;
        u.t_id = t.id;
        for (JsonElement e : list("system_msgs")) {
            Msg msg = gson.fromJson(e, Msg.class);
            msg.id = next();
            msg.create_time = u.create_time;
            u.msgs.add(msg);
        }
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    User user(String id) {
        try {
            return id == null ? null : users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Teacher teacher(User u) { return teachers.get(u.t_id); }

    User owner(Teacher t) { return t == null || t.user_id == null ? null : users.get(t.user_id); }

    String issue(User u) {
        String tok = new java.math.BigInteger(130, rnd).toString(32);
        tokens.put(tok, u.id);
        return tok;
    }

    User auth(String userId, String token) {
        User u = user(userId);
        if (u == null) throw new Fail(40001, "用户不存在，请重新登录");
        Integer id = token == null ? null : tokens.get(token);
        if (id == null || id != u.id) throw new Fail(40002, "登录已失效，请重新登录");
        return u;
    }

    void drop(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id == u.id);
        Teacher t = teacher(u);
        if (t != null) t.user_id = null;
    }

    void checkCode(String mobile, String code, boolean use) {
        Sms s = sms.get(mobile);
        if (s == null || code == null || !s.code().equals(code) || s.until() < System.currentTimeMillis())
            throw new Fail(40002, "验证码错误或已过期");
        if (use) sms.remove(mobile);
    }

    String sendSms(String mobile) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(mobile, new Sms(code, System.currentTimeMillis() + 10 * 60_000));
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    // IM signature for identifier (the IM stand-in only needs a non-empty one)
    String userSig(String identifier) {
        return identifier + "." + new java.math.BigInteger(64, rnd).toString(32);
    }

    void wallet(User u, int status, int type, BigDecimal cost, Teacher t) {
        u.wallet.add(0, m("status", status, "type", type, "cost", money(cost), "time", now(),
                "teacher_name", t == null ? "" : t.name, "teacher_head_img", t == null ? "" : t.head_img, "t_id", t == null ? "" : t.id));
    }

    Order active(User u) {
        for (Order o : orders) if (o.user == u.id && (o.status == 0 || o.status == 1)) return o;
        return null;
    }

    Order own(User u, String id) {
        for (Order o : orders) if (o.user == u.id && String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    void match(Order o, String tId) {
        if (tId == null) {
            Teacher best = null;
            int bestLoad = Integer.MAX_VALUE;
            for (Teacher t : teachers.values()) {
                if (!t.counsellor) continue;
                int load = o.tried.contains(t.id) ? 1000 : 0;
                for (Order x : orders) if (x.status == 1 && t.id.equals(x.t_id)) load++;
                if (load < bestLoad) { best = t; bestLoad = load; }
            }
            if (best == null) return;
            tId = best.id;
        }
        o.status = 1;
        o.t_id = tId;
        o.moveReq = o.overReq = 0;
        o.tried.add(tId);
    }

    void rematch(Order o, String reason) {
        o.status = 0;
        o.move = 1;
        o.t_id = null;
        o.polls = 0;
        o.moveReq = o.overReq = 0;
        o.since = System.currentTimeMillis();
        if (reason != null) o.reason = reason;
    }

    void finish(Order o, User u) {
        BigDecimal fee = new BigDecimal(cfg("consult_fee"));
        Teacher t = teachers.get(o.t_id);
        u.balance = u.balance.subtract(fee);
        wallet(u, 0, 0, fee, t);
        if (t != null) t.balance = t.balance.add(fee);
        o.fee = fee;
        o.status = 2;
        o.overReq = 0;
    }

    Ticket ticket(User u, String ticketId, JsonObject from, String title) {
        Ticket k = new Ticket();
        k.id = next();
        k.user_id = u.id;
        k.ticket_id = ticketId;
        k.title = title;
        k.img = from.get("img").getAsString();
        k.start_time = from.get("start_time").getAsString();
        k.end_time = from.get("end_time").getAsString();
        tickets.add(k);
        return k;
    }

    List<Teacher> members(Teacher lead) {
        List<Teacher> r = new ArrayList<>();
        for (Teacher t : teachers.values()) if (lead.id.equals(t.master_id) && t.master == 3) r.add(t);
        return r;
    }

    List<Teacher> inStation(String stationId) {
        List<Teacher> r = new ArrayList<>();
        for (Teacher t : teachers.values()) if (stationId != null && stationId.equals(t.station_id)) r.add(t);
        return r;
    }

    void notify(Teacher to, int type, String title, String content) {
        User u = owner(to);
        if (u == null) return;
        Msg msg = new Msg();
        msg.id = next();
        msg.type = type;
        msg.title = title;
        msg.content = content;
        msg.create_time = now();
        u.msgs.add(msg);
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }
}
