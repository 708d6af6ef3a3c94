// Stand-in for the app's backend (api/API.java): one handler per path, answering the flat {error, msg, ...} envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.*;

import java.math.BigDecimal;
import java.util.*;

import static stubserver.State.m;
import static stubserver.State.money;
import static stubserver.State.page;

class Api {
    static final String NO_ORDER = "该用户暂无订单！";

    static class Req {
        JsonObject b = new JsonObject();
        User u;
        byte[] raw;
        String type;

        String s(String k) {
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int i(String k, int d) {
            try {
                String v = s(k);
                return v == null ? d : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(1, msg);
            return v.trim();
        }
    }

    interface H { Map<String, Object> run(Req r) throws Exception; }

    record Route(boolean auth, H h, boolean legacy) {}

    final Map<String, Route> table = new HashMap<>();
    final State s;
    final StubServer server;

    void on(String path, boolean auth, H h) { table.put(path, new Route(auth, h, false)); }

    Api(State s, StubServer server) {
        this.s = s;
        this.server = server;
        auth();
        profile();
        orders();
        payAndTickets();
        content();
        teams();
        new Legacy(this);
    }

    private void auth() {
        on("/api/v1/user/sendSms", false, r -> {
            s.sendSms(r.need("mobile", "请输入手机号"));
            return m("msg", "发送成功");
        });
        on("/api/v1/user/check_mobile_code", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            s.checkCode(mobile, r.s("code"), false);
            if (s.byMobile(mobile) != null) throw new Fail(1, "该手机号已注册，请直接登录");
            return null;
        });
        on("/api/v1/user/register", false, r -> {
            String mobile = r.need("mobile", "请输入手机号"), psw = r.need("password", "请输入密码");
            s.checkCode(mobile, r.s("code"), true);
            if (s.byMobile(mobile) != null) throw new Fail(1, "该手机号已注册，请直接登录");
            User u = new User();
            u.mobile = mobile;
            u.password = psw;
            User by = s.byMobile(r.s("inviter_mobile"));
            u.inviter = by == null ? null : by.id;
            s.addUser(u);
            return m("msg", "注册成功");
        });
        on("/api/v1/user/password", false, r -> {
            String mobile = r.need("mobile", "请输入手机号"), psw = r.need("password", "请输入密码");
            s.checkCode(mobile, r.s("code"), true);
            User u = s.byMobile(mobile);
            if (u == null) throw new Fail(40001, "该用户不存在，请先注册");
            u.password = psw;
            return m("msg", "设置成功");
        });
        on("/api/v1/user/login", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            User u = s.byMobile(mobile);
            if (r.s("code") != null) {
                s.checkCode(mobile, r.s("code"), true);
                if (u == null) {
                    u = new User();
                    u.mobile = mobile;
                    s.addUser(u);
                }
            } else {
                if (u == null) throw new Fail(40001, "该用户不存在，请先注册");
                if (u.password == null || !u.password.equals(r.s("password"))) throw new Fail(40002, "密码错误");
            }
            return m("user_id", String.valueOf(u.id), "token", s.issue(u), "name", u.nickname, "head_img", u.head_img);
        });
        on("/api/v1/im/get_usersig", false, r -> {
            String id = r.s("user_id");
            User u = s.auth(id != null && id.startsWith("c") ? id.substring(1) : id, r.s("token"));
            return m("usersig", s.userSig("c" + u.id), "name", u.nickname, "head_img", u.head_img);
        });
        on("/api/v1/user/bind_mobile", true, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            s.checkCode(mobile, r.s("code"), true);
            User u = r.u, other = s.byMobile(mobile);
            if (other != null && other != u) {
                other.balance = other.balance.add(u.balance);
                other.wx = u.wx;
                s.drop(u);
                u = other;
            } else u.mobile = s.teacher(u).mobile = mobile;
            return m("user_id", String.valueOf(u.id), "token", s.issue(u));
        });
        on("/api/v1/user/wx_login", false, r -> {
            String code = r.need("code", "微信授权失败");
            User u = null;
            for (User x : s.users.values()) if (code.equals(x.wx)) u = x;
            if (u == null) {
                u = new User();
                u.wx = code;
                u.nickname = "微信用户";
                s.addUser(u);
            }
            // WXLoginBean reads mobile as an int: 0 = no phone bound yet
            return m("user_id", String.valueOf(u.id), "token", s.issue(u), "mobile", u.mobile == null ? 0 : 1);
        });
        on("/api/v1/user/unsubscribe", true, r -> {
            Order o = s.active(r.u);
            if (o != null) o.status = 3;
            s.drop(r.u);
            return m("msg", "注销成功");
        });
    }

    private void profile() {
        on("/api/v1/user/get_user_info", true, r -> {
            User u = r.u;
            Teacher t = s.teacher(u);
            BigDecimal spent = BigDecimal.ZERO;
            for (Order o : s.orders) if (o.user == u.id) spent = spent.add(o.fee);
            JsonObject st = s.find("stations", "id", t.station_id), tj = s.gson.toJsonTree(t).getAsJsonObject();
            tj.addProperty("is_master", t.is_master == 1 ? 0 : 1);
            return m("res", m("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "head_img", u.head_img, "sex", u.sex,
                    "age", u.age, "balance", money(u.balance), "contribution", money(t.balance), "cost_acount", money(spent),
                    "service_station", st == null ? "" : st.get("name").getAsString(), "sign_day", "0",
                    "qr_code", s.cfg("qr_code").replace("{uid}", String.valueOf(u.id)), "create_time", u.create_time,
                    "activity", u.activity, "apply_type", u.apply_type, "apply_pay", u.apply_pay, "is_apply", u.is_apply,
                    "del_master_status", u.del_master_status, "del_master_reason", u.del_master_reason, "teacher", tj));
        });
        on("/api/v1/user/update_user_msg", true, r -> {
            String name = r.s("nickname");
            if (name != null && !name.trim().isEmpty()) r.u.nickname = s.teacher(r.u).name = name.trim();
            r.u.sex = r.i("sex", r.u.sex);
            if (r.s("age") != null) r.u.age = r.s("age");
            return m("msg", "修改成功");
        });
        on("/teacher/v1/user/head_img_list", false, r -> m("res", s.list("head_imgs")));
        on("/api/v1/user/head_img", true, r -> {
            JsonObject img = s.find("head_imgs", "id", r.s("id"));
            if (img == null) throw new Fail(1, "头像不存在");
            r.u.head_img = s.teacher(r.u).head_img = img.get("url").getAsString();
            return m("msg", "修改成功");
        });
        on("/api/v1/user/get_qr_img", false, r -> m("res", s.cfg("qr_bg_img")));
        on("/api/v1/user/user_system_msg", true, r -> {
            List<Msg> l = new ArrayList<>(r.u.msgs);
            Collections.reverse(l);
            int unread = 0;
            for (Msg x : l) if (x.status == 0) unread++;
            return m("not_read", unread, "list", page(l, r.i("page", 1), 10));
        });
        on("/api/v1/user/read_msg", true, r -> {
            for (Msg x : r.u.msgs) if (x.id == r.i("id", -1)) {
                x.status = 1;
                return null;
            }
            throw new Fail(1, "消息不存在");
        });
        on("/api/v1/user/invite_list", true, r -> {
            List<Map<String, Object>> all = new ArrayList<>(), applied = new ArrayList<>();
            for (User x : s.users.values()) {
                if (x.inviter == null || x.inviter != r.u.id) continue;
                Map<String, Object> row = m("id", x.id, "nickname", x.nickname, "mobile", x.mobile, "head_img", x.head_img, "create_time", x.create_time);
                all.add(row);
                if (x.apply_type > 0) applied.add(row);
            }
            return m("download_app_num", String.valueOf(all.size()), "apply_num", String.valueOf(applied.size()),
                    "list", page(r.i("type", 0) == 1 ? applied : all, r.i("page", 1), 20));
        });
        on("/teacher/v2/user/tickling", true, r -> {
            s.feedback.add(m("user_id", r.u.id, "t_id", r.u.t_id, "content", r.need("content", "请输入反馈内容"),
                    "img", r.s("img"), "time", State.now()));
            return m("msg", "反馈成功");
        });
        on("/api/v1/index/upload_img", false, r -> {
            String url = server.saveUpload(r.raw, r.type, "img");
            if (url == null) throw new Fail(1, "请选择图片");
            return m("url", url);
        });
        on("/api/v1/index/get_c_app_version", false, r -> m("res", s.config.get("app_version")));
    }

    private void orders() {
        on("/api/v1/order/create_order", true, r -> {
            if (s.active(r.u) != null) throw new Fail(1, "您有正在进行中的订单");
            if (r.u.balance.compareTo(new BigDecimal(s.cfg("consult_fee"))) < 0) throw new Fail(40003, "余额不足，请先充值");
            Order o = new Order();
            o.id = s.next();
            o.user = r.u.id;
            o.sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.content = r.s("content") == null ? "" : r.s("content");
            o.type = r.i("type", 5);
            o.create_time = State.now();
            o.since = System.currentTimeMillis();
            s.orders.add(o);
            return m("msg", "发单成功");
        });
        on("/api/v1/order/get_order_status", true, r -> {
            Order o = s.active(r.u);
            if (o == null) throw new Fail(100, NO_ORDER);
            long secs = (System.currentTimeMillis() - o.since) / 1000;
            if (o.status == 0 && (++o.polls >= s.config.get("match_polls").getAsInt()
                    || secs >= s.config.get("auto_match_seconds").getAsInt())) s.match(o, null);
            return m("res", o.status, "t_id", o.t_id, "order_id", String.valueOf(o.id), "time", (int) secs, "move", o.move,
                    "moving", o.moveReq == 1 ? 1 : 0, "sure_finish", o.overReq);
        });
        on("/api/v1/order/cancel_order", true, r -> {
            Order o = s.active(r.u);
            if (o == null) throw new Fail(100, NO_ORDER);
            if (o.status != 0) throw new Fail(1, "咨询师已接单，无法取消");
            if (o.move == 1) throw new Fail(1, "正在重新匹配中，无法取消");
            o.status = 3;
            return m("msg", "取消成功");
        });
        on("/api/v1/order/over_order", true, r -> {
            Order o = s.own(r.u, r.s("id"));
            if (o == null) throw new Fail(100, NO_ORDER);
            if (o.status != 1) throw new Fail(1, "订单未在咨询中");
            s.finish(o, r.u);
            return m("msg", "订单已结束");
        });
        on("/api/v1/order/sure_over", true, r -> {
            Order o = s.active(r.u);
            if (o == null) throw new Fail(100, NO_ORDER);
            if (o.overReq != 1) throw new Fail(1, "暂无结束申请");
            if ("true".equals(r.s("type"))) s.finish(o, r.u);
            else o.overReq = 0;
            return null;
        });
        on("/api/v1/order/sure_move", true, r -> {
            Order o = s.active(r.u);
            if (o == null) throw new Fail(100, NO_ORDER);
            if (o.moveReq == 2) throw new Fail(4003, "您已拒绝过该申请");
            if (o.moveReq != 1) throw new Fail(1, "暂无更换申请");
            if ("true".equals(r.s("type"))) s.rematch(o, null);
            else o.moveReq = 2;
            return null;
        });
        on("/api/v1/order/move_order_reason", false, r -> m("list", s.list("move_reasons")));
        on("/api/v1/order/move_order", true, r -> {
            Order o = s.own(r.u, r.s("id"));
            if (o == null || o.status != 1) throw new Fail(4001, "订单不在咨询中，无法更换");
            s.rematch(o, r.s("reason"));
            return m("msg", "正在为您重新匹配");
        });
        on("/api/v1/order/complaint_order", true, r -> {
            Order o = s.own(r.u, r.s("order_id"));
            if (o == null) throw new Fail(1, "订单不存在");
            s.complaints.add(m("order_id", o.id, "t_id", o.t_id, "user_id", r.u.id, "content", r.need("content", "请输入投诉内容"), "time", State.now()));
            return m("msg", "投诉成功");
        });
        on("/api/v1/order/get_reward_cost", true, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : s.list("reward_costs")) l.add(m("id", l.size() + 1, "cost", e.getAsString()));
            return m("list", l);
        });
        on("/api/v1/order/reward_order", true, r -> {
            Order o = s.own(r.u, r.s("id"));
            if (o == null || o.t_id == null) throw new Fail(1, "订单不存在");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.need("reward", "请输入打赏金额"));
            } catch (NumberFormatException e) {
                throw new Fail(1, "请输入正确的金额");
            }
            if (amount.signum() <= 0) throw new Fail(1, "请输入正确的金额");
            if (r.u.balance.compareTo(amount) < 0) throw new Fail(40003, "余额不足，请先充值");
            Teacher t = s.teachers.get(o.t_id);
            r.u.balance = r.u.balance.subtract(amount);
            s.wallet(r.u, 0, 1, amount, t);
            t.balance = t.balance.add(amount);
            o.is_reward = 1;
            o.reward = o.reward.add(amount);
            return m("msg", "打赏成功");
        });
        on("/api/v1/order/get_remark_label", true, r -> m("list", s.list("remark_labels")));
        on("/api/v1/order/remark_order", true, r -> {
            Order o = s.own(r.u, r.s("id"));
            if (o == null || o.status != 2) throw new Fail(100, NO_ORDER);
            o.label = r.s("label");
            o.remark = r.s("content");
            o.score = r.i("score", 0);
            o.status = 4;
            return m("msg", "评价成功");
        });
        on("/api/v1/order/my_order", true, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            int rewards = 0;
            for (Order o : s.orders) {
                if (o.user != r.u.id || (o.status != 2 && o.status != 4)) continue;
                l.add(0, m("id", String.valueOf(o.id), "sn", o.sn, "type", o.type, "status", o.status, "is_reward", o.is_reward,
                        "create_time", o.create_time, "content", o.content, "t_id", o.t_id));
                rewards += o.is_reward;
            }
            return m("user", m("consult_num", String.valueOf(l.size()), "reward_num", String.valueOf(rewards)),
                    "count", l.size(), "page", r.i("page", 1), "list", page(l, r.i("page", 1), 10));
        });
        on("/api/v1/order/order_msg", true, r -> {
            Order o = s.own(r.u, r.s("id"));
            if (o == null) throw new Fail(1, "订单不存在");
            String history = s.gson.toJson(List.of(m("From_Account", "c" + r.u.id, "To_Account", o.t_id == null ? "" : "b" + o.t_id,
                    "MsgBody", List.of(m("MsgType", "TIMTextElem", "MsgContent", m("Text", o.content))))));
            int n = 0;
            for (Order x : s.orders) if (x.user == r.u.id) n++;
            return m("res", m("id", String.valueOf(o.id), "sn", o.sn, "content", o.content, "status", o.status, "type", o.type,
                    "move", o.move, "user_id", String.valueOf(r.u.id), "user_nickname", r.u.nickname, "head_img", r.u.head_img,
                    "consult_num", String.valueOf(n), "chat_history", history));
        });
        on("/api/v1/user/chat_list", true, r -> {
            boolean done = "2".equals(r.s("status"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : s.orders)
                if (o.user == r.u.id && o.t_id != null && (done ? o.status == 2 || o.status == 4 : o.status == 1))
                    l.add(0, m("t_id", o.t_id, "order_id", o.id, "status", String.valueOf(o.status), "user_id", String.valueOf(o.user),
                            "chat_id", "b" + o.t_id, "moving", String.valueOf(o.moveReq == 1 ? 1 : 0), "sure_finish", String.valueOf(o.overReq)));
            return m("list", page(l, r.i("page", 1), 10));
        });
        on("/api/v1/user/user_wallet", true, r -> m("balance", money(r.u.balance), "freeze", "0",
                "list", page(r.u.wallet, r.i("page", 1), 10)));
    }

    private void payAndTickets() {
        on("/api/v1/pay/get_pay_order_sn", false, r -> {
            String sn = "P" + System.currentTimeMillis() + s.next();
            s.pays.put(sn, false);
            return m("order_sn", sn);
        });
        on("/api/v1/pay/get_pay_status", false, r -> {
            Boolean paid = s.pays.get(r.s("order_sn"));
            if (paid == null) throw new Fail(4001, "订单不存在");
            if (!paid) throw new Fail(1, "未支付");
            return m("msg", "支付成功");
        });
        on("/api/v1/index/activity_list", true, r -> m("list", s.list("activities")));
        on("/api/v1/index/activity_msg", true, r -> m("res", s.find("activities", "id", r.s("id"))));
        on("/api/v1/user/get_ticket_price", true, r -> {
            JsonObject a = activity(r);
            BigDecimal price = price(r.u, a), need = price.subtract(r.u.balance).max(BigDecimal.ZERO);
            return m("type", r.u.rank, "price", money(price), "balance", money(r.u.balance), "need_price", money(need));
        });
        on("/api/v1/user/buy_ticket", true, r -> {
            JsonObject a = activity(r);
            BigDecimal price = price(r.u, a);
            if (r.u.balance.compareTo(price) < 0) throw new Fail(40003, "余额不足，请先充值");
            r.u.balance = r.u.balance.subtract(price);
            s.ticket(r.u, a.get("id").getAsString(), a, a.get("ticket_title").getAsString());
            return m("msg", "报名成功");
        });
        on("/api/v1/user/my_ticket", true, r -> {
            List<Ticket> l = new ArrayList<>();
            for (Ticket k : s.tickets) if (k.user_id == r.u.id && k.status == r.i("status", 0)) l.add(0, k);
            return m("list", l);
        });
        on("/api/v1/user/use_ticket", true, r -> {
            Ticket use = null;
            for (Ticket k : s.tickets)
                if (k.user_id == r.u.id && k.status == 0 && (r.s("id") == null || String.valueOf(k.id).equals(r.s("id")))) {
                    use = k;
                    break;
                }
            if (use == null) throw new Fail(1, r.s("id") == null ? "您暂无可用的观看券" : "该券不可用");
            use.status = 1;
            if (r.u.lastLive != null) r.u.lives.add(r.u.lastLive);
            return m("msg", "使用成功");
        });
        on("/api/v1/user/give_ticket", true, r -> {
            Ticket k = null;
            for (Ticket x : s.tickets) if (x.user_id == r.u.id && String.valueOf(x.id).equals(r.s("id"))) k = x;
            if (k == null || k.status != 0 || k.owner != 0) throw new Fail(1, "该券不可赠送");
            User to = s.byMobile(r.need("mobile", "请输入手机号"));
            if (to == null) throw new Fail(1, "该手机号未注册");
            if (to == r.u) throw new Fail(1, "不能赠送给自己");
            k.status = 2;
            Ticket c = s.ticket(to, k.ticket_id, s.gson.toJsonTree(k).getAsJsonObject(), k.title);
            c.owner = 1;
            c.old_user_id = String.valueOf(r.u.id);
            c.old_user_name = r.u.nickname;
            return m("msg", "赠送成功");
        });
    }

    private JsonObject activity(Req r) {
        JsonObject a = s.find("activities", "id", r.s("id"));
        if (a == null) throw new Fail(1, "活动不存在");
        return a;
    }

    private static BigDecimal price(User u, JsonObject a) {
        return u.rank == 3 ? BigDecimal.ZERO : new BigDecimal(a.get("price").getAsString());
    }

    private void content() {
        on("/api/v1/index/get_index_text", false, r -> {
            JsonObject ix = s.config.getAsJsonObject("index");
            int active = 0;
            for (Order o : s.orders) if (o.status == 0 || o.status == 1) active++;
            return m("order_count", active, "all_order", s.orders.size(), "order_price", s.cfg("consult_fee"), "res", ix.get("res"),
                    "get_url", ix.get("get_url"), "live_img", ix.get("live_img"), "live_room_id", ix.get("live_room_id"), "video_list", ix.get("video_list"));
        });
        on("/api/v1/index/get_qa", true, r -> m("res", s.list("qa")));
        on("/api/v1/index/get_sale_ques", true, r -> m("list", s.list("after_sale")));
        on("/api/v1/station/station_list", false, r -> {
            JsonArray l = new JsonArray();
            String name = r.s("name");
            for (JsonElement e : s.list("stations"))
                if (name == null || e.getAsJsonObject().get("name").getAsString().contains(name)) l.add(e);
            return m("list", page(l.asList(), r.i("page", 1), 20), "count", l.size(), "page", r.i("page", 1));
        });
        on("/api/v1/station/station_msg", false, r -> {
            JsonObject st = s.find("stations", "id", r.s("id"));
            if (st == null) throw new Fail(1, "站点不存在");
            List<Map<String, Object>> leader = new ArrayList<>(), coach = new ArrayList<>();
            for (Teacher t : s.inStation(st.get("id").getAsString()))
                if (t.is_station_leader == 1) leader.add(brief(t));
                else if (t.is_master == 1) coach.add(brief(t));
            Map<String, Object> res = s.gson.fromJson(st, Map.class);
            res.put("teacher", m("leader", leader, "coach", coach));
            return m("res", res);
        });
        on("/api/v1/live/live_poster", true, r -> m("res", s.config.get("live_poster")));
        on("/api/v1/live/live_room_msg", true, r -> {
            JsonObject live = s.find("lives", "id", r.s("id"));
            if (live == null) throw new Fail(1, "直播不存在");
            JsonObject res = live.deepCopy();
            res.remove("replay");
            res.remove("ppt");
            access(r.u, live, res);
            return m("res", res, "ppt", live.get("ppt"));
        });
        on("/api/v1/live/playback_msg", true, r -> {
            for (JsonElement e : s.list("lives")) {
                JsonObject live = e.getAsJsonObject(), rp = live.getAsJsonObject("replay");
                if (rp == null || !rp.get("id").getAsString().equals(r.s("id"))) continue;
                JsonObject res = new JsonObject();
                for (String k : List.of("title", "img", "room_img", "status", "is_ticket")) res.add(k, live.get(k));
                res.add("id", rp.get("id"));
                res.add("live_id", live.get("id"));
                res.add("url", rp.get("url"));
                access(r.u, live, res);
                return m("res", res);
            }
            throw new Fail(1, "回放不存在");
        });
        on("/api/v1/live/record_live_time", true, r -> {
            s.liveTimes.add(m("user_id", r.u.id, "live_id", r.s("live_id"), "time", r.i("time", 0), "type", r.i("type", 0), "at", State.now()));
            return null;
        });
    }

    // live_status 1 = may watch; show_status 0 has an unused ticket, 1 none (or no order yet), 2 whitelist only
    private void access(User u, JsonObject live, JsonObject res) {
        String id = live.get("id").getAsString();
        boolean ok, hasTicket = false;
        for (Ticket k : s.tickets) hasTicket |= k.user_id == u.id && k.status == 0;
        int show;
        if (live.get("whitelist_only").getAsBoolean()) {
            ok = u.activity == 1;
            show = 2;
        } else if (live.get("is_ticket").getAsInt() == 1) {
            ok = u.lives.contains(id);
            show = hasTicket ? 0 : 1;
        } else {
            ok = false;
            for (Order o : s.orders) ok |= o.user == u.id;
            show = 1;
        }
        if (!ok) u.lastLive = id;
        res.addProperty("live_status", ok ? 1 : 0);
        res.addProperty("show_status", show);
    }

    private static Map<String, Object> brief(Teacher t) {
        return m("id", t.id, "t_id", t.id, "name", t.name, "head_img", t.head_img, "city", t.city, "mobile", t.mobile,
                "details", t.details, "introduction", t.introduction);
    }

    private List<Object> missions() {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : s.list("missions")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("is_finish", 0);
            l.add(x);
        }
        return l;
    }

    private Map<String, Object> member(Teacher t) {
        Map<String, Object> r = brief(t);
        User u = s.owner(t);
        r.put("type", t.type);
        r.put("member_count", String.valueOf(s.members(t).size()));
        r.put("contribution", money(t.balance));
        r.put("province", "");
        r.put("area", "");
        r.put("sex", u == null ? 0 : u.sex);
        r.put("mission", missions());
        return r;
    }

    private Teacher me(Req r) { return s.teacher(r.u); }

    private Teacher leaderOf(Req r) {
        Teacher me = me(r);
        if (me.is_station_leader != 1 || s.find("stations", "id", me.station_id) == null) throw new Fail(404, "您还不是站长");
        return me;
    }

    private Apply apply(List<Apply> l, Req r, boolean prentice) {
        Teacher me = me(r);
        for (Apply a : l)
            if (String.valueOf(a.id).equals(r.s("id")) && (prentice ? me.id.equals(a.master_id) : me.is_station_leader == 1 && me.station_id.equals(a.station_id)))
                return a;
        throw new Fail(1, "申请不存在");
    }

    private Map<String, Object> applyRow(Apply a) {
        Teacher t = s.teachers.get(a.t_id), mt = a.master_id == null ? null : s.teachers.get(a.master_id);
        User u = s.owner(t);
        Map<String, Object> r = m("id", String.valueOf(a.id), "t_id", a.t_id, "master_id", a.master_id, "name", t.name,
                "head_img", t.head_img, "mobile", t.mobile, "sex", u == null ? 0 : u.sex, "city", t.city, "province", "", "area", "",
                "status", a.status, "refuse_reason", a.refuse_reason, "reason", a.reason, "apply", a.apply, "create_time", a.create_time);
        if (mt != null) {
            r.put("master_name", mt.name);
            r.put("master_head_img", mt.head_img);
        }
        return r;
    }

    private void teams() {
        on("/api/v1/user/choose_station", true, r -> {
            JsonObject st = s.find("stations", "id", r.s("station_id"));
            if (st == null) throw new Fail(1, "站点不存在");
            me(r).station_id = st.get("id").getAsString();
            if (r.u.apply_type == 0) r.u.apply_type = 1;
            return m("msg", "选择成功");
        });
        on("/teacher/v2/user/master_list", true, r -> {
            Teacher me = me(r);
            String q = r.s("search");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Teacher t : s.teachers.values())
                if (t.is_master == 1 && t != me && (me.station_id == null || me.station_id.equals(t.station_id))
                        && (q == null || t.name.contains(q))) {
                    Map<String, Object> row = brief(t);
                    row.put("team_num", String.valueOf(s.members(t).size()));
                    l.add(row);
                }
            return m("list", page(l, r.i("page", 1), 10));
        });
        on("/teacher/v2/user/choose_master", true, r -> {
            Teacher me = me(r), master = s.teachers.get(r.s("master_id"));
            if (master == null || master.is_master != 1) throw new Fail(1, "该助教不存在");
            if (me.master == 1 || me.master == 3) throw new Fail(1, "您已有助教或申请正在审核中");
            s.prentices.removeIf(a -> a.t_id.equals(me.id) && a.status == 0);
            Apply a = new Apply();
            a.id = s.next();
            a.t_id = me.id;
            a.master_id = master.id;
            a.create_time = State.now();
            s.prentices.add(a);
            me.master_id = master.id;
            me.master = 0;
            r.u.apply_type = 2;
            s.notify(master, 3, "拜师请求", me.name + "申请加入您的团队");
            return m("msg", "申请成功");
        });
        on("/teacher/v2/user/user_apply", true, r -> {
            r.u.apply_form = r.b;
            me(r).master = 1;
            r.u.apply_type = 3;
            r.u.is_apply = 1;
            return m("msg", "提交成功");
        });
        on("/teacher/v2/user/cancel_prentice", true, r -> {
            Teacher me = me(r);
            s.prentices.removeIf(a -> a.t_id.equals(me.id) && a.status == 0);
            me.master = 0;
            me.master_id = null;
            r.u.apply_type = 1;
            return m("msg", "取消成功");
        });
        on("/teacher/v2/user/my_prentice_list", true, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Apply a : s.prentices) if (a.master_id.equals(me(r).id)) l.add(0, applyRow(a));
            return m("list", page(l, r.i("page", 1), 10));
        });
        on("/teacher/v2/user/agree_prentice", true, r -> {
            Apply a = apply(s.prentices, r, true);
            if (a.status != 0) throw new Fail(1, "该申请已处理");
            a.status = 2;
            Teacher t = s.teachers.get(a.t_id);
            t.master = 3;
            t.master_id = a.master_id;
            t.station_id = me(r).station_id;
            User u = s.owner(t);
            if (u != null) u.apply_type = 3;
            if (t.cred == null) t.cred = m("id", String.valueOf(s.next()), "t_id", t.id, "number", "HX" + new java.text.SimpleDateFormat("yyyy").format(new Date())
                    + String.format("%06d", Integer.parseInt(t.id)), "name", t.name, "is_change", "0", "create_time", State.now());
            return m("msg", "已同意");
        });
        on("/teacher/v2/user/refuse_prentice", true, r -> {
            Apply a = apply(s.prentices, r, true);
            if (a.status != 0) throw new Fail(1, "该申请已处理");
            a.status = 1;
            a.refuse_reason = r.s("refuse_reason");
            Teacher t = s.teachers.get(a.t_id);
            t.master = 2;
            t.master_refuse_reason = a.refuse_reason == null ? "" : a.refuse_reason;
            User u = s.owner(t);
            if (u != null) u.apply_type = 3;
            return m("msg", "已拒绝");
        });
        on("/teacher/v2/user/my_team", true, r -> {
            Teacher me = me(r);
            Teacher lead = me.is_master == 1 ? me : me.master == 3 ? s.teachers.get(me.master_id) : null;
            if (lead == null) throw new Fail(404, "您还没有团队");
            List<Teacher> mem = s.members(lead);
            Set<String> ids = new HashSet<>();
            ids.add(lead.id);
            for (Teacher t : mem) ids.add(t.id);
            int consults = 0, rewards = 0;
            BigDecimal cost = BigDecimal.ZERO, reward = BigDecimal.ZERO;
            for (Order o : s.orders) {
                if (!ids.contains(o.t_id) || (o.status != 2 && o.status != 4)) continue;
                consults++;
                cost = cost.add(o.fee);
                rewards += o.is_reward;
                reward = reward.add(o.reward);
            }
            List<Map<String, Object>> members = new ArrayList<>();
            for (Teacher t : page(mem, r.i("page", 1), 10)) members.add(member(t));
            Map<String, Object> leader = brief(lead);
            leader.put("qr_code", s.cfg("qr_code").replace("{uid}", String.valueOf(lead.user_id)));
            return m("res", m("id", lead.id, "leader_id", lead.id, "group_id", lead.group_id, "leader", leader,
                    "member_count", String.valueOf(mem.size()), "contribution", money(lead.balance),
                    "consult_num", String.valueOf(consults), "consult_cost", money(cost), "reward_num", String.valueOf(rewards),
                    "reward_cost", money(reward), "member", members));
        });
        on("/teacher/v2/user/del_master", true, r -> {
            Teacher me = me(r), other = s.teachers.get(r.s("id"));
            Teacher member;
            if (other != null && other.id.equals(me.master_id) && me.master == 3) member = me;
            else if (other != null && me.id.equals(other.master_id) && other.master == 3) member = other;
            else throw new Fail(1, "你们之间没有师徒关系");
            User u = s.owner(member);
            member.master = 0;
            member.master_id = null;
            if (u != null) {
                u.apply_type = 4;
                u.del_master_status = member == me ? 0 : 1;
                u.del_master_reason = r.s("reason") == null ? "" : r.s("reason");
            }
            return m("msg", "解除成功");
        });
        on("/teacher/v2/user/group_list", true, r -> {
            Teacher me = me(r);
            List<Map<String, Object>> l = new ArrayList<>();
            JsonObject st = s.find("stations", "id", me.station_id);
            if (st != null && !st.get("group_id").getAsString().isEmpty())
                l.add(m("group_id", st.get("group_id").getAsString(), "name", st.get("name").getAsString()));
            for (JsonElement e : s.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                for (JsonElement mob : g.getAsJsonArray("member_mobiles"))
                    if (mob.getAsString().equals(r.u.mobile)) l.add(m("group_id", g.get("group_id").getAsString(), "name", g.get("name").getAsString()));
            }
            return m("list", l);
        });
        on("/teacher/v2/user/my_station", true, r -> {
            Teacher me = leaderOf(r);
            JsonObject st = s.find("stations", "id", me.station_id);
            List<Teacher> all = s.inStation(me.station_id);
            int[] types = new int[4];
            List<Map<String, Object>> masters = new ArrayList<>();
            for (Teacher t : all) {
                if ("1".equals(t.type) || "2".equals(t.type) || "3".equals(t.type)) types[Integer.parseInt(t.type)]++;
                if (t.is_master != 1) continue;
                List<Map<String, Object>> mem = new ArrayList<>();
                for (Teacher x : s.members(t)) mem.add(member(x));
                Map<String, Object> row = brief(t);
                row.put("member_count", String.valueOf(mem.size()));
                row.put("member", mem);
                masters.add(row);
            }
            int pending = 0;
            for (Apply a : s.masterApplies) if (a.status == 0 && me.station_id.equals(a.station_id)) pending++;
            return m("res", m("id", me.station_id, "name", st.get("name").getAsString(), "title", st.get("title").getAsString(),
                    "head_img", st.get("img").getAsString(), "group_id", st.get("group_id").getAsString(),
                    "all_teacher", String.valueOf(all.size()), "teacher_type1", String.valueOf(types[1]), "teacher_type2", String.valueOf(types[2]),
                    "teacher_type3", String.valueOf(types[3]), "master_count", masters.size(), "master_apply", pending,
                    "list", page(masters, r.i("page", 1), 10)));
        });
        on("/teacher/v2/user/master_apply_list", true, r -> {
            Teacher me = me(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Apply a : s.masterApplies) if (me.is_station_leader == 1 && a.station_id.equals(me.station_id)) l.add(0, applyRow(a));
            return m("list", page(l, r.i("page", 1), 10));
        });
        on("/teacher/v2/user/sure_master_apply", true, r -> {
            Apply a = apply(s.masterApplies, r, false);
            if (a.status != 0) throw new Fail(1, "该申请已处理");
            a.status = 1;
            Teacher t = s.teachers.get(a.t_id);
            t.is_master = 1;
            t.station_id = a.station_id;
            return m("msg", "已同意");
        });
        on("/teacher/v2/user/refuse_master_apply", true, r -> {
            Apply a = apply(s.masterApplies, r, false);
            if (a.status != 0) throw new Fail(1, "该申请已处理");
            a.status = 2;
            a.refuse_reason = r.s("refuse_reason");
            return m("msg", "已拒绝");
        });
        on("/teacher/v2/user/station_prentice_list", true, r -> {
            Teacher me = leaderOf(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Apply a : s.prentices) {
                Teacher mt = s.teachers.get(a.master_id);
                if (mt != null && me.station_id.equals(mt.station_id)) l.add(0, applyRow(a));
            }
            return m("list", page(l, r.i("page", 1), 10));
        });
        on("/teacher/v2/user/my_credential", true, r -> m("res", me(r).cred));
        on("/teacher/v2/user/change_cred_name", true, r -> {
            Map<String, Object> c = me(r).cred;
            if (c == null) throw new Fail(1, "您还没有证书");
            c.put("name", r.need("name", "请输入姓名"));
            c.put("is_change", "1");
            return m("msg", "修改成功");
        });
    }
}
