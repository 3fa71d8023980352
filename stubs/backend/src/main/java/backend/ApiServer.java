// Replaces the app's API server: a stand-in for the real server (which can't be had), serving every path the app calls under /prod-api/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP plumbing: routes, token lookup, JSON in and out. Every answer is the app's BaseResponse
 * {code, msg, data} with HTTP 200 (the app turns any non-2xx status into an IOException, and
 * reads a body code of 401 as "signed out"); only unknown paths and server faults get 404/405/500.
 */
public final class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String PREFIX = "/prod-api/";

    private enum Auth { OPTIONAL, USER, USER_OR_REMOVED }

    private record Req(Map<String, String> vars, Map<String, String> query, JsonObject body, String did, Store.Session session, String base) {
        String q(String k) { return query.get(k); }
    }

    private interface Handler { Store.Result handle(Req r); }

    private record Route(String method, String[] parts, Auth auth, Handler handler) {}

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private ApiServer(int port, Billing billing) throws IOException {
        store = new Store(billing);
        Store st = store;
        Auth O = Auth.OPTIONAL, U = Auth.USER;
        // settings: HttpUtils probes app/settings/type/androidv3; ApiService.getAppSettings is annotated with the literal "s"
        route("GET", "app/settings/type/androidv3", O, r -> st.settings(r.base()));
        route("GET", "s", O, r -> st.settings(r.base()));
        route("GET", "plan/query/current", O, r -> st.plans(r.session()));
        route("GET", "plan/query/current-new", O, r -> st.plans(r.session()));
        route("GET", "convert/query", O, r -> st.convertList());
        route("POST", "order/convert/submit", U, r -> st.convertSubmit(r.session(), r.body()));
        // accounts
        route("POST", "consumer/auth/device", O, r -> st.authDevice(r.body(), r.did()));
        route("POST", "consumer/auth/deviceUid", O, r -> st.authDevice(r.body(), r.did()));
        route("POST", "consumer/login", O, r -> st.login(r.body(), r.did()));
        route("POST", "validcode/v2/email/send", O, r -> st.sendEmailCode(Store.str(r.body(), "email"), Store.str(r.body(), "scene")));
        route("GET", "validcode/reg/send/{loginName}", O, r -> st.sendEmailCode(r.vars().get("loginName"), "register"));
        route("GET", "validcode/reset/send/{loginName}", O, r -> st.sendEmailCode(r.vars().get("loginName"), "reset"));
        route("POST", "consumer/register", O, r -> st.register(r.body(), r.session(), r.did()));
        route("PUT", "consumer/resetPwd", O, r -> st.resetPassword(r.body()));
        route("PUT", "consumer/updatePwd", U, r -> st.updatePassword(r.session(), r.q("oldPassword"), r.q("newPassword")));
        route("POST", "consumer/auth/credential", O, r -> st.authCredential(r.body(), r.did()));
        route("POST", "consumer/device/migrate", U, r -> st.migrateDevice(r.session(), r.body()));
        route("GET", "consumer/info", U, r -> st.userInfo(r.session()));
        route("PUT", "consumer/trackingIds", U, r -> st.trackingIds(r.session(), r.body()));
        route("GET", "consumer/input/invit/{invitCode}", U, r -> st.inviteCode(r.session(), r.vars().get("invitCode")));
        // devices
        route("POST", "device/online", Auth.USER_OR_REMOVED, r -> st.deviceOnline(r.session(), r.body()));
        route("GET", "device/list", U, r -> st.deviceList(r.session()));
        route("POST", "device/remove", U, r -> st.removeDevice(r.session(), r.body()));
        // groups and node configs
        route("GET", "group/all", O, r -> st.groups(false));
        route("GET", "node/group-nodes", U, r -> st.groups(true));
        route("GET", "node/list/v2/android/{groupId}", U, r -> st.groupConfig(r.session(), r.vars().get("groupId"), r.q("mode"), r.q("v"), null));
        route("GET", "node/list/v3/android/{groupId}", U, r -> st.groupConfig(r.session(), r.vars().get("groupId"), r.q("mode"), r.q("v"), intOrNull(r.q("dailyFreeCodeVersion"))));
        // content
        route("GET", "app/notice/list/androidv3", O, r -> st.notices());
        route("GET", "app/toolbox/query/android", O, r -> st.toolbox());
        route("GET", "cms/faq/app/{scene}", O, r -> st.faq(r.vars().get("scene"), r.q("appType")));
        route("POST", "app/crash/report", O, r -> st.crashReport(r.session(), r.body()));
        // tasks, daily free, codes
        route("GET", "activity/task/list/android", U, r -> st.taskList(r.session()));
        route("GET", "activity/task/create/{taskId}", U, r -> st.taskCreate(r.session(), r.vars().get("taskId")));
        route("GET", "activity/task/success/{recordId}", U, r -> st.taskSuccess(r.session(), r.vars().get("recordId")));
        route("GET", "activity/task/dur/{code}", U, r -> st.taskDuration(r.session(), r.vars().get("code")));
        route("GET", "activity/task/coupon/{code}", U, r -> st.couponCode(r.session(), r.vars().get("code")));
        route("GET", "activity/task/daily-free/status", U, r -> st.dailyFreeStatus(r.session()));
        route("POST", "activity/task/daily-free/claim", U, r -> st.dailyFreeClaim(r.session()));
        // purchase
        route("GET", "coupon/order/available", U, r -> st.availableCoupons(r.session(), r.q("planId")));
        route("POST", "coupon/order/preview", U, r -> st.previewCoupons(r.session(), r.body()));
        route("POST", "order/submit", U, r -> st.submitOrder(r.session(), r.body()));
        route("GET", "order/query/{orderNo}", U, r -> st.queryOrder(r.session(), r.vars().get("orderNo")));
        route("GET", "purchase-recovery/status", U, r -> st.recoveryStatus(r.session(), "true".equalsIgnoreCase(r.q("triggerPopup"))));
        route("POST", "purchase-recovery/paywall-view-30s", U, r -> st.paywallView(r.session()));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext(PREFIX + "app/page/", this::servePage);
        http.setExecutor(pool);
        http.start();
    }

    private void route(String method, String path, Auth auth, Handler h) { routes.add(new Route(method, path.split("/"), auth, h)); }

    private static Integer intOrNull(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Store.Result result;
        try {
            String path = ex.getRequestURI().getRawPath();
            Route found = null;
            boolean pathKnown = false;
            Map<String, String> vars = new HashMap<>();
            if (path.startsWith(PREFIX)) {
                String[] parts = path.substring(PREFIX.length()).replaceAll("/+$", "").split("/");
                for (Route rt : routes) {
                    Map<String, String> v = match(rt.parts(), parts);
                    if (v == null) continue;
                    pathKnown = true;
                    if (rt.method().equals(ex.getRequestMethod())) { found = rt; vars = v; break; }
                }
            }
            if (found == null) {
                status = pathKnown ? 405 : 404;
                result = Store.err(status, pathKnown ? "method not allowed" : "not found");
            } else {
                result = handle(ex, found, vars);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = Store.err(500, "server error");
        }
        byte[] out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol() + " -> " + status + " code=" + result.code());
    }

    /** The in-app web pages (the toolbox and settings link to them): GET app/page/{name} answers the page's HTML; "coin" is the caller's points page. */
    private void servePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring((PREFIX + "app/page/").length());
        String html = !"GET".equals(ex.getRequestMethod()) ? null
                : "coin".equals(name) ? store.coinPage(query(ex).get("access_token")) : store.page(name);
        int status = html != null ? 200 : "GET".equals(ex.getRequestMethod()) ? 404 : 405;
        byte[] out = (html != null ? html : "<html><body>not found</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol() + " -> " + status);
    }

    private static Map<String, String> match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), decode(parts[i]));
            else if (!p.equals(parts[i])) return null;
        }
        return vars;
    }

    private Store.Result handle(HttpExchange ex, Route rt, Map<String, String> vars) throws IOException {
        String authz = ex.getRequestHeaders().getFirst("Authorization");
        String token = authz == null || authz.isBlank() ? null : authz.trim().replaceFirst("(?i)^Bearer\\s+", "");
        Store.Session session = store.session(token, rt.auth() == Auth.USER_OR_REMOVED);
        if (rt.auth() != Auth.OPTIONAL && session == null) return Store.UNAUTHORIZED;

        Map<String, String> query = query(ex);
        JsonObject body = new JsonObject();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // A form body's fields are read as request parameters, as the query's are.
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(params(text));
        } else if (!text.isBlank()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) return Store.err(400, "请求体应为 JSON 对象");
                body = e.getAsJsonObject();
            } catch (JsonParseException e) {
                return Store.err(400, "请求体不是有效的 JSON");
            }
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
        return rt.handler().handle(new Req(vars, query, body, ex.getRequestHeaders().getFirst("DID"), session, base));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return query;
    }

    // ---------------------------------------------------------------- in-process API

    /** Starts on 127.0.0.1; port 0 picks any free port. Orders are paid through the stand-in's billing, which reports none paid. */
    public static ApiServer start(int port) throws IOException { return new ApiServer(port, null); }

    /** As start(port), with [billing] answering for the orders' payments. */
    public static ApiServer start(int port, Billing billing) throws IOException { return new ApiServer(port, billing); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this email (any purpose), or null. */
    public String lastEmailCode(String email) { return store.lastEmailCode(email); }

    /** The crash reports the app has uploaded, oldest first. */
    public List<JsonObject> crashReports() { return store.crashReports(); }

    /** Announces a newer release [version] in the app settings (as the real server does when one is out). */
    public void publishRelease(String version) { store.publishRelease(version); }

    /** Withdraws every notice, so the notice list comes back empty. */
    public void withdrawNotices() { store.withdrawNotices(); }

    /** Port from system property backend.port, else env BACKEND_PORT, else 8089. */
    static int configuredPort() {
        String p = System.getProperty("backend.port");
        if (p == null || p.isBlank()) p = System.getenv("BACKEND_PORT");
        return p == null || p.isBlank() ? 8089 : Integer.parseInt(p.trim());
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(configuredPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + PREFIX);
    }
}
