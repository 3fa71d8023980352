// Replaces the app's API server: a stand-in for the real server (which can't be had); this is its in-memory state and rules.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** Accounts, sessions, devices, codes, tasks, coupons and orders, all in memory. Every public method is synchronized. */
final class Store {
    /** The app's BaseResponse: code, msg, data. */
    record Result(int code, String msg, Object data) {}

    static Result ok(Object data) { return new Result(200, "success", data); }
    static Result err(int code, String msg) { return new Result(code, msg, null); }

    static final Result UNAUTHORIZED = err(401, "未登录或登录已过期");
    static final String AUTO = "自动选择";
    private static final long MINUTE = 60_000L, DAY = 86_400_000L, ONLINE_WINDOW = 3 * MINUTE, CODE_TTL = 10 * MINUTE;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String INVITE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE);

    static final class Account {
        long id; String userNo, email, salt, passHash, memType, inviteCode, credential, durType = "free";
        long parentUserId, regAt, expireAt; boolean paid; Long firstPayAt, lastPayAt; int coin;
        final Map<String, Device> devices = new LinkedHashMap<>();
        String dailyClaimDay; long dailyFreeUntil; JsonObject tracking = new JsonObject();
        boolean seenPaywall, recoveryPopupShown; long recoveryWindowStart; Long recoveryCouponId;
    }
    static final class Device { String id, type; long firstUse, lastConnect, lastHeartbeat; }
    static final class Session { String token, deviceId; long userId; boolean removed; }
    static final class Order {
        String orderNo, payType, payMode; long userId, planId, createdAt; Long paidAt; boolean paid;
        BigDecimal amount, discount, payable; List<Long> couponIds;
    }
    static final class UserCoupon { long id, userId, templateId, issuedAt; boolean used; }
    private record EmailCode(String code, long sentAt) {}
    private static final class TaskRecord { long id, userId, taskId, doneAt; boolean done; }

    /** Payment goes through a billing service; this stand-in hands out a checkout URL and never reports a payment. */
    static final class StandInBilling implements Billing {
        private final String base;
        StandInBilling(String base) { this.base = base; }
        public String checkoutUrl(String orderNo, String amount) { return base + "?orderNo=" + orderNo + "&amount=" + amount; }
        public boolean isPaid(String orderNo) { return false; }
    }

    private final JsonObject data, settings;
    private final String minVersion;
    private final int deviceLimit;
    private final Billing billing;
    private final SecureRandom rnd = new SecureRandom();
    private long seq = 10000;

    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>(), byInvite = new HashMap<>(), byCredential = new HashMap<>();
    private final Map<String, Long> deviceOwner = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, EmailCode> emailCodes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<Long, TaskRecord> taskRecords = new LinkedHashMap<>();
    private final Map<Long, UserCoupon> coupons = new LinkedHashMap<>();
    private final Map<Long, Integer> templateIssued = new HashMap<>();
    private final Map<String, Set<Long>> codeUses = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> crashReports = new ArrayList<>();

    /** [billing] answers for the orders' payments; null leaves them to the stand-in's, which reports none. */
    Store(Billing billing) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            if (in == null) throw new IllegalStateException("backend/data.json missing from the class path");
            JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            reader.setLenient(true); // the file starts with a // comment line
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        settings = data.getAsJsonObject("settings");
        String mv = System.getProperty("backend.minVersion", System.getenv("BACKEND_MIN_VERSION"));
        minVersion = mv != null && !mv.isBlank() ? mv : str(data, "minVersion");
        // "host:port,…" names the nodes' servers, in data.json's order group by group; the nodes
        // past the list keep data.json's.
        String ns = System.getProperty("backend.nodeServers", System.getenv("BACKEND_NODE_SERVERS"));
        if (ns != null && !ns.isBlank()) {
            String[] servers = ns.split(",");
            int i = 0;
            for (JsonElement g : data.getAsJsonArray("groups"))
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("outbounds")) {
                    if (i == servers.length) break;
                    String server = servers[i++].trim();
                    int colon = server.lastIndexOf(':');
                    o.getAsJsonObject().addProperty("server", server.substring(0, colon));
                    o.getAsJsonObject().addProperty("server_port", Integer.parseInt(server.substring(colon + 1)));
                }
        }
        deviceLimit = data.get("deviceLimit").getAsInt();
        this.billing = billing != null ? billing : new StandInBilling(str(settings, "payUrl"));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Long lng(JsonObject o, String k) {
        try { String s = str(o, k); return s == null ? null : Long.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }
    private static String lower(String s) { return s == null ? null : s.trim().toLowerCase(Locale.ROOT); }
    private static long now() { return System.currentTimeMillis(); }
    private static String today() { return LocalDate.now(ZONE).toString(); }
    private static String fmt(Long ms) { return ms == null || ms <= 0 ? null : TIME.format(Instant.ofEpochMilli(ms)); }
    private String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); return toHex(b); }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String digest(String algo, String s) {
        try { return toHex(MessageDigest.getInstance(algo).digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** Compares dotted versions numerically, ignoring a leading "v": "3.1.1" vs "v3.0.9" → 1. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("[^0-9]+"), y = b.replaceFirst("^[vV]", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private JsonObject findById(String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (id != null && id.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private boolean active(Account a) { return a.expireAt > now(); }
    private boolean payActive(Account a) { return a.paid && "pay".equals(a.durType) && active(a); }
    private boolean claimedToday(Account a) { return today().equals(a.dailyClaimDay); }

    private void addTime(Account a, long ms, String durType) {
        if ("pay".equals(durType) || !payActive(a)) a.durType = durType;
        a.expireAt = Math.max(now(), a.expireAt) + ms;
    }

    Account account(Session s) { return accounts.get(s.userId); }

    // ---------------------------------------------------------------- accounts and sessions

    synchronized Session session(String token, boolean allowRemoved) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || (s.removed && !allowRemoved) ? null : s;
    }

    private Account newAccount(String memType, JsonObject req) {
        Account a = new Account();
        a.id = ++seq;
        a.userNo = String.valueOf(88_000_000L + a.id);
        a.memType = memType;
        a.regAt = now();
        do { StringBuilder sb = new StringBuilder(); for (int i = 0; i < 6; i++) sb.append(INVITE_CHARS.charAt(rnd.nextInt(INVITE_CHARS.length()))); a.inviteCode = sb.toString(); }
        while (byInvite.containsKey(a.inviteCode));
        a.credential = hex(16);
        for (String k : new String[]{"postId", "ttId", "clickid"}) if (str(req, k) != null) a.tracking.addProperty(k, str(req, k));
        accounts.put(a.id, a);
        byInvite.put(a.inviteCode, a);
        byCredential.put(a.credential, a);
        return a;
    }

    private void setPassword(Account a, String pw) { a.salt = hex(8); a.passHash = digest("SHA-256", a.salt + ":" + pw); }
    private boolean checkPassword(Account a, String pw) { return a.passHash != null && pw != null && a.passHash.equals(digest("SHA-256", a.salt + ":" + pw)); }

    /** The device id the app identifies itself by: device_u_id in the body, else the DID header, else deviceInfo.deviceNo. */
    private static String deviceId(JsonObject b, String did) {
        String id = str(b, "device_u_id");
        if (blank(id)) id = did;
        if (blank(id) && b.get("deviceInfo") instanceof JsonObject di) id = str(di, "deviceNo");
        return blank(id) ? null : id.trim();
    }

    private static String deviceType(JsonObject b) {
        String t = b.get("deviceInfo") instanceof JsonObject di ? str(di, "type") : str(b, "type");
        return blank(t) ? "android" : t;
    }

    private void detachDevice(Account owner, String deviceId) {
        owner.devices.remove(deviceId);
        sessions.values().removeIf(s -> s.userId == owner.id && deviceId.equals(s.deviceId));
    }

    /** Binds the device to the account and opens a session; null when the account is at its device limit. */
    private Session signIn(Account a, String deviceId, String type, boolean enforceLimit) {
        if (deviceId != null) {
            if (!a.devices.containsKey(deviceId)) {
                if (enforceLimit && a.devices.size() >= deviceLimit) return null;
                Long prev = deviceOwner.get(deviceId);
                if (prev != null && prev != a.id) detachDevice(accounts.get(prev), deviceId);
                Device d = new Device();
                d.id = deviceId; d.type = type; d.firstUse = now();
                a.devices.put(deviceId, d);
            }
            deviceOwner.put(deviceId, a.id);
        }
        Session s = new Session();
        s.token = hex(16); s.userId = a.id; s.deviceId = deviceId;
        sessions.put(s.token, s);
        return s;
    }

    private Map<String, Object> userInfo(Account a) {
        long remain = Math.max(0, a.expireAt - now());
        String name = a.email != null ? a.email : "guest" + a.userNo;
        return m("id", a.id, "userNo", a.userNo, "userName", name, "nickName", name, "memType", a.memType,
                "phone", null, "email", a.email, "parentUserId", a.parentUserId,
                "parentUserType", a.parentUserId > 0 ? "consumer" : null, "inviterCode", a.inviteCode, "isProxy", false,
                "link", a.credential, "nodePwd", null, "isPay", a.paid ? "1" : "0", "regDate", fmt(a.regAt),
                "expireDate", fmt(a.expireAt), "durType", a.durType, "firstPayTime", fmt(a.firstPayAt),
                "lastPayTime", fmt(a.lastPayAt), "isExpire", remain <= 0, "remainTime", remain, "balance", 0,
                "coin", a.coin, "config", m("isShowLog", false), "deviceNum", String.valueOf(deviceLimit));
    }

    private Result auth(Session s) { return ok(m("access_token", s.token, "user", userInfo(accounts.get(s.userId)))); }

    /** consumer/auth/deviceUid and consumer/auth/device: sign = md5(uid + "@" + first six chars of uid), as the app computes it. */
    synchronized Result authDevice(JsonObject b, String did) {
        String uid = deviceId(b, did), sign = str(b, "sign");
        if (uid == null || uid.length() < 6 || sign == null || !sign.equalsIgnoreCase(digest("MD5", uid + "@" + uid.substring(0, 6))))
            return err(403, "签名无效");
        Long owner = deviceOwner.get(uid);
        Account a = owner != null ? accounts.get(owner) : newAccount("0", b);
        return auth(signIn(a, uid, deviceType(b), false));
    }

    synchronized Result login(JsonObject b, String did) {
        String user = lower(str(b, "username")), pw = str(b, "password");
        if (blank(user) || blank(pw)) return err(600, "账号或密码错误");
        Account a = byEmail.get(user);
        if (a == null) return err(603, "账号不存在");
        if (!checkPassword(a, pw)) return err(600, "账号或密码错误");
        Session s = signIn(a, deviceId(b, did), deviceType(b), true);
        return s == null ? err(601, "该账号登录设备已达上限（" + deviceLimit + " 台），请先在其他设备移除") : auth(s);
    }

    synchronized Result sendEmailCode(String rawEmail, String scene) {
        String email = lower(rawEmail);
        if (blank(email) || !EMAIL.matcher(email).matches()) return err(604, "请输入正确的邮箱");
        String purpose = "reset".equalsIgnoreCase(scene == null ? "" : scene.trim()) ? "reset" : "register";
        if (purpose.equals("register") && byEmail.containsKey(email)) return err(605, "该邮箱已注册");
        if (purpose.equals("reset") && !byEmail.containsKey(email)) return err(606, "用户名不存在");
        EmailCode old = emailCodes.get(email + "|" + purpose);
        if (old != null && now() - old.sentAt() < MINUTE) return err(601, "请60秒后再发送，操作频繁");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        emailCodes.put(email + "|" + purpose, new EmailCode(code, now()));
        lastCode.put(email, code);
        System.out.println("[email] to=" + email + " purpose=" + purpose + " code=" + code);
        return new Result(200, "验证码已发送", null);
    }

    private boolean takeCode(String email, String purpose, String code) {
        EmailCode c = emailCodes.get(email + "|" + purpose);
        if (c == null || code == null || now() - c.sentAt() > CODE_TTL || !c.code().equals(code.trim())) return false;
        emailCodes.remove(email + "|" + purpose);
        return true;
    }

    synchronized String lastEmailCode(String email) { return lastCode.get(lower(email)); }

    /**
     * Registers a new email account, or binds email and password to the caller's guest account (BindEmail uses the same call).
     * A wrong or expired code is 604 for a registration and 608 for a bind, the codes each screen reads as one.
     */
    synchronized Result register(JsonObject b, Session caller, String did) {
        String email = lower(str(b, "username")), pw = str(b, "password");
        if (blank(email)) return err(600, "请输入邮箱");
        if (!EMAIL.matcher(email).matches()) return err(601, "邮箱格式不正确");
        if (byEmail.containsKey(email)) return err(602, "该邮箱已注册");
        if (blank(pw)) return err(603, "密码不能为空");
        if (pw.length() < 6 || pw.length() > 32) return err(605, "密码长度需为 6-32 位");
        Account guest = caller == null ? null : account(caller);
        boolean bind = guest != null && "0".equals(guest.memType);
        if (!takeCode(email, "register", str(b, "code"))) return err(bind ? 608 : 604, "验证码错误或已过期");
        Account a = bind ? guest : newAccount("1", b);
        a.email = email;
        a.memType = "1";
        setPassword(a, pw);
        byEmail.put(email, a);
        return auth(signIn(a, deviceId(b, did), deviceType(b), false));
    }

    synchronized Result resetPassword(JsonObject b) {
        String email = lower(str(b, "loginName")), pw = str(b, "password"), code = str(b, "code");
        if (blank(email) || blank(pw) || blank(code)) return err(600, "账号/密码不能为空");
        Account a = byEmail.get(email);
        if (a == null) return err(606, "用户名不存在");
        if (pw.length() < 6 || pw.length() > 32) return err(605, "密码长度需为 6-32 位");
        if (!takeCode(email, "reset", code)) return err(608, "验证码错误或已过期");
        setPassword(a, pw);
        return ok("重置成功");
    }

    synchronized Result updatePassword(Session s, String oldPw, String newPw) {
        Account a = account(s);
        if (a.passHash == null) return err(600, "当前账号未设置密码，请先绑定邮箱");
        if (!checkPassword(a, oldPw)) return err(600, "原密码错误");
        if (newPw == null || newPw.length() < 6 || newPw.length() > 32) return err(605, "密码长度需为 6-32 位");
        setPassword(a, newPw);
        return ok("修改成功");
    }

    /** The credential is the account's `link` value, which the app encodes in its credential QR code. */
    synchronized Result authCredential(JsonObject b, String did) {
        Account a = byCredential.get(str(b, "credential") == null ? "" : str(b, "credential").trim());
        if (a == null) return err(606, "凭证无效");
        Session s = signIn(a, blank(did) ? null : did.trim(), "android", true);
        return s == null ? err(601, "该账号登录设备已达上限（" + deviceLimit + " 台），请先在其他设备移除") : auth(s);
    }

    /** Moves the account's record of the old device id (mach_id) to the new device UUID. */
    synchronized Result migrateDevice(Session s, JsonObject b) {
        String newId = str(b, "deviceUId"), oldId = str(b, "o_device_id");
        if (blank(newId)) return err(400, "缺少设备号");
        Account a = account(s);
        Device d = blank(oldId) || oldId.equals(newId) ? null : a.devices.remove(oldId);
        if (d != null) deviceOwner.remove(oldId);
        else d = a.devices.get(newId);
        if (d == null) { d = new Device(); d.type = "android"; d.firstUse = now(); }
        Long prev = deviceOwner.get(newId);
        if (prev != null && prev != a.id) detachDevice(accounts.get(prev), newId);
        d.id = newId;
        a.devices.put(newId, d);
        deviceOwner.put(newId, a.id);
        for (Session x : sessions.values()) if (x.userId == a.id && oldId != null && oldId.equals(x.deviceId)) x.deviceId = newId;
        return ok("迁移成功");
    }

    synchronized Result userInfo(Session s) { return ok(userInfo(account(s))); }

    synchronized Result trackingIds(Session s, JsonObject b) {
        JsonObject t = account(s).tracking;
        for (String k : new String[]{"postId", "ttId", "clickid"}) if (str(b, k) != null) t.addProperty(k, str(b, k));
        return ok(t.deepCopy());
    }

    // ---------------------------------------------------------------- devices

    synchronized Result deviceOnline(Session s, JsonObject b) {
        Account a = account(s);
        if (s.deviceId == null && !blank(str(b, "deviceNo"))) {
            s.deviceId = str(b, "deviceNo").trim();
            if (!a.devices.containsKey(s.deviceId) && a.devices.size() < deviceLimit) {
                Long prev = deviceOwner.get(s.deviceId);
                if (prev != null && prev != a.id) detachDevice(accounts.get(prev), s.deviceId);
                Device d = new Device(); d.id = s.deviceId; d.type = deviceType(b); d.firstUse = now();
                a.devices.put(d.id, d);
                deviceOwner.put(d.id, a.id);
            }
        }
        Device d = s.deviceId == null ? null : a.devices.get(s.deviceId);
        if (s.removed || d == null) {
            sessions.remove(s.token); // told once that it was removed; the token ends here
            return ok(m("isRemove", true, "deviceNum", a.devices.size(), "deviceLimit", deviceLimit));
        }
        d.lastHeartbeat = now();
        return ok(m("isRemove", false, "deviceNum", a.devices.size(), "deviceLimit", deviceLimit));
    }

    synchronized Result deviceList(Session s) {
        List<Map<String, Object>> list = new ArrayList<>();
        account(s).devices.values().stream()
                .sorted(Comparator.comparingLong((Device d) -> Math.max(d.lastHeartbeat, Math.max(d.lastConnect, d.firstUse))).reversed())
                .forEach(d -> {
                    boolean online = now() - d.lastHeartbeat < ONLINE_WINDOW;
                    list.add(m("deviceId", d.id, "deviceType", d.type, "useTime", d.firstUse,
                            "lastConnectTime", d.lastConnect > 0 ? d.lastConnect : null,
                            "lastHeartbeatTime", d.lastHeartbeat > 0 ? d.lastHeartbeat : null,
                            "heartbeatTime", d.lastHeartbeat > 0 ? d.lastHeartbeat : null, "online", online, "isOnline", online));
                });
        return ok(list);
    }

    synchronized Result removeDevice(Session s, JsonObject b) {
        String target = str(b, "deviceNo");
        if (blank(target)) return err(400, "缺少设备号");
        if (target.equals(s.deviceId) || target.equals(str(b, "currentDeviceNo"))) return err(400, "不能移除当前设备");
        Account a = account(s);
        if (a.devices.remove(target) == null) return err(404, "设备不存在");
        deviceOwner.remove(target);
        for (Session x : sessions.values()) if (x.userId == a.id && target.equals(x.deviceId)) x.removed = true;
        return ok(true);
    }

    // ---------------------------------------------------------------- groups and node configs

    /** The settings; a link to one of this server's pages ("app/page/...") is given under [base], the address the caller reached. */
    synchronized Result settings(String base) {
        JsonObject out = settings.deepCopy();
        for (String k : settings.keySet()) {
            String v = str(settings, k);
            if (v != null && v.startsWith("app/page/")) out.addProperty(k, base + v);
        }
        return ok(out);
    }

    private Map<String, Object> group(JsonObject g, boolean withNodes) {
        List<Map<String, Object>> nodes = null;
        if (withNodes) {
            nodes = new ArrayList<>();
            nodes.add(m("tag", AUTO, "type", "urltest", "urlTestTime", 0L, "urlTestDelay", 0));
            for (JsonElement o : g.getAsJsonArray("outbounds"))
                nodes.add(m("tag", str(o.getAsJsonObject(), "tag"), "type", str(o.getAsJsonObject(), "type"), "urlTestTime", 0L, "urlTestDelay", 0));
        }
        return m("id", str(g, "id"), "groupName", str(g, "groupName"), "iconUrl", str(g, "iconUrl"),
                "isDefault", g.get("isDefault").getAsInt(), "icon", str(g, "icon"), "selectorTag", str(g, "groupName"),
                "selected", AUTO, "selectable", true, "nodes", nodes);
    }

    synchronized Result groups(boolean withNodes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("groups")) list.add(group(g.getAsJsonObject(), withNodes));
        return ok(withNodes ? m("groups", list) : list);
    }

    /** node/list/v2|v3: the group's sing-box config as a String, or 831 / 800 / 801 / 802 as ConnectCallback reads them. */
    synchronized Result groupConfig(Session s, String groupId, String mode, String v, Integer dailyFreeCodeVersion) {
        String required = minVersion;
        if (settings.get("forceUpdate").getAsBoolean() && compareVersions(str(settings, "version"), required) > 0) required = str(settings, "version");
        if (required != null && compareVersions(blank(v) ? "0" : v, required) < 0) return err(831, "当前版本过低，请升级到 " + required + " 或更高版本");
        JsonObject g = findById("groups", "id", groupId);
        if (g == null) return err(404, "线路不存在");
        Account a = account(s);
        if (g.get("vip").getAsBoolean() && !active(a)) {
            if (dailyFreeCodeVersion == null || a.paid) return err(800, "会员已过期，请续费后使用");
            return claimedToday(a) ? err(802, "今日免费时长已用完") : err(801, "可领取今日免费时长");
        }
        Device d = s.deviceId == null ? null : a.devices.get(s.deviceId);
        if (d != null) d.lastConnect = now();
        return ok(singBoxConfig(g, "global".equalsIgnoreCase(mode == null ? "" : mode.trim())));
    }

    private String singBoxConfig(JsonObject g, boolean global) {
        String sel = str(g, "groupName");
        JsonObject dnsCfg = data.getAsJsonObject("dns");
        List<String> tags = new ArrayList<>();
        List<Object> outbounds = new ArrayList<>();
        for (JsonElement o : g.getAsJsonArray("outbounds")) tags.add(str(o.getAsJsonObject(), "tag"));
        List<String> selectorMembers = new ArrayList<>(List.of(AUTO));
        selectorMembers.addAll(tags);
        outbounds.add(m("type", "selector", "tag", sel, "outbounds", selectorMembers, "default", AUTO, "interrupt_exist_connections", true));
        outbounds.add(m("type", "urltest", "tag", AUTO, "outbounds", tags, "url", str(settings, "nodeTestUrl"), "interval", "10m", "tolerance", 50));
        for (JsonElement o : g.getAsJsonArray("outbounds")) outbounds.add(o.deepCopy());
        outbounds.add(m("type", "direct", "tag", "direct"));

        List<Object> dnsRules = new ArrayList<>(List.of(m("outbound", "any", "server", "dns-local")));
        List<Object> ruleSets = new ArrayList<>();
        List<Object> rules = new ArrayList<>(List.of(
                m("action", "sniff"),
                m("protocol", "dns", "action", "hijack-dns"),
                m("ip_is_private", true, "outbound", "direct"),
                m("clash_mode", "direct", "outbound", "direct"),
                m("clash_mode", "global", "outbound", sel)));
        // Both modes are in every config, so the app can switch the running core between them;
        // the mode asked for is the one the core starts in.
        ruleSets.add(m("type", "inline", "tag", "direct-sites", "rules", List.of(m("domain_suffix", data.getAsJsonArray("directDomainSuffixes")))));
        rules.add(m("clash_mode", "rule", "rule_set", "direct-sites", "outbound", "direct"));
        dnsRules.add(m("clash_mode", "rule", "rule_set", "direct-sites", "server", "dns-local"));
        Map<String, Object> config = m(
                "log", m("level", "warn", "timestamp", true),
                "experimental", m("clash_api", m("external_controller", "127.0.0.1:9090", "default_mode", global ? "global" : "rule"),
                        "cache_file", m("enabled", true)),
                "dns", m("independent_cache", true,
                        "servers", List.of(m("tag", "dns-remote", "address", str(dnsCfg, "remote"), "detour", sel),
                                m("tag", "dns-local", "address", str(dnsCfg, "local"), "detour", "direct")),
                        "rules", dnsRules, "final", "dns-remote", "fakeip", m("enabled", false)),
                "inbounds", List.of(m("type", "tun", "tag", "tun-in", "address", List.of("172.19.0.1/30", "fdfe:dcba:9876::1/126"),
                        "mtu", 9000, "auto_route", true, "strict_route", true, "stack", "mixed")),
                "outbounds", outbounds,
                "route", m("auto_detect_interface", true, "rule_set", ruleSets, "rules", rules, "final", sel));
        return ApiServer.GSON.toJson(config);
    }

    // ---------------------------------------------------------------- static lists

    private List<JsonElement> list(String key) {
        List<JsonElement> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.deepCopy()));
        return out;
    }

    synchronized Result notices() { return ok(list("notices")); }
    synchronized void withdrawNotices() { data.add("notices", new JsonArray()); }
    synchronized Result toolbox() { return ok(list("toolbox")); }
    synchronized Result convertList() { return ok(list("convertItems")); }

    synchronized Result faq(String scene, String appType) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : list("faqs")) {
            JsonObject f = e.getAsJsonObject();
            if (String.valueOf(scene).equals(str(f, "scene")) && (blank(appType) || appType.equals(str(f, "appType")))) out.add(f);
        }
        out.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("sortNum").getAsInt()));
        return ok(out);
    }

    // ---------------------------------------------------------------- tasks, daily free, codes, points

    private int completions(Account a, JsonObject task) {
        long id = task.get("id").getAsLong();
        boolean daily = "day".equals(str(task, "cycleType"));
        int n = 0;
        for (TaskRecord r : taskRecords.values())
            if (r.userId == a.id && r.taskId == id && r.done
                    && (!daily || LocalDate.ofInstant(Instant.ofEpochMilli(r.doneAt), ZONE).toString().equals(today()))) n++;
        return n;
    }

    private String complete(Account a, TaskRecord r, JsonObject task) {
        r.done = true;
        r.doneAt = now();
        int value = task.get("taskValue").getAsInt();
        if ("dur".equals(str(task, "taskValueType"))) { addTime(a, value * MINUTE, "free"); return "任务完成，获得 " + value + " 分钟时长"; }
        a.coin += value;
        return "任务完成，获得 " + value + " 积分";
    }

    synchronized Result taskList(Session s) {
        Account a = account(s);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int count = completions(a, e.getAsJsonObject());
            boolean done = count >= t.get("cycleCount").getAsInt();
            t.remove("instant");
            t.addProperty("taskCount", count);
            t.addProperty("status", done ? 1 : 0);
            t.addProperty("disable", done);
            t.addProperty("reward", t.get("taskValue").getAsString());
            t.addProperty("completed", done);
            out.add(t);
        }
        return ok(out);
    }

    private TaskRecord newRecord(Account a, JsonObject task) {
        TaskRecord r = new TaskRecord();
        r.id = ++seq; r.userId = a.id; r.taskId = task.get("id").getAsLong();
        taskRecords.put(r.id, r);
        return r;
    }

    synchronized Result taskCreate(Session s, String taskId) {
        JsonObject task = findById("tasks", "id", taskId);
        if (task == null) return err(404, "任务不存在");
        Account a = account(s);
        if (completions(a, task) >= task.get("cycleCount").getAsInt()) return err(830, "任务次数已完成");
        TaskRecord r = newRecord(a, task);
        if (task.get("instant").getAsBoolean()) complete(a, r, task);
        return ok(m("recordId", r.id, "taskType", str(task, "taskType"), "status", r.done ? 1 : 0));
    }

    synchronized Result taskSuccess(Session s, String recordId) {
        Account a = account(s);
        TaskRecord r;
        try { r = taskRecords.get(Long.parseLong(recordId)); } catch (NumberFormatException e) { r = null; }
        if (r == null || r.userId != a.id) return err(404, "任务记录不存在");
        JsonObject task = findById("tasks", "id", String.valueOf(r.taskId));
        if (r.done || completions(a, task) >= task.get("cycleCount").getAsInt()) return err(830, "任务次数已完成");
        return ok(complete(a, r, task));
    }

    /** activity/task/dur/{code}: {code} is the taskType of a task to complete in one step. */
    synchronized Result taskDuration(Session s, String code) {
        JsonObject task = null;
        for (JsonElement e : data.getAsJsonArray("tasks")) if (e.getAsJsonObject().get("taskType").getAsString().equals(code)) task = e.getAsJsonObject();
        if (task == null) return err(404, "任务不存在");
        Account a = account(s);
        if (completions(a, task) >= task.get("cycleCount").getAsInt()) return err(830, "任务次数已完成");
        return ok(complete(a, newRecord(a, task), task));
    }

    private Map<String, Object> dailyStatus(Account a) {
        boolean claimed = claimedToday(a);
        long untilTomorrow = (LocalDate.now(ZONE).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli() - now()) / 1000;
        return m("claimedCount", claimed ? 1 : 0, "quotaTotal", 1, "claimed", claimed, "available", !claimed && !payActive(a),
                "remainSeconds", claimed ? untilTomorrow : 0L, "durationMinutes", data.get("dailyFreeMinutes").getAsInt(),
                "expireDate", claimed ? fmt(a.dailyFreeUntil) : null);
    }

    synchronized Result dailyFreeStatus(Session s) { return ok(dailyStatus(account(s))); }

    synchronized Result dailyFreeClaim(Session s) {
        Account a = account(s);
        if (claimedToday(a)) return err(810, "今日已领取，明天再来");
        if (payActive(a)) return err(811, "会员有效期内无需领取");
        addTime(a, data.get("dailyFreeMinutes").getAsInt() * MINUTE, "free");
        a.dailyClaimDay = today();
        a.dailyFreeUntil = a.expireAt;
        return new Result(200, "领取成功", dailyStatus(a));
    }

    synchronized Result inviteCode(Session s, String code) {
        Account a = account(s), inviter = byInvite.get(code == null ? "" : code.trim().toUpperCase(Locale.ROOT));
        if (inviter == null) return err(820, "邀请码不存在");
        if (inviter.id == a.id) return err(821, "不能填写自己的邀请码");
        if (a.parentUserId != 0) return err(822, "已填写过邀请码");
        int points = data.get("inviteRewardPoints").getAsInt();
        a.parentUserId = inviter.id;
        a.coin += points;
        inviter.coin += points;
        return ok("填写成功，获得 " + points + " 积分");
    }

    /** 0 when the account may get one more coupon of the template, else 852 (none left) or 853 (per-user limit). */
    private int canIssue(Account a, long templateId) {
        JsonObject t = findById("couponTemplates", "templateId", String.valueOf(templateId));
        if (t == null || templateIssued.getOrDefault(templateId, 0) >= t.get("totalQuantity").getAsInt()) return 852;
        long mine = coupons.values().stream().filter(c -> c.userId == a.id && c.templateId == templateId).count();
        return mine >= t.get("perUserLimit").getAsInt() ? 853 : 0;
    }

    private UserCoupon issue(Account a, long templateId) {
        UserCoupon c = new UserCoupon();
        c.id = ++seq; c.userId = a.id; c.templateId = templateId; c.issuedAt = now();
        coupons.put(c.id, c);
        templateIssued.merge(templateId, 1, Integer::sum);
        return c;
    }

    /** activity/task/coupon/{code}: redeem codes from the data file (days, points and/or an order coupon). */
    synchronized Result couponCode(Session s, String rawCode) {
        String code = rawCode == null ? "" : rawCode.trim().toUpperCase(Locale.ROOT);
        JsonObject c = findById("couponCodes", "code", code);
        if (c == null) return err(840, "兑换码不存在");
        if (LocalDate.parse(str(c, "expireDate")).isBefore(LocalDate.now(ZONE))) return err(850, "兑换码已过期");
        Account a = account(s);
        Set<Long> users = codeUses.computeIfAbsent(code, k -> new HashSet<>());
        if (users.contains(a.id)) return err(841, "您已使用过该兑换码");
        if (users.size() >= c.get("maxUses").getAsInt()) return err(841, "兑换码已被领完");
        Long templateId = lng(c, "templateId");
        if (templateId != null) {
            int why = canIssue(a, templateId);
            if (why != 0) return err(why, why == 852 ? "优惠券已发完" : "已领取过该优惠券");
            issue(a, templateId);
        }
        int days = c.get("days").getAsInt(), points = c.get("points").getAsInt();
        if (days > 0) addTime(a, days * DAY, "free");
        a.coin += points;
        users.add(a.id);
        return ok("兑换成功");
    }

    synchronized Result convertSubmit(Session s, JsonObject b) {
        JsonObject item = findById("convertItems", "id", String.valueOf(lng(b, "convertId")));
        if (item == null) return err(404, "兑换项不存在");
        Account a = account(s);
        int cost = item.get("coin").getAsInt(), days = item.get("days").getAsInt();
        if (a.coin < cost) return err(610, "积分不足");
        a.coin -= cost;
        addTime(a, days * DAY, "free");
        return ok("兑换成功，获得 " + days + " 天");
    }

    // ---------------------------------------------------------------- plans, coupons, orders, purchase recovery

    synchronized Result plans(Session s) {
        return ok(m("planType", 1, "planList", list("plans"), "purchaseRecovery", s == null ? null : recovery(account(s), false)));
    }

    private static BigDecimal money(String s) { return new BigDecimal(s == null ? "0" : s).setScale(2, RoundingMode.HALF_UP); }

    /** Why the coupon can't be used on this plan (null if it can). */
    private String reason(UserCoupon c, JsonObject t, JsonObject plan) {
        if (c.used) return "已使用";
        if ("plan".equals(str(t, "scopeType")) && !str(plan, "id").equals(str(t, "scopeValue"))) return "仅限指定套餐使用";
        if (money(str(plan, "finalMoney")).compareTo(money(str(t, "minOrderAmount"))) < 0) return "满 " + str(t, "minOrderAmount") + " 元可用";
        return null;
    }

    private BigDecimal discount(JsonObject t, JsonObject plan) {
        BigDecimal price = money(str(plan, "finalMoney")), value = new BigDecimal(str(t, "discountValue"));
        // A percent coupon's value is the 折 figure the app shows: 9 pays 90%, i.e. 10% off.
        BigDecimal d = "percent".equals(str(t, "discountType")) ? price.multiply(BigDecimal.TEN.subtract(value)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP) : money(str(t, "discountValue"));
        if (str(t, "maxDiscountAmount") != null) d = d.min(money(str(t, "maxDiscountAmount")));
        return d.min(price);
    }

    private JsonObject template(UserCoupon c) { return findById("couponTemplates", "templateId", String.valueOf(c.templateId)); }

    synchronized Result availableCoupons(Session s, String planId) {
        JsonObject plan = findById("plans", "id", planId);
        if (plan == null) return err(404, "套餐不存在");
        Account a = account(s);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (UserCoupon c : coupons.values()) {
            if (c.userId != a.id || c.used) continue;
            JsonObject t = template(c);
            String why = reason(c, t, plan);
            int total = t.get("totalQuantity").getAsInt(), issued = templateIssued.getOrDefault(c.templateId, 0), per = t.get("perUserLimit").getAsInt();
            groups.computeIfAbsent(str(t, "sourceType"), k -> new ArrayList<>()).add(m(
                    "userCouponId", c.id, "templateId", c.templateId, "totalQuantity", total, "issuedQuantity", issued,
                    "remainingQuantity", total - issued, "stock", total - issued, "perUserLimit", per, "userLimit", per,
                    "limitPerUser", per, "isUnlimited", 0, "name", str(t, "name"), "sourceType", str(t, "sourceType"),
                    "discountType", str(t, "discountType"), "discountValue", str(t, "discountValue"), "description", str(t, "description"),
                    "discountAmount", why == null ? discount(t, plan).toPlainString() : "0.00", "minOrderAmount", str(t, "minOrderAmount"),
                    "maxDiscountAmount", str(t, "maxDiscountAmount"), "scopeType", str(t, "scopeType"), "scopeValue", str(t, "scopeValue"),
                    "selectable", why == null, "reason", why));
        }
        return ok(m("planId", plan.get("id").getAsLong(), "orderAmount", money(str(plan, "finalMoney")).toPlainString(), "groups", groups));
    }

    /** {amount, discount, payable} for the plan with these coupons, or an error Result. */
    private Object quote(Account a, JsonObject plan, List<Long> couponIds) {
        BigDecimal price = money(str(plan, "finalMoney")), off = BigDecimal.ZERO.setScale(2);
        for (Long id : new LinkedHashSet<>(couponIds)) {
            UserCoupon c = coupons.get(id);
            if (c == null || c.userId != a.id) return err(404, "优惠券不存在");
            JsonObject t = template(c);
            String why = reason(c, t, plan);
            if (why != null) return err(400, str(t, "name") + "：" + why);
            off = off.add(discount(t, plan));
        }
        off = off.min(price);
        return new BigDecimal[]{price, off, price.subtract(off)};
    }

    private static List<Long> ids(JsonObject b, String key) {
        List<Long> out = new ArrayList<>();
        if (b.get(key) instanceof JsonArray arr) for (JsonElement e : arr) if (e.isJsonPrimitive()) out.add(e.getAsLong());
        return out;
    }

    synchronized Result previewCoupons(Session s, JsonObject b) {
        JsonObject plan = findById("plans", "id", String.valueOf(lng(b, "planId")));
        if (plan == null) return err(404, "套餐不存在");
        Object q = quote(account(s), plan, ids(b, "couponIds"));
        if (q instanceof Result r) return r;
        BigDecimal[] p = (BigDecimal[]) q;
        return ok(m("planId", plan.get("id").getAsLong(), "orderAmount", p[0].toPlainString(), "discountAmount", p[1].toPlainString(), "payableAmount", p[2].toPlainString()));
    }

    synchronized Result submitOrder(Session s, JsonObject b) {
        Long planId = lng(b, "planId") != null ? lng(b, "planId") : lng(b, "productId");
        JsonObject plan = findById("plans", "id", String.valueOf(planId));
        if (plan == null) return err(404, "套餐不存在");
        if (blank(str(b, "payType"))) return err(400, "请选择支付方式");
        Account a = account(s);
        List<Long> couponIds = ids(b, "couponIds");
        Object q = quote(a, plan, couponIds);
        if (q instanceof Result r) return r;
        BigDecimal[] p = (BigDecimal[]) q;
        Order o = new Order();
        do o.orderNo = ORDER_TIME.format(Instant.now()) + String.format("%04d", rnd.nextInt(10_000)); while (orders.containsKey(o.orderNo));
        o.userId = a.id; o.planId = planId; o.createdAt = now(); o.payType = str(b, "payType");
        o.payMode = blank(str(b, "payMode")) ? "web" : str(b, "payMode");
        o.amount = p[0]; o.discount = p[1]; o.payable = p[2]; o.couponIds = couponIds;
        orders.put(o.orderNo, o);
        return ok(m("orderNo", o.orderNo, "qrcode", null, "payUrl", billing.checkoutUrl(o.orderNo, o.payable.toPlainString())));
    }

    private void applyPaid(Order o) {
        Account a = accounts.get(o.userId);
        JsonObject plan = findById("plans", "id", String.valueOf(o.planId));
        o.paid = true;
        o.paidAt = now();
        a.paid = true;
        if (a.firstPayAt == null) a.firstPayAt = o.paidAt;
        a.lastPayAt = o.paidAt;
        addTime(a, plan.get("useDays").getAsLong() * DAY, "pay");
        for (Long id : o.couponIds) if (coupons.get(id) != null) coupons.get(id).used = true;
    }

    synchronized Result queryOrder(Session s, String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.userId != s.userId) return err(404, "订单不存在");
        if (!o.paid && billing.isPaid(o.orderNo)) applyPaid(o);
        JsonObject plan = findById("plans", "id", String.valueOf(o.planId));
        return ok(m("orderNo", o.orderNo, "planId", o.planId, "planName", str(plan, "planName"), "payType", o.payType,
                "orderAmount", o.amount.toPlainString(), "discountAmount", o.discount.toPlainString(), "payableAmount", o.payable.toPlainString(),
                "status", o.paid ? "paid" : "unpaid", "payStatus", o.paid ? 1 : 0, "createTime", fmt(o.createdAt), "payTime", fmt(o.paidAt)));
    }

    private Map<String, Object> recovery(Account a, boolean triggerPopup) {
        UserCoupon c = a.recoveryCouponId == null ? null : coupons.get(a.recoveryCouponId);
        String couponStatus = c == null ? "none" : c.used ? "used" : "issued";
        long windowEnd = a.recoveryWindowStart + DAY, remain = a.seenPaywall ? Math.max(0, windowEnd - now()) / 1000 : 0;
        String popup = null;
        if (triggerPopup && !a.paid && "issued".equals(couponStatus) && !a.recoveryPopupShown && remain > 0) {
            popup = "coupon5";
            a.recoveryPopupShown = true;
        }
        JsonObject t = findById("couponTemplates", "templateId", str(data, "recoveryCouponTemplateId"));
        int off = new BigDecimal(str(t, "discountValue")).intValue();
        return m("activityKey", "first_purchase_recovery", "planId", data.get("recoveryPlanId").getAsLong(), "eligible", !a.paid,
                "hasSeenPaywall30s", a.seenPaywall, "recoveryStage", a.seenPaywall ? 1 : 0, "couponStatus", couponStatus,
                "bonusStatus", "none", "coupon5Status", couponStatus, "bonus10dStatus", "none", "couponUserCouponId", c == null ? null : c.id,
                "discountAmount", off, "bonusDays", 0, "paywallViewSeconds", a.seenPaywall ? 30 : 0, "serverTime", fmt(now()),
                "serverTimeMillis", now(), "extraBenefitWindowStart", a.seenPaywall ? fmt(a.recoveryWindowStart) : null,
                "extraBenefitWindowEnd", a.seenPaywall ? fmt(windowEnd) : null, "remainSeconds", remain, "popupType", popup,
                "popupTitle", null, "popupMessage", null, "primaryButtonText", null, "secondaryButtonText", null,
                "displayBadge", "issued".equals(couponStatus) ? "立减" + off + "元" : null,
                "displayHint", "issued".equals(couponStatus) ? "优惠券 24 小时内有效" : null);
    }

    synchronized Result recoveryStatus(Session s, boolean triggerPopup) { return ok(recovery(account(s), triggerPopup)); }

    /** purchase-recovery/paywall-view-30s: the first 30-second paywall view of an unpaid account issues the recovery coupon. */
    synchronized Result paywallView(Session s) {
        Account a = account(s);
        if (!a.paid && !a.seenPaywall) {
            a.seenPaywall = true;
            a.recoveryWindowStart = now();
            long tid = data.get("recoveryCouponTemplateId").getAsLong();
            if (canIssue(a, tid) == 0) a.recoveryCouponId = issue(a, tid).id;
        }
        return ok(recovery(a, false));
    }

    // ---------------------------------------------------------------- crash reports

    synchronized Result crashReport(Session s, JsonObject b) {
        JsonObject r = b.deepCopy();
        r.addProperty("receivedAt", now());
        if (s != null) r.addProperty("userId", s.userId);
        crashReports.add(r);
        if (crashReports.size() > 1000) crashReports.remove(0);
        return ok(m("accepted", true));
    }

    /** The crash reports received so far, oldest first. */
    synchronized List<JsonObject> crashReports() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : crashReports) out.add(r.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- releases and pages

    /** Announces a newer release: the settings name it, and the app offers its update. */
    synchronized void publishRelease(String version) {
        settings.addProperty("version", version);
        settings.addProperty("isUpdate", true);
    }

    /** The in-app page named [name] (data.json "pages"), or null. */
    synchronized String page(String name) {
        JsonObject pages = data.getAsJsonObject("pages");
        return pages == null ? null : str(pages, name);
    }

    /**
     * The points page (settings' convertUrl, opened with the account's access_token): the account's
     * points, the tasks that earn points with what is done of them today, and what points convert to.
     */
    synchronized String coinPage(String token) {
        Session s = session(token, false);
        StringBuilder html = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"><title>赚取积分</title></head><body><h1>赚取积分</h1>");
        if (s == null) return html.append("<p>请先登录</p></body></html>").toString();
        Account a = account(s);
        html.append("<p>我的积分：").append(a.coin).append("</p><h2>做任务赚积分</h2><ul>");
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!"point".equals(str(t, "taskValueType"))) continue;
            html.append("<li>").append(escape(str(t, "taskTitle"))).append(" +").append(str(t, "taskValue")).append(" 积分（")
                    .append(completions(a, t)).append("/").append(str(t, "cycleCount")).append("）</li>");
        }
        html.append("</ul><h2>积分兑换</h2><ul>");
        for (JsonElement e : data.getAsJsonArray("convertItems")) {
            JsonObject c = e.getAsJsonObject();
            html.append("<li>").append(str(c, "coin")).append(" 积分兑换 ").append(escape(str(c, "name"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
