// Stand-in for the other version's backend (http/network/HttpInterface.java): form fields, ?token=, {errorCode, msg, data}.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.State.m;
import static stubserver.State.money;
import static stubserver.State.page;

class Legacy {
    record Pay(String sn, int user, BigDecimal amount, String kind, String time) {}

    final State s;
    final JsonObject cfg;
    final Map<String, Pay> pays = new LinkedHashMap<>();
    final Map<Integer, String> yx = new HashMap<>();
    final List<Map<String, Object>> agentApplies = new ArrayList<>();

    Legacy(Api api) {
        s = api.s;
        cfg = s.data.getAsJsonObject("legacy");
        account(api);
        agent(api);
        messages(api);
        consult(api);
    }

    static void form(JsonObject b, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            b.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static User user(State s, String token) {
        Integer id = token == null ? null : s.tokens.get(token);
        User u = id == null ? null : s.users.get(id);
        if (u == null) throw new Fail(10106, "登录已失效，请重新登录");
        return u;
    }

    private static void on(Api api, String path, boolean auth, Api.H h) { api.table.put(path, new Api.Route(auth, h, true)); }

    private static Map<String, Object> data(Object d) { return m("data", d); }

    private static int pages(int n, int size) { return Math.max(1, (n + size - 1) / size); }

    private static Map<String, Object> paged(List<?> l, Api.Req r, String pageKey) {
        int size = r.i("pageSize", 10);
        return m("page", pages(l.size(), size), "list", page(l, r.i(pageKey, 1), size));
    }

    private String c(String k) { return cfg.get(k).getAsString(); }

    private String accid(User u) { return String.valueOf(u.id); }

    private String yxToken(User u) { return yx.computeIfAbsent(u.id, k -> new BigInteger(64, s.rnd).toString(16)); }

    private static String authCode(User u) { return String.valueOf(100000 + u.id); }

    private User byCode(String code) {
        for (User u : s.users.values()) if (authCode(u).equals(code)) return u;
        return null;
    }

    private static boolean filled(User u) {
        return !u.gender.isEmpty() && !u.province.isEmpty() && !u.birthday.isEmpty() && u.marriage != 0;
    }

    private boolean paid(String sn) { return Boolean.TRUE.equals(s.pays.get(sn)); }

    private List<User> members(User u) {
        List<User> l = new ArrayList<>();
        for (User x : s.users.values()) if (x.inviter != null && x.inviter == u.id) l.add(x);
        return l;
    }

    private List<Pay> paidBy(User u) {
        List<Pay> l = new ArrayList<>();
        for (Pay p : pays.values()) if (p.user() == u.id && paid(p.sn())) l.add(p);
        return l;
    }

    private BigDecimal commission(Pay p) { return p.amount().multiply(new BigDecimal(c("commission_rate"))).setScale(2, RoundingMode.HALF_UP); }

    // money-ledger rows of the user: member commissions (in) and withdrawals (out)
    private List<Map<String, Object>> commissions(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (User x : members(u))
            for (Pay p : paidBy(x)) l.add(entry(true, commission(p), p.time(), x.nickname + " " + p.kind() + "提成", x.head_img));
        for (Map<String, Object> w : u.withdrawals) l.add(entry(false, (BigDecimal) w.get("amount"), (String) w.get("time"), "提现", u.head_img));
        return l;
    }

    private static Map<String, Object> entry(boolean in, BigDecimal amount, String time, String msg, String image) {
        return m("in", in, "amount", amount, "add_time", time, "msg", msg, "image", image,
                "points", (in ? "+" : "-") + money(amount), "points_type", in ? 1 : 0);
    }

    private static BigDecimal sum(List<Map<String, Object>> l, boolean in) {
        BigDecimal t = BigDecimal.ZERO;
        for (Map<String, Object> e : l) if (e.get("in").equals(in)) t = t.add((BigDecimal) e.get("amount"));
        return t;
    }

    // one month group (date "yyyy-MM"), type 0 all, 1 in, 2 out, children paged
    private Map<String, Object> ledger(List<Map<String, Object>> all, Api.Req r) {
        String month = r.need("date", "请选择月份");
        int type = r.i("type", 0), size = r.i("pageSize", 10);
        List<Map<String, Object>> inMonth = new ArrayList<>(), shown = new ArrayList<>();
        for (Map<String, Object> e : all) if (((String) e.get("add_time")).startsWith(month)) inMonth.add(e);
        inMonth.sort((a, b) -> ((String) b.get("add_time")).compareTo((String) a.get("add_time")));
        for (Map<String, Object> e : inMonth) if (type == 0 || e.get("in").equals(type == 1)) shown.add(e);
        List<Map<String, Object>> kids = page(shown, r.i("pageCurrent", 1), size), groups = new ArrayList<>();
        if (!kids.isEmpty()) groups.add(m("date", month.replace("-", "年"), "income", money2(sum(inMonth, true)),
                "expenditure", money2(sum(inMonth, false)), "list", kids));
        return data(m("typeList", cfg.get("ledger_types"), "page", pages(shown.size(), size), "list", groups));
    }

    private static String money2(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private Map<String, Object> userInfo(User u) {
        List<Map<String, Object>> led = commissions(u);
        BigDecimal points = BigDecimal.ZERO;
        for (Pay p : paidBy(u)) points = points.add(p.amount());
        return m("user_id", u.id, "user_name", u.nickname, "real_name", u.real_name, "phone_num", u.mobile, "image", u.head_img,
                "birthday", u.birthday, "marriage", u.marriage, "gender", u.gender, "province", u.province, "city", u.city,
                "point", String.valueOf(points.intValue()), "new_money", money2(sum(led, true).subtract(sum(led, false))),
                "income", money2(sum(led, true)), "member_count", members(u).size(), "identity_type", u.identity,
                "service_tel", c("service_tel"), "auth_code", authCode(u));
    }

    private void account(Api api) {
        StubServer server = api.server;
        on(api, "/sendSms", false, r -> {
            String phone = r.need("phone", "请输入手机号");
            s.sendSms(phone);
            return m("msg", "发送成功", "data", m("isNewUser", s.byMobile(phone) == null ? 1 : 0));
        });
        on(api, "/login", false, r -> {
            String phone = r.need("phone", "请输入手机号"), mine = r.s("myAuthCode");
            s.checkCode(phone, r.s("verify"), false);
            User u = s.byMobile(phone);
            if (mine != null && !mine.isEmpty()) {
                User to = byCode(mine.trim());
                if (to == null) throw new Fail(1, "认证码不存在");
                if (u != null && u != to) throw new Fail(1, "该手机号已绑定其他账号");
                u = to;
                u.mobile = s.teacher(u).mobile = phone;
            } else if (u == null) {
                u = new User();
                u.mobile = phone;
                User by = byCode(r.s("shareAuthCode"));
                u.inviter = by == null ? null : by.id;
                s.addUser(u);
            }
            s.sms.remove(phone);
            return m("msg", "登录成功", "data", m("token", s.issue(u), "userId", u.id, "yxToken", yxToken(u), "userAccid", accid(u),
                    "isFillIn", filled(u) ? 1 : 0, "nickName", u.nickname, "avatar", u.head_img, "province", u.province,
                    "city", u.city, "gender", u.gender, "birthday", u.birthday, "marriage", u.marriage));
        });
        on(api, "/logout", true, r -> {
            s.tokens.remove(r.s("token"));
            return m("msg", "退出成功");
        });
        on(api, "/refreshUser", true, r -> {
            s.tokens.remove(r.s("token"));
            return data(m("token", s.issue(r.u), "isReadDoc", r.u.readDoc));
        });
        JsonObject info = cfg.getAsJsonObject("app_info");
        on(api, "/readDoc", true, r -> {
            r.u.readDoc = 1;
            return data(m("hideTitle", info.get("hideTitle"), "hideDoc", info.get("hideDoc")));
        });
        on(api, "/getAppInfo", false, r -> data(info));
        on(api, "/checkVersion", false, r -> data(s.config.get("app_version")));
        on(api, "/user/getUserInfo", true, r -> data(m("userInfo", userInfo(r.u))));
        on(api, "/user/userInfo", true, r -> data(m("userInfo", userInfo(r.u))));
        on(api, "/user/editUserInfo", true, r -> {
            User u = r.u;
            Teacher t = s.teacher(u);
            if (has(r, "avatar")) u.head_img = t.head_img = r.s("avatar");
            if (has(r, "username")) u.nickname = t.name = r.s("username").trim();
            if (has(r, "province")) u.province = r.s("province");
            if (has(r, "city")) u.city = r.s("city");
            if (has(r, "gender")) {
                u.gender = r.s("gender");
                if (u.gender.equals("男") || u.gender.equals("女")) u.sex = u.gender.equals("男") ? 0 : 1;
            }
            if (has(r, "birthday")) u.birthday = r.s("birthday");
            u.marriage = r.i("marriage", u.marriage);
            return m("msg", "修改成功");
        });
        on(api, "/user/avatarUpload", true, r -> {
            String url = server.saveUpload(r.raw, r.type, "avatar");
            if (url == null) throw new Fail(1, "请选择图片");
            return m("msg", "上传成功", "data", url);
        });
        on(api, "/user/bindPhoneNumber", true, r -> {
            String old = r.need("oldPhoneNum", "请输入原手机号"), phone = r.need("newPhoneNum", "请输入新手机号");
            if (!old.equals(r.u.mobile)) throw new Fail(1, "原手机号不正确");
            if (s.byMobile(phone) != null) throw new Fail(1, "该手机号已注册");
            s.checkCode(phone, r.s("verify"), true);
            r.u.mobile = s.teacher(r.u).mobile = phone;
            return m("msg", "修改成功");
        });
        on(api, "/user/myQrcode", true, r -> data(s.cfg("qr_code").replace("{uid}", String.valueOf(r.u.id))));
    }

    private static boolean has(Api.Req r, String k) { return r.s(k) != null && !r.s(k).trim().isEmpty(); }

    private void agent(Api api) {
        on(api, "/user/getMyMember", true, r -> {
            List<User> l = members(r.u);
            Comparator<User> by = r.i("type", 2) == 1 ? Comparator.comparing(x -> x.nickname) : Comparator.comparing((User x) -> x.create_time).thenComparing(x -> x.id);
            l.sort("asc".equals(r.s("sort")) ? by : by.reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User x : l) {
                BigDecimal total = BigDecimal.ZERO;
                for (Pay p : paidBy(x)) total = total.add(p.amount());
                rows.add(m("user_id", x.id, "user_name", r.u.remarks.getOrDefault(x.id, ""), "nick_name", x.nickname,
                        "image", x.head_img, "add_time", x.create_time, "total", total.doubleValue()));
            }
            return data(paged(rows, r, "pageCurrent"));
        });
        on(api, "/user/editMemberRemark", true, r -> {
            User x = s.user(r.s("user_id"));
            if (x == null || x.inviter == null || x.inviter != r.u.id) throw new Fail(1, "该会员不存在");
            r.u.remarks.put(x.id, r.s("remark") == null ? "" : r.s("remark").trim());
            return m("msg", "修改成功");
        });
        on(api, "/user/withdrawalApply", true, r -> {
            if (r.u.identity != 3) throw new Fail(1, "正式代理才可使用提现功能");
            BigDecimal amount = amount(r.s("amount")), left = new BigDecimal((String) userInfo(r.u).get("new_money"));
            if (amount.compareTo(left) > 0) throw new Fail(1, "提现金额不能大于总佣金");
            r.u.withdrawals.add(m("amount", amount, "time", State.now()));
            return m("msg", "提现申请已提交");
        });
        on(api, "/user/myIncomeDetails", true, r -> {
            String[] within = {"", State.now().substring(0, 10), State.now().substring(0, 7)};
            String w = within[Math.min(Math.max(r.i("type", 0), 0), 2)];
            List<Map<String, Object>> rows = new ArrayList<>();
            for (User x : members(r.u))
                for (Pay p : paidBy(x))
                    if (p.time().startsWith(w))
                        rows.add(0, m("order_number", p.sn(), "add_time", p.time(), "order_amount", money2(p.amount()),
                                "order_commission", money2(commission(p)), "user_name", x.nickname, "image", x.head_img, "goods_name", p.kind()));
            Map<String, Object> d = paged(rows, r, "pageCurrent");
            d.put("typeList", cfg.get("income_types"));
            return data(d);
        });
        on(api, "/user/myCommissionDetails", true, r -> ledger(commissions(r.u), r));
        on(api, "/user/myPointsDetails", true, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Pay p : paidBy(r.u)) l.add(entry(true, new BigDecimal(p.amount().intValue()), p.time(), p.kind(), r.u.head_img));
            return ledger(l, r);
        });
        on(api, "/user/agentPrivileges", true, r -> {
            JsonElement p = cfg.getAsJsonObject("privileges").get(r.need("type", "参数错误"));
            if (p == null) throw new Fail(1, "参数错误");
            JsonObject d = p.getAsJsonObject().deepCopy();
            d.addProperty("service_tel", c("service_tel"));
            return data(d);
        });
        on(api, "/user/agentApply", true, r -> {
            String name = r.need("name", "请输入姓名"), tel = r.need("tel", "请输入手机号");
            r.u.real_name = name;
            agentApplies.add(m("user_id", r.u.id, "type", r.s("type"), "name", name, "tel", tel, "time", State.now()));
            return m("msg", "申请已提交，请等待审核");
        });
    }

    private static BigDecimal amount(String v) {
        try {
            BigDecimal a = new BigDecimal(v.trim());
            if (a.signum() > 0) return a;
        } catch (RuntimeException ignored) {
        }
        throw new Fail(1, "请输入正确的金额");
    }

    private void messages(Api api) {
        on(api, "/user/getMessageNum", true, r -> {
            int n = 0;
            for (Msg x : r.u.msgs) if (x.status == 0) n++;
            return data(m("num", n));
        });
        on(api, "/user/getMessageCount", true, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : cfg.getAsJsonArray("msg_types")) {
                JsonObject t = e.getAsJsonObject();
                int type = t.get("msg_type").getAsInt(), n = 0;
                Msg last = null;
                for (Msg x : r.u.msgs)
                    if (x.type == type) {
                        last = x;
                        if (x.status == 0) n++;
                    }
                l.add(m("type_name", t.get("type_name"), "msg_type", type, "msg_image", t.get("msg_image"), "count", n,
                        "msg", last == null ? null : row(r.u, last)));
            }
            return data(l);
        });
        on(api, "/user/message", true, r -> {
            for (Msg x : r.u.msgs) x.status = 1;
            return m("msg", "已全部标记为已读");
        });
        on(api, "/user/getMessageList", true, r -> {
            List<Msg> l = new ArrayList<>();
            for (Msg x : r.u.msgs) if (x.type == r.i("msg_type", -1)) l.add(0, x);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Msg x : l) rows.add(row(r.u, x));
            Map<String, Object> d = paged(rows, r, "pageCurrent");
            for (Msg x : page(l, r.i("pageCurrent", 1), r.i("pageSize", 10))) x.status = 1;
            return data(d);
        });
        on(api, "/user/delMessage", true, r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("ids", "请选择需要删除的消息").split(",")));
            if (!r.u.msgs.removeIf(x -> ids.contains(String.valueOf(x.id)))) throw new Fail(1, "消息不存在");
            return m("msg", "删除成功");
        });
    }

    private static Map<String, Object> row(User u, Msg x) {
        return m("message_id", x.id, "mes_txt_id", x.id, "msg_title", x.title, "msg_type", x.type, "is_read", x.status,
                "send_date", x.create_time, "message_detail", x.content, "user_id", u.id, "avatar", "");
    }

    // ---- consultations: the same orders as the main API's; o.pay is the payment sn (null when free) ----

    private static final Teacher NONE = new Teacher();

    static { NONE.id = ""; }

    private Teacher consultant(Order o) { return o.t_id == null ? NONE : s.teachers.get(o.t_id); }

    private Order order(User u, String sn) {
        for (Order o : s.orders) if (o.user == u.id && sn != null && (sn.equals(o.sn) || sn.equals(o.pay))) return o;
        throw new Fail(1, "订单不存在");
    }

    private String orderSn(Order o) { return o.pay != null ? o.pay : o.sn; }

    private boolean unpaid(Order o) { return o.pay != null && !paid(o.pay); }

    private String direction(Order o) {
        if (o.direction != null) return o.direction;
        for (JsonElement e : cfg.getAsJsonArray("consult_types"))
            if (e.getAsJsonObject().get("consultId").getAsInt() == o.type) return e.getAsJsonObject().get("consultName").getAsString();
        return "咨询";
    }

    private BigDecimal price() { return new BigDecimal(c("conPayPrice")); }

    private String newPay(User u, BigDecimal amount, String kind) {
        String sn = "P" + System.currentTimeMillis() + s.next();
        s.pays.put(sn, false);
        pays.put(sn, new Pay(sn, u.id, amount, kind, State.now()));
        return sn;
    }

    // payMethod 2: Alipay order string; else WeChat Pay request (stand-in merchant from data.json)
    private Map<String, Object> payContent(String sn, String method) {
        Pay p = pays.get(sn);
        // In this stub the Alipay order string is unsigned and its values are not URL-encoded. A
        // real Alipay app order string also carries sign and sign_type, and out_trade_no,
        // total_amount and subject sit inside biz_content rather than at the top level.
        if ("2".equals(method))
            return data(m("orderSn", sn, "content", "app_id=" + c("alipay_appid") + "&out_trade_no=" + sn + "&total_amount=" + money2(p.amount()) + "&subject=" + p.kind()));
        // This WeChat Pay app request has no sign field, and its prepayid is the local payment sn.
        // A real WeChat Pay app request uses a prepay_id issued by WeChat Pay and includes a
        // signature over these fields.
        return data(m("orderSn", sn, "content", s.gson.toJson(m("appid", c("wx_appid"), "partnerid", c("wx_partnerid"), "prepayid", sn,
                "package", "Sign=WXPay", "noncestr", new BigInteger(64, s.rnd).toString(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)))));
    }

    private Map<String, Object> room(User u, Order o) {
        if (o.t_id == null) throw new Fail(1, "咨询师尚未接单");
        if (o.team == null) o.team = "team" + o.id;
        return data(m("yxToken", yxToken(u), "userAccid", accid(u), "team_id", o.team));
    }

    private void consult(Api api) {
        on(api, "/info/getInfoPage", false, r -> {
            User u = r.s("token") == null || r.s("token").isEmpty() ? null : user(s, r.s("token"));
            Order now = u == null ? null : s.active(u), nopay = null;
            if (u != null) for (Order o : s.orders) if (o.user == u.id && o.status != 3 && unpaid(o)) nopay = o;
            Teacher t = now == null ? null : consultant(now);
            return data(m("payType", cfg.get("payType"), "conPayPrice", price().doubleValue(), "info", cfg.get("consult_types"),
                    "isRest", cfg.get("isRest"), "restInfo", cfg.get("restInfo"),
                    "nowOrder", now == null ? m("queId", 0) : m("queId", now.id, "queSn", now.sn, "order_sn", orderSn(now),
                            "teamId", now.team == null ? "" : now.team, "consultantId", t.id, "consultantName", t.name, "consultantAvatar", t.head_img, "queContent", now.content, "queDirection", direction(now),
                            "userAccid", accid(u), "consultId", String.valueOf(now.type), "unReadNum", 0),
                    "noPayOrder", nopay == null ? m("orderId", 0) : m("orderId", nopay.id, "orderSn", nopay.pay, "queDirection", direction(nopay),
                            "addTime", nopay.create_time, "orderAmount", pays.get(nopay.pay).amount().doubleValue())));
        });
        on(api, "/info/beforePayInfo", true, r -> payContent(newPay(r.u, price(), "咨询"), r.s("payMethod")));
        on(api, "/info/addConsultQuestion", true, r -> {
            if (s.active(r.u) != null) throw new Fail(1, "您有正在进行中的咨询");
            String content = r.need("content", "请输入问题描述"), sn = r.s("orderSn");
            int payType = cfg.get("payType").getAsInt();
            if (payType == 2) {
                boolean used = false;
                for (Order o : s.orders) used |= sn != null && sn.equals(o.pay);
                Pay p = sn == null ? null : pays.get(sn);
                if (p == null || p.user() != r.u.id || used || !paid(sn)) throw new Fail(1, "订单未支付");
            } else sn = payType == 3 ? newPay(r.u, price(), "咨询") : null;
            Order o = new Order();
            o.id = s.next();
            o.user = r.u.id;
            o.sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.pay = sn;
            o.content = content;
            o.type = r.i("consultId", 0);
            o.direction = r.s("consultName") == null ? direction(o) : r.s("consultName");
            o.create_time = State.now();
            o.since = System.currentTimeMillis();
            s.orders.add(o);
            s.match(o, null);
            if (o.t_id != null) o.team = "team" + o.id;
            return data(m("orderSn", orderSn(o), "queSn", o.sn, "teamId", o.team == null ? "" : o.team, "yxToken", yxToken(r.u), "userAccid", accid(r.u)));
        });
        on(api, "/info/afterPayInfo", true, r -> {
            Order o = order(r.u, r.s("orderSn"));
            if (!unpaid(o)) throw new Fail(1, "该订单无需支付");
            return payContent(o.pay, r.s("payMethod"));
        });
        on(api, "/info/getRewardConf", false, r -> data(cfg.get("reward_conf")));
        on(api, "/info/rewardMoney", true, r -> {
            Order o = order(r.u, r.s("que_sn"));
            JsonObject rc = cfg.getAsJsonObject("reward_conf");
            BigDecimal a = amount(r.s("money"));
            if (a.compareTo(rc.get("min").getAsBigDecimal()) < 0 || a.compareTo(rc.get("max").getAsBigDecimal()) > 0) throw new Fail(1, "打赏金额超出范围");
            String sn = newPay(r.u, a, "打赏");
            o.rewards.add(sn);
            return payContent(sn, r.s("payMethod"));
        });
        on(api, "/info/intoRoom", true, r -> room(r.u, order(r.u, r.s("orderSn"))));
        on(api, "/info/updateCounselorInfo", true, r -> {
            Order o = order(r.u, r.s("queSn"));
            Teacher t = consultant(o);
            if (t == NONE) throw new Fail(1, "咨询师尚未接单");
            return data(m("consultantId", t.id, "consultantName", t.name, "consultantAvatar", t.head_img));
        });
        on(api, "/info/delUnreadNum", true, r -> {
            order(r.u, r.s("queSn"));
            return null;
        });
        on(api, "/info/confirmInfo", true, r -> {
            Order o = order(r.u, r.s("queSn"));
            if (o.status != 1) throw new Fail(1, "咨询未在进行中");
            if ("1".equals(r.s("isFinish"))) {
                if (o.direction == null) s.finish(o, r.u);
                else o.status = 2;
            }
            return null;
        });
        on(api, "/info/finishContent", true, r -> data(m("content", c("finishContent"))));
        on(api, "/info/historyRecord", true, r -> {
            Order o = order(r.u, r.s("queSn"));
            List<Object> l = List.of(m("sendHead", r.u.head_img, "msgCopy", m("msgType", "TEXT", "fromAccount", accid(r.u),
                    "body", o.content, "msgTimestamp", String.valueOf(o.since), "time", "")));
            int size = r.i("pageSize", 10);
            return data(m("page", pages(l.size(), size), "records", page(l, r.i("pageNo", 1), size)));
        });
        on(api, "/user/myConsult", true, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order o : s.orders) {
                if (o.user != r.u.id || o.status == 3) continue;
                Teacher t = consultant(o);
                boolean rewarded = false, done = o.status == 2 || o.status == 4;
                for (String sn : o.rewards) rewarded |= paid(sn);
                String state = unpaid(o) ? "待支付" : !done ? "咨询中" : o.pay == null && o.direction != null ? "免费" : "已支付";
                rows.add(0, m("que_id", o.id, "que_sn", o.sn, "que_direction", direction(o), "que_content", o.content,
                        "consultant_id", t.id, "consultant_name", t.name, "consultant_avatar", t.head_img,
                        "is_buy", unpaid(o) ? 0 : 1, "is_reward", rewarded || o.is_reward == 1 ? 1 : 0, "is_finish", done ? 1 : 0,
                        "team_id", o.team == null ? "" : o.team, "order_amount", money2(o.pay != null ? pays.get(o.pay).amount() : o.fee),
                        "order_sn", orderSn(o), "order_id", o.id, "order_state", state, "add_time", o.create_time));
            }
            return data(paged(rows, r, "pageCurrent"));
        });
    }
}
