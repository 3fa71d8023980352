// Replaces the support-chat service the SDK talks to: a stand-in for the real service (which can't be had), serving every path the SDK calls plus an operator's side.
package chatserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * HTTP plumbing: routes, JSON in and out. Answers come in the SDK's SalesIQRestResponse envelope:
 * {"data": …} with HTTP 200, or {"error": {"code", "message"}} with the matching HTTP status (the
 * SDK reads the envelope from the error body). Files and article pages are served as raw bytes.
 *
 * The SDK's paths start with the portal's screen name (the ScreenName setting; the server's is
 * chatserver/portal.json's screen_name unless chatserver.screen / CHAT_SCREEN_NAME says otherwise).
 * Operator messages reach the SDK two ways: pushed on the chat socket (GET {screen}/pex?visitor_id=,
 * a WebSocket on the same port, see PushChannel), and through the message fetch
 * (GET …/messages?from_time=), which also serves as a long poll when given wait=SECONDS.
 *
 * The operator's side lives under /operator/: operators go online, join chats, write, send files,
 * type, read; visitors, mailed transcripts and uploaded debug logs can be looked at there.
 */
public final class ChatServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private record Req(Map<String, String> vars, Map<String, String> query, JsonObject body, byte[] raw,
                       String contentType, String baseUrl) {
        String v(String k) { return vars.get(k); }
        String q(String k) { return query.get(k); }
    }

    private interface Handler { Object handle(Req r); }

    private record Route(String method, String[] parts, boolean json, Handler handler) {}

    private final ChatStore store;
    private final List<Route> routes = new ArrayList<>();
    private final MockWebServer http = new MockWebServer();   // a thread per connection: long polls hold one each
    private final PushChannel push;
    private final Set<Thread> serving = ConcurrentHashMap.newKeySet();   // interrupted at stop: ends the long polls
    private volatile boolean stopping;

    private ChatServer(int port, String screenName) throws IOException {
        ChatStore st = store = new ChatStore(screenName);
        PushChannel ch = push = new PushChannel(st);
        // the operator's side
        route("GET", "operator/operators", r -> st.operators());
        route("POST", "operator/operators/{op}/status", r -> ch.operatorStatus(st.setOperatorStatus(r.v("op"), r.body())));
        route("GET", "operator/chats", r -> st.operatorChats(r.q("status")));
        route("GET", "operator/chats/{chat}", r -> st.operatorChat(r.v("chat")));
        route("POST", "operator/chats/{chat}/join", r -> ch.joined(st.join(r.v("chat"), r.body())));
        route("POST", "operator/chats/{chat}/messages", r -> ch.operatorMessage(st.operatorMessage(r.v("chat"), r.body())));
        rawRoute("POST", "operator/chats/{chat}/attachments", r -> ch.operatorMessage((ChatStore.Result) upload(r, true)));
        route("POST", "operator/chats/{chat}/typing", r -> ch.operatorTyping(r.v("chat"), st.typingByOperator(r.v("chat"), r.body())));
        route("POST", "operator/chats/{chat}/read", r -> st.readByOperator(r.v("chat"), r.body()));
        route("POST", "operator/chats/{chat}/end", r -> ch.chatChanged(st.endConversation(r.v("chat"), "the operator")));
        route("POST", "operator/chats/{chat}/timer", r -> ch.endTimer(st.startEndTimer(r.v("chat"), r.body()), r.body(), true));
        route("POST", "operator/network", r -> setUploadRate(r.body()));
        route("GET", "operator/visitors", r -> st.visitorsList());
        route("POST", "operator/visitors/{visitor}/expire", r -> ch.sessionEnded(r.v("visitor"), st.expireVisitor(r.v("visitor"))));
        route("POST", "operator/channel/chat", r -> st.updateChatSettings(r.body()));
        route("POST", "operator/visitors/{visitor}/sockets/drop", r -> ch.dropSockets(r.v("visitor")));
        route("POST", "operator/visitors/{visitor}/sockets/end", r -> ch.endSessions(r.v("visitor")));
        route("GET", "operator/chats/{chat}/translation", r -> st.translationAnswer(r.v("chat")));
        route("POST", "operator/chats/{chat}/translate", r -> ch.translate(r.v("chat"), r.body()));
        route("POST", "{screen}/conversations/{chat}/translation", r -> st.answerTranslation(r.v("chat"), r.body()));
        route("GET", "operator/transcripts", r -> st.outbox());
        route("GET", "operator/logs", r -> st.debugLogs());
        route("GET", "operator/logs/{id}", r -> st.debugLogBody(r.v("id")));
        // knowledge base (KnowledgeBaseApi); an article's public page
        route("GET", "{screen}/resources/articles", r -> st.articles(r.q("department_id"), r.q("category_id"), r.q("search_key"), r.q("language"), r.q("page"), r.q("limit"), r.baseUrl()));
        route("GET", "{screen}/resources/articles/{article}", r -> st.article(r.v("article"), r.baseUrl()));
        route("POST", "{screen}/resources/articles/{article}/{action}", r -> st.articleAction(r.v("article"), r.v("action"), r.body()));
        route("GET", "kb/{article}", r -> st.articlePage(r.v("article")));
        // ChatApi
        route("GET", "{screen}/appstatus", r -> st.appStatus(r.q("visitor_id"), r.q("modules"), r.q("language")));
        route("GET", "{screen}/conversations", r -> st.conversations(r.q("visitor_id")));
        route("POST", "{screen}/conversations", r -> ch.queueChanged(st.startConversation(r.body())));
        route("GET", "{screen}/conversations/{chat}", r -> st.conversation(r.v("chat")));
        route("GET", "{screen}/conversations/{chat}/messages", r -> st.messages(r.v("chat"), r.q("from_time"), r.q("limit"), r.q("wait")));
        route("POST", "{screen}/conversations/{chat}/messages", r -> st.sendMessage(r.v("chat"), r.body()));
        route("PUT", "{screen}/conversations/{chat}/messages/{message}", r -> st.editMessage(r.v("chat"), r.v("message"), r.body()));
        route("DELETE", "{screen}/conversations/{chat}/messages/{message}", r -> st.deleteMessage(r.v("chat"), r.v("message")));
        rawRoute("POST", "{screen}/conversations/{chat}/attachments", r -> upload(r, false));
        route("GET", "{screen}/conversations/{chat}/attachments/{file}", r -> st.download(r.v("chat"), r.v("file")));
        route("POST", "{screen}/conversations/{chat}/read", r -> st.readByVisitor(r.v("chat"), r.body()));
        route("POST", "{screen}/conversations/{chat}/typing", r -> st.typingByVisitor(r.v("chat"), r.body()));
        route("POST", "{screen}/conversations/{chat}/end", r -> st.endConversation(r.v("chat"), "the visitor"));
        route("POST", "{screen}/conversations/{chat}/missed", r -> st.leaveAsMissed(r.v("chat")));
        route("POST", "{screen}/conversations/{chat}/handoff", r -> st.handOff(r.v("chat"), r.body()));
        route("POST", "{screen}/conversations/{chat}/timer/end", r -> ch.endTimer(st.stopEndTimer(r.v("chat"), r.body()), r.body(), false));
        route("POST", "{screen}/conversations/{chat}/rating", r -> st.rate(r.v("chat"), r.body()));
        route("POST", "{screen}/conversations/{chat}/transcript", r -> st.mailTranscript(r.v("chat"), r.body()));
        route("GET", "{screen}/conversations/{chat}/transcript", r -> st.transcript(r.v("chat")));
        route("POST", "{screen}/triggers", r -> st.trigger(r.body()));
        route("GET", "{screen}/operators/{op}/photo", r -> st.operatorPhoto(r.v("op"), r.q("size")));
        // LogApi
        rawRoute("POST", "{screen}/logdebuginfo.ls", r -> st.debugLog(r.contentType(), r.raw()));

        http.setDispatcher(new Dispatcher() {
            // what the visitor's connection carries: a request's body is read at most this fast
            @Override public MockResponse peek() {
                long rate = uploadBytesPerSecond;
                return rate > 0 ? super.peek().throttleBody(Math.max(1, rate / 10), 100, TimeUnit.MILLISECONDS) : super.peek();
            }

            @Override public MockResponse dispatch(RecordedRequest request) {
                serving.add(Thread.currentThread());
                try {
                    return stopping ? respond(request, ChatStore.Result.fail(503, "the chat service stops")) : serve(request);
                } finally {
                    serving.remove(Thread.currentThread());
                    Thread.interrupted();
                }
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Bytes a second the visitor's connection uploads (0: as fast as it goes); files take their time, as on a phone's network. */
    private volatile long uploadBytesPerSecond;

    private ChatStore.Result setUploadRate(JsonObject body) {
        if (!body.has("upload_bytes_per_second")) return ChatStore.Result.fail(400, "upload_bytes_per_second is required");
        uploadBytesPerSecond = Math.max(0, body.get("upload_bytes_per_second").getAsLong());
        JsonObject out = new JsonObject();
        out.addProperty("upload_bytes_per_second", uploadBytesPerSecond);
        return ChatStore.Result.ok(out);
    }

    private void route(String method, String path, Handler h) { routes.add(new Route(method, path.split("/"), true, h)); }

    private void rawRoute(String method, String path, Handler h) { routes.add(new Route(method, path.split("/"), false, h)); }

    private Object upload(Req r, boolean byOperator) {
        Multipart form = Multipart.parse(r.contentType(), r.raw());
        if (form == null) return ChatStore.Result.fail(400, "a multipart/form-data body is required");
        return byOperator ? store.operatorUpload(r.v("chat"), r.baseUrl(), form) : store.upload(r.v("chat"), r.baseUrl(), form, null);
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private MockResponse serve(RecordedRequest ex) {
        Object result;
        HttpUrl url = ex.getRequestUrl();
        String path = url == null ? "" : url.encodedPath().replaceAll("^/+|/+$", "");
        try {
            String[] parts = path.split("/");
            // the chat socket: {screen}/pex?visitor_id=… upgraded to a WebSocket
            if (parts.length == 2 && parts[1].equals("pex") && "GET".equals(ex.getMethod())) {
                if (!parts[0].equals(store.screenName())) result = ChatStore.Result.fail(404, "no such portal");
                else if ("websocket".equalsIgnoreCase(ex.getHeader("Upgrade"))) {
                    String visitorId = ChatStore.blankToNull(url.queryParameter("visitor_id"));
                    if (visitorId == null) result = ChatStore.Result.fail(400, "visitor_id is required");
                    else {
                        System.out.println("GET " + ex.getPath() + " -> 101");
                        return new MockResponse().withWebSocketUpgrade(push.socket(visitorId, url.queryParameter("sid")));
                    }
                } else result = ChatStore.Result.fail(400, "a WebSocket upgrade is required");
                return respond(ex, result);
            }
            Route found = null;
            boolean pathKnown = false, portalKnown = true;
            Map<String, String> vars = new HashMap<>();
            for (Route rt : routes) {
                Map<String, String> v = match(rt.parts(), parts);
                if (v == null) continue;
                if (v.containsKey("screen") && !v.get("screen").equals(store.screenName())) { portalKnown = false; continue; }
                pathKnown = true;
                if (rt.method().equals(ex.getMethod())) { found = rt; vars = v; break; }
            }
            if (found == null) {
                result = pathKnown ? ChatStore.Result.fail(405, "method not allowed")
                    : ChatStore.Result.fail(404, portalKnown ? "not found" : "no such portal");
            } else {
                result = handle(ex, found, vars);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = ChatStore.Result.fail(500, "server error");
        }
        return respond(ex, result);
    }

    private MockResponse respond(RecordedRequest ex, Object result) {
        MockResponse response = new MockResponse();
        int status;
        byte[] out;
        if (result instanceof ChatStore.Raw raw) {
            status = 200;
            out = raw.bytes();
            response.setHeader("Content-Type", raw.contentType() == null ? "application/octet-stream" : raw.contentType());
            if (raw.fileName() != null)
                response.setHeader("Content-Disposition", "inline; filename*=UTF-8''" + URLEncoder.encode(raw.fileName(), StandardCharsets.UTF_8).replace("+", "%20"));
        } else {
            ChatStore.Result r = result == null ? ChatStore.Result.fail(404, "not found") : (ChatStore.Result) result;
            status = r.status();
            JsonObject envelope = new JsonObject();
            if (r.error() == null) {
                envelope.add("data", r.data() == null ? JsonNull.INSTANCE : r.data() instanceof JsonElement e ? e : GSON.toJsonTree(r.data()));
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("code", r.status());
                error.addProperty("message", r.error());
                envelope.add("error", error);
            }
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            response.setHeader("Content-Type", "application/json; charset=utf-8");
        }
        response.setResponseCode(status);
        response.setBody(new Buffer().write(out));
        System.out.println(ex.getMethod() + " " + ex.getPath() + " -> " + status);
        return response;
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

    private Object handle(RecordedRequest ex, Route rt, Map<String, String> vars) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestUrl().encodedQuery();
        if (rawQuery != null) for (String kv : rawQuery.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        byte[] raw = ex.getBody().readByteArray();
        JsonObject body = new JsonObject();
        if (rt.json() && raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8);
            if (!text.isBlank()) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (!e.isJsonObject()) return ChatStore.Result.fail(400, "the body must be a JSON object");
                    body = e.getAsJsonObject();
                } catch (JsonParseException e) {
                    return ChatStore.Result.fail(400, "the body is not valid JSON");
                }
            }
        }
        String host = ex.getHeader("Host");
        String baseUrl = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host) + "/";
        return rt.handler().handle(new Req(vars, query, body, raw, ex.getHeader("Content-Type"), baseUrl));
    }

    // ---------------------------------------------------------------- in-process API

    /** Starts on 127.0.0.1 with the portal's screen name; port 0 picks any free port. */
    public static ChatServer start(int port) throws IOException { return new ChatServer(port, configuredScreenName()); }

    /** Starts on 127.0.0.1 under [screenName] (null: the portal file's). */
    public static ChatServer start(int port, String screenName) throws IOException { return new ChatServer(port, screenName); }

    public int port() { return http.getPort(); }

    /** The portal name the SDK's paths must start with. */
    public String screenName() { return store.screenName(); }

    /** The address to give the SDK as its server (ServerUrl). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Ends the visitors' socket sessions (mtype -5: no reconnect) and stops. */
    public void stop() {
        stopping = true;
        push.closeAll();
        for (Thread t : serving) t.interrupt();
        try {
            http.shutdown();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Port from system property chatserver.port, else env CHAT_SERVER_PORT, else 8090. */
    static int configuredPort() {
        String p = System.getProperty("chatserver.port");
        if (p == null || p.isBlank()) p = System.getenv("CHAT_SERVER_PORT");
        return p == null || p.isBlank() ? 8090 : Integer.parseInt(p.trim());
    }

    /** Screen name from system property chatserver.screen, else env CHAT_SCREEN_NAME, else null (the portal file's). */
    static String configuredScreenName() {
        String s = System.getProperty("chatserver.screen");
        if (s == null || s.isBlank()) s = System.getenv("CHAT_SCREEN_NAME");
        return s == null || s.isBlank() ? null : s.trim();
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ChatServer server = start(configuredPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Chat service stand-in listening on " + server.baseUrl() + " (screen name " + server.screenName() + ")");
    }
}
