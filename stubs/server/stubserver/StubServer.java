// Stand-in for the app's backend (api/API.java, BasicUrl): a small HTTP server on 127.0.0.1 with test hooks (called by tests, never by the app).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.State.*;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StubServer {
    private final HttpServer http;
    private final State state;
    private final Api api;
    private final Path uploads;

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(Paths.get(System.getProperty("haoxue.stub.data", "stubs/server/data.json")), url());
        api = new Api(state, this);
        uploads = Files.createTempDirectory("haoxue-uploads");
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("haoxue.api.url", url());
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        if (url().equals(System.getProperty("haoxue.api.url"))) System.clearProperty("haoxue.api.url");
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/uploads/") && "GET".equals(ex.getRequestMethod())) {
            Path f = uploads.resolve(path.substring(9)).normalize();
            if (f.startsWith(uploads) && Files.isRegularFile(f)) send(ex, 200, "image/jpeg", Files.readAllBytes(f));
            else send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Api.Route route = api.table.get(path);
        if (route == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        boolean legacy = route.legacy();
        synchronized (this) {
            try {
                Api.Req r = new Api.Req();
                r.type = ex.getRequestHeaders().getFirst("Content-Type");
                r.raw = in;
                if (r.type == null || !r.type.startsWith("multipart/")) {
                    String body = new String(in, StandardCharsets.UTF_8).trim();
                    if (legacy) Legacy.form(r.b, body);
                    else if (!body.isEmpty()) r.b = state.gson.fromJson(body, JsonObject.class);
                    if (r.b == null) r.b = new JsonObject();
                }
                if (legacy) Legacy.form(r.b, ex.getRequestURI().getRawQuery());
                if (route.auth()) r.u = legacy ? Legacy.user(state, r.s("token")) : state.auth(r.s("user_id"), r.s("token"));
                Map<String, Object> res = route.h().run(r);
                if (legacy) {
                    out.put("errorCode", 0);
                    out.put("msg", res != null && res.containsKey("msg") ? res.get("msg") : "成功");
                    if (res != null) out.put("data", res.get("data"));
                } else {
                    out.put("error", 0);
                    out.put("msg", "ok");
                    if (res != null) out.putAll(res);
                }
            } catch (Fail f) {
                fail(out, legacy, f.code, f.getMessage());
            } catch (JsonParseException | IllegalStateException | ClassCastException e) {
                fail(out, legacy, 1, "参数错误");
            } catch (Exception e) {
                e.printStackTrace();
                fail(out, legacy, 500, "服务器错误");
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", state.gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(Map<String, Object> out, boolean legacy, int code, String msg) {
        out.clear();
        out.put(legacy ? "errorCode" : "error", code);
        out.put("msg", msg);
        if (legacy) out.put("errorMsg", msg);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    // saves the multipart part `name` and answers the URL this server serves it at
    String saveUpload(byte[] body, String type, String name) throws IOException {
        if (body == null || type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String file = "u" + state.next() + ".jpg";
            Files.write(uploads.resolve(file), content.getBytes(StandardCharsets.ISO_8859_1));
            return url() + "/uploads/" + file;
        }
        return null;
    }

    // ---- test hooks (called by tests, never by the app) ----

    /** The last SMS code "sent" to mobile (also printed to the log). */
    public synchronized String smsCode(String mobile) {
        Sms s = state.sms.get(mobile);
        return s == null ? null : s.code();
    }

    /** Marks a payment paid; get_pay_status then answers success. */
    public synchronized void markPaid(String orderSn) {
        if (!state.pays.containsKey(orderSn)) throw new IllegalArgumentException("unknown order_sn " + orderSn);
        state.pays.put(orderSn, true);
    }

    /** Marks a payment paid and applies it for the user: purpose recharge, ticket, apply or activity (activity id as extra). */
    public synchronized void markPaid(String orderSn, String userId, String cost, String purpose, String... activityId) {
        markPaid(orderSn);
        User u = user(userId);
        BigDecimal c = new BigDecimal(cost);
        switch (purpose) {
            case "recharge" -> {
                u.balance = u.balance.add(c);
                state.wallet(u, 1, 0, c, null);
            }
            case "apply" -> {
                u.apply_pay = 1;
                u.balance = u.balance.add(c);
                state.wallet(u, 1, 0, c, null);
            }
            case "ticket" -> {
                JsonObject t = state.config.getAsJsonObject("live_ticket");
                state.ticket(u, t.get("ticket_id").getAsString(), t, t.get("title").getAsString());
            }
            case "activity" -> {
                JsonObject a = state.find("activities", "id", activityId[0]);
                state.ticket(u, a.get("id").getAsString(), a, a.get("ticket_title").getAsString());
            }
            default -> throw new IllegalArgumentException(purpose);
        }
    }

    /** A counsellor takes the user's matching order now (tId null: the server picks one from the data file). */
    public synchronized void takeOrder(String userId, String tId) {
        Order o = state.active(user(userId));
        if (o == null || o.status != 0) throw new IllegalStateException("no matching order");
        state.match(o, tId);
    }

    /** The counsellor asks to end the session (answered by sure_over). */
    public synchronized void requestOver(String userId) { session(userId).overReq = 1; }

    /** The counsellor asks to hand the user to another counsellor (answered by sure_move). */
    public synchronized void requestMove(String userId) { session(userId).moveReq = 1; }

    /** The user applies to become a master at their station (seen by the station leader in master_apply_list). */
    public synchronized void applyMaster(String userId, String reason) {
        Teacher t = state.teacher(user(userId));
        Apply a = new Apply();
        a.id = state.next();
        a.t_id = t.id;
        a.station_id = t.station_id;
        a.reason = reason;
        a.apply = reason;
        a.create_time = State.now();
        state.masterApplies.add(a);
    }

    /** The server now offers app version versionCode / version (get_c_app_version). */
    public synchronized void appVersion(int versionCode, String version) {
        JsonObject v = state.config.getAsJsonObject("app_version");
        v.addProperty("versionCode", versionCode);
        v.addProperty("version", version);
    }

    private User user(String userId) {
        User u = state.user(userId);
        if (u == null) throw new IllegalArgumentException("unknown user " + userId);
        return u;
    }

    private Order session(String userId) {
        Order o = state.active(user(userId));
        if (o == null || o.status != 1) throw new IllegalStateException("no session in progress");
        return o;
    }
}
