// The chat service's push side: a stand-in for the real service's socket (which can't be had), on the same port as its HTTP paths.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The visitors' chat sockets (GET {screen}/pex?visitor_id=…, upgraded to a WebSocket) and what is
 * pushed on them. Frames are JSON {"mtype": n, "msg": {…}}:
 * <ul>
 * <li>0, on connect: the session's handshake (sid, xa, zuid, t, accesskey, screenname);</li>
 * <li>2, chat pushes by "module": joinsupport (an operator joined: the chat's state and the join's
 *     info message), sendcusmsg (a message for the visitor), current_queue_position (a waiting
 *     chat's place in its department's queue), actendsession (the end-of-chat timer started, or
 *     cleared with cleartimer), vtranslanguage (the operator turned translation on into "lang"), and
 *     no module for any other change of a chat (ended…);</li>
 * <li>104 / 110: the operator started / stopped typing in a chat; 105: typing ended as their
 *     message came;</li>
 * <li>12: one of the visitor's chats changed (their session ended); 20: an operator went online or
 *     offline;</li>
 * <li>-5: the server ends the session (it stops, or the operator's side ends it); the app does not
 *     reconnect. The operator's side can also drop a visitor's sockets without it (the app reconnects).</li>
 * </ul>
 * Each push method takes the answer of the route that made the change and returns it as it is;
 * nothing is pushed for a failed change.
 */
final class PushChannel {
    private final ChatStore store;
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();   // by visitor id
    private final Map<String, String> sessions = new ConcurrentHashMap<>();           // visitor id -> sid

    PushChannel(ChatStore store) { this.store = store; }

    // ---------------------------------------------------------------- sockets

    /** The server side of a visitor's socket; [sid] resumes the visitor's earlier session. */
    WebSocketListener socket(String visitorId, String sid) {
        return new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                sockets.computeIfAbsent(visitorId, k -> new CopyOnWriteArraySet<>()).add(ws);
                String session = sid != null && sid.equals(sessions.get(visitorId)) ? sid : newToken();
                sessions.put(visitorId, session);
                JsonObject msg = new JsonObject();
                msg.addProperty("sid", session);
                msg.addProperty("xa", newToken());
                msg.addProperty("zuid", visitorId);
                msg.addProperty("t", String.valueOf(System.currentTimeMillis()));
                msg.addProperty("accesskey", newToken());
                msg.addProperty("screenname", store.screenName());
                send(ws, 0, msg);
            }

            @Override public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override public void onClosed(WebSocket ws, int code, String reason) { drop(visitorId, ws); }

            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { drop(visitorId, ws); }
        };
    }

    private void drop(String visitorId, WebSocket ws) {
        Set<WebSocket> open = sockets.get(visitorId);
        if (open != null) open.remove(ws);
    }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    private static void send(WebSocket ws, int mtype, JsonObject msg) {
        JsonObject frame = new JsonObject();
        frame.addProperty("mtype", mtype);
        frame.add("msg", msg);
        ws.send(ChatServer.GSON.toJson(frame));
    }

    /** Sends to every open socket of [visitorId]. */
    private void push(String visitorId, int mtype, JsonObject msg) {
        Set<WebSocket> open = visitorId == null ? null : sockets.get(visitorId);
        if (open == null) return;
        for (WebSocket ws : open) send(ws, mtype, msg);
    }

    /** Tells every socket the session ends (-5), closes them and waits a little for them to close. */
    void closeAll() {
        List<WebSocket> all = new ArrayList<>();
        for (Set<WebSocket> open : sockets.values()) all.addAll(open);
        for (WebSocket ws : all) {
            send(ws, -5, new JsonObject());
            ws.close(1001, "the chat service stops");
        }
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(2);
        while (sockets.values().stream().anyMatch(s -> !s.isEmpty()) && System.nanoTime() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The visitor's sockets are closed without ending their session (no -5), as a restarting service does: the app reconnects. */
    ChatStore.Result dropSockets(String visitorId) {
        Set<WebSocket> open = sockets.getOrDefault(visitorId, Set.of());
        int n = open.size();
        for (WebSocket ws : open) ws.close(1001, "the connection is dropped");
        JsonObject out = new JsonObject();
        out.addProperty("dropped", n);
        return ChatStore.Result.ok(out);
    }

    /** The server ends the visitor's socket sessions (-5, then a close): the app does not reconnect. */
    ChatStore.Result endSessions(String visitorId) {
        Set<WebSocket> open = sockets.getOrDefault(visitorId, Set.of());
        int n = open.size();
        for (WebSocket ws : open) {
            send(ws, -5, new JsonObject());
            ws.close(1000, "session ended by the service");
        }
        sessions.remove(visitorId);
        JsonObject out = new JsonObject();
        out.addProperty("ended", n);
        return ChatStore.Result.ok(out);
    }

    // ---------------------------------------------------------------- what is pushed

    private static JsonObject data(ChatStore.Result r) {
        return r.error() == null && r.data() instanceof JsonObject o ? o : null;
    }

    /** The chat's state as the SDK's chat update reads it. */
    private static JsonObject chatUpdate(JsonObject c) {
        JsonObject msg = new JsonObject();
        msg.addProperty("chid", ChatStore.str(c, "chat_id"));
        msg.addProperty("status", ChatStore.str(c, "status"));
        msg.add("attender_id", c.get("attender_id"));
        msg.add("attender_name", c.get("attender_name"));
        msg.add("attender_email", c.get("attender_email"));
        msg.addProperty("is_bot", ChatStore.bool(c, "is_bot_attender"));
        msg.add("department_id", c.get("department_id"));
        msg.add("department_name", c.get("department_name"));
        msg.addProperty("time", ChatStore.str(c, "last_message_time"));
        return msg;
    }

    private static JsonObject lastMessage(JsonObject c) {
        JsonElement m = c.get("last_message");
        return m != null && m.isJsonObject() ? m.getAsJsonObject() : null;
    }

    /** An operator joined: the chat's new state with the join's info message; the queue moved. */
    ChatStore.Result joined(ChatStore.Result r) {
        JsonObject c = data(r);
        if (c == null) return r;
        JsonObject msg = chatUpdate(c);
        msg.addProperty("module", "joinsupport");
        JsonObject info = lastMessage(c);
        if (info != null) msg.add("message", info);
        push(ChatStore.str(c, "visitor_id"), 2, msg);
        queuePositions();
        return r;
    }

    /** A message from the operator's side (text or file) for the visitor. */
    ChatStore.Result operatorMessage(ChatStore.Result r) {
        JsonObject m = data(r);
        if (m == null) return r;
        String visitorId = ChatStore.str(m, "visitor_id");
        JsonObject typing = new JsonObject();
        typing.addProperty("chid", ChatStore.str(m, "chat_id"));
        push(visitorId, 105, typing);
        JsonObject msg = new JsonObject();
        msg.addProperty("module", "sendcusmsg");
        msg.addProperty("chid", ChatStore.str(m, "chat_id"));
        msg.add("message", m);
        push(visitorId, 2, msg);
        return r;
    }

    /** The operator started or stopped typing in [chatId]. */
    ChatStore.Result operatorTyping(String chatId, ChatStore.Result r) {
        if (r.error() != null) return r;
        JsonObject c = data(store.conversation(chatId));
        if (c == null) return r;
        JsonObject msg = new JsonObject();
        msg.addProperty("chid", ChatStore.str(c, "chat_id"));
        push(ChatStore.str(c, "visitor_id"), ChatStore.bool(c, "operator_typing") ? 104 : 110, msg);
        return r;
    }

    /** Any other change of a chat (the operator ended it…): its state and the info message that tells of it. */
    ChatStore.Result chatChanged(ChatStore.Result r) {
        JsonObject c = data(r);
        if (c == null) return r;
        JsonObject msg = chatUpdate(c);
        JsonObject info = lastMessage(c);
        if (info != null) msg.add("message", info);
        push(ChatStore.str(c, "visitor_id"), 2, msg);
        return r;
    }

    /** The end-of-chat timer started ("seconds" of the operator's body, 60 by default) or was cleared. */
    ChatStore.Result endTimer(ChatStore.Result r, JsonObject body, boolean started) {
        JsonObject c = data(r);
        if (c == null) return r;
        JsonObject msg = new JsonObject();
        msg.addProperty("module", "actendsession");
        msg.addProperty("chid", ChatStore.str(c, "chat_id"));
        String seconds = ChatStore.blankToNull(ChatStore.str(body, "seconds"));
        msg.addProperty("timer", seconds == null ? "60" : seconds);
        msg.addProperty("cleartimer", !started);
        push(ChatStore.str(c, "visitor_id"), 2, msg);
        chatChanged(r);
        return r;
    }

    /** The operator turns translation of [chatId] on, into the body's "lang": the visitor is told (module vtranslanguage). */
    ChatStore.Result translate(String chatId, JsonObject body) {
        JsonObject c = data(store.conversation(chatId));
        if (c == null) return ChatStore.Result.fail(404, "no such conversation");
        String lang = ChatStore.blankToNull(ChatStore.str(body, "lang"));
        if (lang == null) return ChatStore.Result.fail(400, "lang is required");
        JsonObject msg = new JsonObject();
        msg.addProperty("module", "vtranslanguage");
        msg.addProperty("chid", ChatStore.str(c, "chat_id"));
        msg.addProperty("lang", lang);
        push(ChatStore.str(c, "visitor_id"), 2, msg);
        return ChatStore.Result.ok(msg);
    }

    /** A chat started (or was taken): every waiting chat hears its place in the queue. */
    ChatStore.Result queueChanged(ChatStore.Result r) {
        if (r.error() == null) queuePositions();
        return r;
    }

    private void queuePositions() {
        ChatStore.Result waiting = store.operatorChats("waiting");
        if (!(waiting.data() instanceof JsonArray list)) return;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject msg = new JsonObject();
            msg.addProperty("module", "current_queue_position");
            msg.addProperty("chid", ChatStore.str(c, "chat_id"));
            msg.addProperty("current_position", ChatStore.str(c, "queue_position"));
            push(ChatStore.str(c, "visitor_id"), 2, msg);
        }
    }

    /** An operator went online or offline: every visitor hears it (mtype 20). */
    ChatStore.Result operatorStatus(ChatStore.Result r) {
        JsonObject op = data(r);
        if (op == null) return r;
        JsonObject msg = new JsonObject();
        msg.add("operator_id", op.get("id"));
        msg.addProperty("status", ChatStore.bool(op, "online") ? "online" : "offline");
        for (String visitorId : sockets.keySet()) push(visitorId, 20, msg);
        return r;
    }

    /** The visitor's session ended: each of their chats, now closed, is pushed (mtype 12 and its state). */
    ChatStore.Result sessionEnded(String visitorId, ChatStore.Result r) {
        if (r.error() != null) return r;
        if (!(store.conversations(visitorId).data() instanceof JsonArray chats)) return r;
        for (JsonElement e : chats) {
            JsonObject c = e.getAsJsonObject();
            JsonObject changed = new JsonObject();
            changed.addProperty("chid", ChatStore.str(c, "chat_id"));
            push(visitorId, 12, changed);
            chatChanged(ChatStore.Result.ok(c));
        }
        return r;
    }
}
