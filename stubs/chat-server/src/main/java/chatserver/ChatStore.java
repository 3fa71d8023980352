// Replaces the chat service's state: a stand-in for the real support-chat service (which can't be had), kept in memory.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The portal's state: visitors, conversations and their messages, files, ratings, transcripts,
 * triggers fired, article stats and uploaded debug logs. The portal's settings (channel,
 * departments, operators, forms, trigger rules, articles) come from chatserver/portal.json.
 * Every method is synchronized on the store.
 *
 * JSON answers carry every field the SDK declares non-null (its Gson fills no defaults), and its
 * enums by constant name (Message.Type "Text", Message.Status "Sent") unless the SDK names them.
 */
final class ChatStore {
    // SalesIQChat's STATUS_ numbers
    static final int WAITING = 1, OPEN = 2, CLOSED = 3, MISSED = 4;
    static final String VISITOR = "$visitor", SYSTEM = "$system";

    /** An answer: HTTP status, the envelope's data, or an error message (then data is unused). */
    record Result(int status, Object data, String error) {
        static Result ok(Object data) { return new Result(200, data, null); }
        static Result fail(int status, String message) { return new Result(status, null, message); }
    }

    /** Raw bytes served as they are (attachments, article pages, log bodies). */
    record Raw(String contentType, String fileName, byte[] bytes) {}

    static final class Operator {
        final String id, name, email;
        final boolean bot;
        final Set<String> departments = new HashSet<>();
        boolean online;
        Operator(JsonObject o) {
            id = str(o, "id"); name = str(o, "name"); email = str(o, "email");
            bot = o.has("bot") && o.get("bot").getAsBoolean();
            online = !o.has("online") || o.get("online").getAsBoolean();
            for (JsonElement d : o.getAsJsonArray("departments")) departments.add(d.getAsString());
        }
    }

    static final class Visitor {
        final String id;
        String name, email, phone, language;
        long firstSeen, lastSeen;
        boolean sessionExpired;
        final Set<String> firedTriggers = new HashSet<>();
        /** The last open_chat trigger fired for this visitor, until a chat takes it up. */
        JsonObject pendingTrigger;
        Visitor(String id, long now) { this.id = id; firstSeen = lastSeen = now; }
    }

    static final class Conversation {
        String id, chatId, visitorId, type, departmentId, question, attenderId;
        int status;
        boolean triggered, visitorTyping, operatorTyping;
        String language, rating, feedback;
        long createdTime, lastMessageTime, visitorReadTime, operatorReadTime, endTimerStart;
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();
    }

    private final JsonObject portal;
    private final String screenName;
    private final Map<String, Operator> operators = new LinkedHashMap<>();
    private final Map<String, Visitor> visitors = new LinkedHashMap<>();
    private final Map<String, Conversation> chats = new LinkedHashMap<>();      // by chat id
    private final Map<String, String> chatIdByConversation = new HashMap<>();   // conversation id -> chat id
    private final Map<String, int[]> articleCounts = new HashMap<>();           // id -> viewed, liked, disliked (anonymous part)
    private final Map<String, Map<String, String>> reactions = new HashMap<>(); // article -> visitor -> liked|disliked
    private final List<JsonObject> outbox = new ArrayList<>();
    private final List<JsonObject> debugLogs = new ArrayList<>();
    private final Map<String, byte[]> debugLogBodies = new HashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private long lastTime;

    ChatStore(String screenNameOverride) {
        try (InputStream in = ChatStore.class.getClassLoader().getResourceAsStream("chatserver/portal.json")) {
            if (in == null) throw new IllegalStateException("chatserver/portal.json is not on the class path");
            portal = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read chatserver/portal.json", e);
        }
        screenName = screenNameOverride == null || screenNameOverride.isBlank() ? str(portal, "screen_name") : screenNameOverride.trim();
        for (JsonElement o : portal.getAsJsonArray("operators")) {
            Operator op = new Operator(o.getAsJsonObject());
            operators.put(op.id, op);
        }
        for (JsonElement a : portal.getAsJsonArray("articles")) articleCounts.put(str(a.getAsJsonObject(), "id"), new int[3]);
    }

    String screenName() { return screenName; }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static String blankToNull(String s) { return s == null || s.isBlank() ? null : s.trim(); }

    /** Strictly increasing server time, so a fetch "after t" never skips a message stamped in the same millisecond. */
    private long now() {
        long t = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = t;
        return t;
    }

    private static String newId(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16); }

    private Visitor visitor(String id) {
        Visitor v = visitors.get(id);
        long t = System.currentTimeMillis();
        if (v == null) visitors.put(id, v = new Visitor(id, t));
        v.lastSeen = t;
        return v;
    }

    private Conversation chat(String chatId) {
        Conversation c = chats.get(chatId);
        if (c == null) {
            String byConv = chatIdByConversation.get(chatId);
            if (byConv != null) c = chats.get(byConv);
        }
        return c;
    }

    private JsonObject department(String id) {
        for (JsonElement d : portal.getAsJsonArray("departments")) if (id != null && id.equals(str(d.getAsJsonObject(), "id"))) return d.getAsJsonObject();
        return null;
    }

    private boolean departmentOnline(String depId) {
        for (Operator op : operators.values()) if (op.online && !op.bot && (depId == null || op.departments.contains(depId))) return true;
        return false;
    }

    private int waitingIn(String depId) {
        int n = 0;
        for (Conversation c : chats.values()) if (c.status == WAITING && (depId == null || depId.equals(c.departmentId))) n++;
        return n;
    }

    // ---------------------------------------------------------------- app status (visitor registration)

    synchronized Result appStatus(String visitorId, String modules, String language) {
        if (blankToNull(visitorId) == null) return Result.fail(400, "visitor_id is required");
        Visitor v = visitor(visitorId.trim());
        if (blankToNull(language) != null) v.language = language.trim();
        boolean expired = v.sessionExpired;
        v.sessionExpired = false;

        JsonObject channel = channel();
        channel.add("departments", departments());
        JsonArray mods = new JsonArray();
        boolean online = departmentOnline(null);
        for (String m : (modules == null ? "chat" : modules).split(",")) {
            String module = m.trim().toLowerCase(Locale.ROOT);
            if (module.isEmpty()) continue;
            JsonObject ms = new JsonObject();
            ms.addProperty("module", module);
            // calls are answered by people only; chats too (the bot greets, a person answers)
            ms.addProperty("online", online);
            JsonObject form = form(online ? "online" : "offline");
            ms.add("form", form);
            ms.addProperty("form_version", sha1(form.toString()));
            mods.add(ms);
        }
        JsonObject out = new JsonObject();
        out.add("channel", channel);
        out.add("modules", mods);
        out.addProperty("session_expired", expired);
        // the portal's triggers, which the app's automatic reports (the landing) look for
        JsonArray rules = new JsonArray();
        for (JsonElement e : triggers()) {
            JsonObject t = new JsonObject();
            for (String k : new String[] {"id", "name", "action_type", "action"}) t.addProperty(k, str(e.getAsJsonObject(), k));
            rules.add(t);
        }
        out.add("triggers", rules);
        return Result.ok(out);
    }

    /** The channel's settings, with those the portal file sets for this screen name ("screens") over them. */
    private JsonObject channel() {
        JsonObject channel = portal.getAsJsonObject("channel").deepCopy();
        JsonObject screen = screen();
        if (screen != null) {
            for (Map.Entry<String, JsonElement> e : screen.entrySet())
                if (!e.getKey().equals("forms") && !e.getKey().equals("departments") && !e.getKey().equals("triggers")) channel.add(e.getKey(), e.getValue());
        }
        return channel;
    }

    /** What the portal file sets for this screen name ("screens"), or null. */
    private JsonObject screen() {
        JsonObject screens = portal.getAsJsonObject("screens");
        return screens != null && screens.has(screenName) ? screens.getAsJsonObject(screenName) : null;
    }

    /** The portal's form questions ("online", "offline"), or those the portal file sets for this screen name. */
    private JsonObject forms() {
        JsonObject screen = screen();
        return screen != null && screen.has("forms") ? screen.getAsJsonObject("forms") : portal.getAsJsonObject("forms");
    }

    /** The portal's trigger rules, or those the portal file sets for this screen name. */
    private JsonArray triggers() {
        JsonObject screen = screen();
        return screen != null && screen.has("triggers") ? screen.getAsJsonArray("triggers") : portal.getAsJsonArray("triggers");
    }

    /** Whether this screen name's channel serves department [id] (the portal file may name the ones it serves). */
    private boolean servesDepartment(String id) {
        JsonObject screen = screen();
        if (screen == null || !screen.has("departments")) return true;
        for (JsonElement d : screen.getAsJsonArray("departments")) if (d.getAsString().equals(id)) return true;
        return false;
    }

    private JsonArray departments() {
        JsonArray deps = new JsonArray();
        for (JsonElement d : portal.getAsJsonArray("departments")) {
            JsonObject dep = d.getAsJsonObject().deepCopy();
            String id = str(dep, "id");
            if (!servesDepartment(id)) continue;
            boolean online = departmentOnline(id);
            boolean engaged = false;
            for (Conversation c : chats.values()) if (c.status == OPEN && id.equals(c.departmentId)) engaged = true;
            dep.addProperty("is_online", online);
            dep.addProperty("is_engaged", engaged);
            dep.addProperty("queue_size", 50L);
            dep.addProperty("current_queue_size", (long) waitingIn(id));
            deps.add(dep);
        }
        return deps;
    }

    private JsonObject form(String which) {
        JsonObject form = new JsonObject();
        form.addProperty("type", str(channel(), "form_type"));
        JsonArray messages = new JsonArray();
        for (JsonElement q : forms().getAsJsonArray(which)) {
            JsonObject src = q.getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("type", str(src, "input"));
            if (src.has("placeholder")) card.addProperty("placeholder", str(src, "placeholder"));
            JsonObject meta = new JsonObject();
            meta.addProperty("field_name", str(src, "field_name"));
            meta.add("input_card", card);
            meta.addProperty("skippable", bool(src, "skippable"));
            JsonObject m = new JsonObject();
            m.addProperty("id", str(src, "id"));
            m.addProperty("text", str(src, "text"));
            m.add("meta", meta);
            messages.add(m);
        }
        form.add("messages", messages);
        return form;
    }

    private static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- conversations

    synchronized Result conversations(String visitorId) {
        if (blankToNull(visitorId) == null) return Result.fail(400, "visitor_id is required");
        visitor(visitorId.trim());
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : chats.values()) if (visitorId.trim().equals(c.visitorId)) mine.add(c);
        mine.sort(Comparator.comparingLong((Conversation c) -> c.lastMessageTime).reversed());
        JsonArray out = new JsonArray();
        for (Conversation c : mine) out.add(json(c));
        return Result.ok(out);
    }

    synchronized Result conversation(String chatId) {
        Conversation c = chat(chatId);
        return c == null ? Result.fail(404, "no such conversation") : Result.ok(json(c));
    }

    synchronized Result startConversation(JsonObject body) {
        String key = blankToNull(str(body, "acknowledgement_key"));
        String visitorId = blankToNull(str(body, "visitor_id"));
        if (key == null || visitorId == null) return Result.fail(400, "acknowledgement_key and visitor_id are required");
        String existing = chatIdByConversation.get(key);
        if (existing != null) return Result.ok(json(chats.get(existing)));   // the same start sent again
        String question = blankToNull(str(body, "question"));
        String depId = blankToNull(str(body, "department_id"));
        if (depId != null && department(depId) == null) return Result.fail(400, "no such department: " + depId);
        if (depId == null) depId = str(portal.getAsJsonArray("departments").get(0).getAsJsonObject(), "id");
        String type = blankToNull(str(body, "type")) == null ? "chat" : str(body, "type").toLowerCase(Locale.ROOT);
        if (!type.equals("chat") && !type.equals("call")) return Result.fail(400, "type is chat or call");
        boolean online = departmentOnline(depId);
        if (question == null && type.equals("chat") && !bool(body, "is_triggered")) return Result.fail(400, "question is required");
        String email = blankToNull(str(body, "email"));

        Visitor v = visitor(visitorId);
        if (blankToNull(str(body, "name")) != null) v.name = str(body, "name").trim();
        if (email != null) v.email = email;
        if (blankToNull(str(body, "phone")) != null) v.phone = str(body, "phone").trim();
        if (blankToNull(str(body, "language")) != null) v.language = str(body, "language").trim();

        Conversation c = new Conversation();
        c.id = key;
        c.chatId = newId("chat_");
        c.visitorId = visitorId;
        c.type = type;
        c.departmentId = depId;
        c.question = question;
        c.language = v.language;
        c.triggered = bool(body, "is_triggered");
        c.status = WAITING;
        c.createdTime = now();
        c.lastMessageTime = c.createdTime;
        chats.put(c.chatId, c);
        chatIdByConversation.put(c.id, c.chatId);

        JsonObject trigger = c.triggered ? v.pendingTrigger : null;
        if (trigger != null) {
            v.pendingTrigger = null;
            Operator greeter = operators.get(str(trigger, "attender"));
            String greeting = str(trigger.getAsJsonObject("params"), "message");
            // under the id the app showed the greeting with while the chat waited for the visitor
            if (greeter != null && greeting != null) addMessage(c, c.id + "-greeting", "Text", greeting, greeter.id, greeter.name, greeter.bot, null, null, null, null);
        }
        if (question != null) addMessage(c, newId("m_"), "Question", question, VISITOR, v.name, false, null, null, null, null);
        if (!online) addInfo(c, v.email == null ? "Nobody is online right now. We will answer here as soon as we are back."
            : "Nobody is online right now. We will answer here or by email at " + v.email + ".");
        return Result.ok(json(c));
    }

    synchronized Result endConversation(String chatId, String by) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        if (c.status != CLOSED) {
            c.status = CLOSED;
            c.visitorTyping = c.operatorTyping = false;
            addInfo(c, "Chat ended by " + by + ".");
        }
        return Result.ok(json(c));
    }

    /** A bot-attended chat goes back to waiting for a person of its (or the given) department. */
    synchronized Result handOff(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        if (c.status == CLOSED || c.status == MISSED) return Result.fail(409, "the conversation has ended");
        Operator attender = c.attenderId == null ? null : operators.get(c.attenderId);
        if (attender == null || !attender.bot) return Result.fail(409, "the conversation is not attended by a bot");
        String depId = blankToNull(str(body, "department_id"));
        if (depId != null) c.departmentId = depId;
        c.attenderId = null;
        c.status = WAITING;
        addInfo(c, "The visitor asked for a person.");
        return Result.ok(json(c));
    }

    /** The operator's end-of-chat timer: the chat ends unless the visitor answers that they are still there. */
    synchronized Result startEndTimer(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        Operator op = joinedOperator(c, body);
        if (c.status != OPEN || op == null || !op.id.equals(c.attenderId)) return Result.fail(409, "join the chat first");
        c.endTimerStart = now();
        addInfo(c, op.name + " will end the chat unless the visitor answers.");
        return Result.ok(json(c));
    }

    synchronized Result stopEndTimer(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        if (c.endTimerStart == 0) return Result.fail(409, "no end-of-chat timer is running");
        c.endTimerStart = 0;
        addInfo(c, "The visitor is still here.");
        return Result.ok(json(c));
    }

    synchronized Result leaveAsMissed(String chatId) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        if (c.status == OPEN || c.status == CLOSED) return Result.fail(409, "the conversation was already answered");
        if (c.status != MISSED) {
            c.status = MISSED;
            addInfo(c, "The visitor left before an operator answered.");
        }
        return Result.ok(json(c));
    }

    synchronized Result rate(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        String rating = blankToNull(str(body, "rating"));
        if (rating != null && !Set.of("happy", "neutral", "sad").contains(rating)) return Result.fail(400, "rating is happy, neutral or sad");
        String feedback = blankToNull(str(body, "feedback"));
        if (rating == null && feedback == null) return Result.fail(400, "a rating or feedback is required");
        long t = now();
        if (rating != null) c.rating = rating;
        if (feedback != null) c.feedback = feedback;
        JsonObject att = new JsonObject();
        att.addProperty("rating", c.rating);
        att.addProperty("feedback_time", t);
        att.addProperty("attachment_type", "Attachment");
        addMessage(c, newId("m_"), "Feedback", c.feedback, VISITOR, visitors.get(c.visitorId).name, false, att, null, null, null);
        return Result.ok(null);
    }

    synchronized Result mailTranscript(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        String email = blankToNull(str(body, "email"));
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Result.fail(400, "a valid email is required");
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("chat_id", c.chatId);
        mail.addProperty("subject", "Your chat transcript");
        mail.addProperty("body", transcriptText(c));
        mail.addProperty("time", System.currentTimeMillis());
        outbox.add(mail);
        return Result.ok(null);
    }

    synchronized Result transcript(String chatId) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        JsonObject out = json(c);
        out.addProperty("rating", c.rating);
        out.addProperty("feedback", c.feedback);
        out.addProperty("text", transcriptText(c));
        JsonArray ms = new JsonArray();
        for (JsonObject m : c.messages) ms.add(m.deepCopy());
        out.add("messages", ms);
        return Result.ok(out);
    }

    private String transcriptText(Conversation c) {
        StringBuilder sb = new StringBuilder();
        JsonObject dep = department(c.departmentId);
        sb.append("Chat ").append(c.chatId).append(" with ").append(str(portal.getAsJsonObject("channel"), "name"));
        if (dep != null) sb.append(" (").append(str(dep, "name")).append(')');
        sb.append('\n');
        for (JsonObject m : c.messages) {
            if (bool(m, "is_deleted")) continue;
            String who = SYSTEM.equals(str(m, "sender")) ? "*" : str(m, "display_name") != null ? str(m, "display_name") : VISITOR.equals(str(m, "sender")) ? "Visitor" : str(m, "sender");
            String text = str(m, "content");
            JsonObject att = m.has("attachment") && m.get("attachment").isJsonObject() ? m.getAsJsonObject("attachment") : null;
            if (att != null && str(att, "file_name") != null)
                text = "[file] " + str(att, "file_name") + (text == null || text.equals(str(att, "file_name")) ? "" : " " + text);
            if (att != null && str(att, "rating") != null) text = "[rating] " + str(att, "rating") + (text == null ? "" : " " + text);
            sb.append(java.time.Instant.ofEpochMilli(m.get("server_time").getAsLong())).append(' ').append(who).append(": ").append(text == null ? "" : text).append('\n');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- messages

    /**
     * The chat's messages with a server time after [fromTime], oldest first, at most [limit]. With
     * [waitSeconds] (a long poll, up to 30 s) an empty answer is held until a message comes.
     */
    synchronized Result messages(String chatId, String fromTime, String limit, String waitSeconds) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        long from, waitMillis;
        int max;
        try {
            from = fromTime == null || fromTime.isBlank() ? Long.MIN_VALUE : Long.parseLong(fromTime.trim());
            max = limit == null || limit.isBlank() ? 100 : Math.min(500, Math.max(1, Integer.parseInt(limit.trim())));
            waitMillis = waitSeconds == null || waitSeconds.isBlank() ? 0 : Math.min(30, Math.max(0, Integer.parseInt(waitSeconds.trim()))) * 1000L;
        } catch (NumberFormatException e) {
            return Result.fail(400, "from_time, limit and wait are numbers");
        }
        long deadline = System.currentTimeMillis() + waitMillis;
        while (true) {
            JsonArray out = new JsonArray();
            for (JsonObject m : c.messages) {
                if (m.get("server_time").getAsLong() <= from) continue;
                if (out.size() >= max) break;
                out.add(m.deepCopy());
            }
            long left = deadline - System.currentTimeMillis();
            if (!out.isEmpty() || left <= 0) return Result.ok(out);
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Result.ok(out);
            }
        }
    }

    synchronized Result sendMessage(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        String uniqueId = blankToNull(str(body, "unique_id"));
        if (uniqueId == null) return Result.fail(400, "unique_id is required");
        JsonObject dup = byUniqueId(c, uniqueId);
        if (dup != null) return Result.ok(dup.deepCopy());
        String content = str(body, "content");
        JsonObject responded = body.has("responded_message") && body.get("responded_message").isJsonObject() ? body.getAsJsonObject("responded_message") : null;
        if (blankToNull(content) == null && responded == null) return Result.fail(400, "content is required");
        Result reopened = reopenForVisitor(c);
        if (reopened != null) return reopened;
        String type = typeName(str(body, "type"));
        JsonObject replyTo = null;
        String replyId = blankToNull(str(body, "reply_to"));
        if (replyId != null) {
            JsonObject target = byId(c, replyId);
            if (target == null) return Result.fail(400, "reply_to names no message of this chat");
            replyTo = new JsonObject();
            replyTo.addProperty("id", str(target, "id"));
            replyTo.addProperty("sender", str(target, "sender"));
            replyTo.addProperty("display_name", str(target, "display_name"));
            replyTo.addProperty("content", str(target, "content"));
            replyTo.addProperty("type", str(target, "type"));
        }
        JsonObject meta = body.has("meta") && body.get("meta").isJsonObject() ? body.getAsJsonObject("meta") : null;
        c.visitorTyping = false;
        JsonObject m = addMessage(c, uniqueId, type, content, VISITOR, visitors.get(c.visitorId).name, false, null, responded, replyTo, meta);
        return Result.ok(m.deepCopy());
    }

    /** The visitor's own message of the chat, by id or unique id, to change: null when the chat or message is unknown. */
    private JsonObject visitorMessage(String chatId, String messageId) {
        Conversation c = chat(chatId);
        JsonObject m = c == null ? null : byId(c, messageId);
        return m != null && VISITOR.equals(str(m, "sender")) ? m : null;
    }

    /** The visitor changed the text of a message they sent: the operator's side sees the new text, marked edited. */
    synchronized Result editMessage(String chatId, String messageId, JsonObject body) {
        JsonObject m = visitorMessage(chatId, messageId);
        if (m == null) return Result.fail(404, "no such message of the visitor in this conversation");
        if (bool(m, "is_deleted")) return Result.fail(409, "the message was deleted");
        String content = str(body, "content");
        if (blankToNull(content) == null) return Result.fail(400, "content is required");
        m.addProperty("content", content);
        m.addProperty("is_edited", true);
        m.addProperty("edited_time", now());
        return Result.ok(m.deepCopy());
    }

    /** The visitor deleted a message they sent for everyone: it stays in the chat, marked deleted, with nothing of it left. */
    synchronized Result deleteMessage(String chatId, String messageId) {
        JsonObject m = visitorMessage(chatId, messageId);
        if (m == null) return Result.fail(404, "no such message of the visitor in this conversation");
        m.addProperty("is_deleted", true);
        m.add("content", JsonNull.INSTANCE);
        m.add("attachment", JsonNull.INSTANCE);
        m.addProperty("deleted_time", now());
        return Result.ok(m.deepCopy());
    }

    /** A visitor writing into an ended or missed chat reopens it when the channel allows that. */
    private Result reopenForVisitor(Conversation c) {
        if (c.status != CLOSED && c.status != MISSED) return null;
        if (!bool(portal.getAsJsonObject("channel").getAsJsonObject("chat"), "reopen")) return Result.fail(409, "the conversation has ended");
        c.status = c.attenderId != null && operators.containsKey(c.attenderId) && operators.get(c.attenderId).online ? OPEN : WAITING;
        addInfo(c, "The visitor reopened the chat.");
        return null;
    }

    /** The SDK sends Message.Type's string value ("text"); its Gson reads the constant's name ("Text"). */
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();
    static {
        String[][] t = {
            {"question", "Question"}, {"text", "Text"}, {"image", "Image"}, {"audio", "Audio"}, {"video", "Video"}, {"file", "File"},
            {"info", "InfoMessage"}, {"feedback", "Feedback"}, {"request_log", "RequestLog"}, {"inline_form", "InlineForm"},
            {"article", "Article"}, {"campaign", "Campaign"}, {"visitor_name_input", "VisitorName"}, {"visitor_email", "VisitorEmail"},
            {"visitor_phone", "VisitorPhone"}, {"skip", "Skip"}, {"single-select", "WidgetSingleSelection"},
            {"happiness-rating", "WidgetHappinessRating"}, {"like", "WidgetLikeRating"}, {"multiple-select", "WidgetMultiSelect"},
            {"calendar", "WidgetCalendar"}, {"star-rating", "WidgetStarRating"}, {"range-calendar", "WidgetRangeCalendar"},
            {"timeslots", "WidgetTimeslots"}, {"date-timeslots", "WidgetDateTimeslots"}, {"location", "WidgetLocation"},
            {"slider", "WidgetSlider"}, {"range-slider", "WidgetRangeSlider"}, {"name", "WidgetInputName"}, {"email", "WidgetInputEmail"},
            {"tel", "WidgetInputTelephone"}, {"url", "WidgetInputUrl"}, {"select", "WidgetInputDropdown"}, {"password", "WidgetInputPassword"},
            {"widget-image", "WidgetImage"}, {"links", "WidgetLinks"}, {"articles", "WidgetArticles"}, {"single-product", "WidgetSingleProduct"},
            {"multiple-product", "WidgetMultipleProduct"}, {"suggestions", "WidgetSuggestions"}, {"widget-video", "WidgetVideo"},
            {"file-upload", "WidgetFileUpload"}, {"reopen_question", "ReopenQuestion"},
        };
        for (String[] p : t) { TYPE_NAMES.put(p[0], p[1]); TYPE_NAMES.put(p[1], p[1]); }
    }

    static String typeName(String sent) { return sent == null ? "Text" : TYPE_NAMES.getOrDefault(sent.trim(), "Text"); }

    private static JsonObject byUniqueId(Conversation c, String uniqueId) {
        for (JsonObject m : c.messages) if (uniqueId.equals(str(m, "unique_id"))) return m;
        return null;
    }

    private static JsonObject byId(Conversation c, String id) {
        for (JsonObject m : c.messages) if (id.equals(str(m, "id")) || id.equals(str(m, "unique_id"))) return m;
        return null;
    }

    private JsonObject addMessage(Conversation c, String uniqueId, String type, String content, String sender, String displayName,
                                  boolean isBot, JsonObject attachment, JsonObject responded, JsonObject replyTo, JsonObject meta) {
        long t = now();
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg_" + seq.incrementAndGet());
        m.addProperty("unique_id", uniqueId);
        m.addProperty("conversation_id", c.id);
        m.addProperty("chat_id", c.chatId);
        m.addProperty("visitor_id", c.visitorId);
        m.addProperty("acknowledgement_key", c.id);
        m.addProperty("type", type);
        m.addProperty("status", "Sent");
        m.addProperty("content", content);
        m.addProperty("sender", sender);
        m.addProperty("display_name", displayName);
        m.addProperty("client_time", t);
        m.addProperty("server_time", t);
        m.addProperty("sequence_id", seq.get());
        m.add("attachment", attachment == null ? JsonNull.INSTANCE : attachment);
        m.add("meta", meta == null ? JsonNull.INSTANCE : meta);
        m.add("responded_message", responded == null ? JsonNull.INSTANCE : responded);
        m.add("reply_to", replyTo == null ? JsonNull.INSTANCE : replyTo);
        m.addProperty("is_bot", isBot);
        m.addProperty("is_edited", false);
        m.addProperty("is_deleted", false);
        m.addProperty("is_read", false);
        c.messages.add(m);
        c.lastMessageTime = t;
        notifyAll();   // wakes long polls waiting for this chat's messages
        return m;
    }

    private void addInfo(Conversation c, String text) {
        addMessage(c, newId("info_"), "InfoMessage", text, SYSTEM, null, false, null, null, null, null);
    }

    /** The visitor read the chat up to [time] (or up to the message named): the operators' messages until then are read. */
    synchronized Result readByVisitor(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        long time = readTime(c, body);
        c.visitorReadTime = Math.max(c.visitorReadTime, time);
        for (JsonObject m : c.messages)
            if (!VISITOR.equals(str(m, "sender")) && m.get("server_time").getAsLong() <= c.visitorReadTime) m.addProperty("is_read", true);
        return Result.ok(null);
    }

    private static long readTime(Conversation c, JsonObject body) {
        String id = blankToNull(str(body, "message_id"));
        JsonObject m = id == null ? null : byId(c, id);
        if (m != null) return m.get("server_time").getAsLong();
        String t = str(body, "time");
        try { return t == null ? System.currentTimeMillis() : Long.parseLong(t); } catch (NumberFormatException e) { return System.currentTimeMillis(); }
    }

    synchronized Result typingByVisitor(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        c.visitorTyping = bool(body, "typing") && c.status != CLOSED;
        return Result.ok(null);
    }

    // ---------------------------------------------------------------- attachments

    synchronized Result upload(String chatId, String baseUrl, Multipart form, String senderId) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        Multipart.Part file = form.part("file");
        if (file == null || file.fileName() == null) return Result.fail(400, "a file part is required");
        if (file.bytes().length == 0) return Result.fail(400, "the file is empty");
        if (!bool(portal.getAsJsonObject("channel").getAsJsonObject("chat"), "file_sharing")) return Result.fail(403, "file sharing is off");
        String uniqueId = blankToNull(form.text("unique_id"));
        if (uniqueId == null) uniqueId = newId("u_");
        JsonObject dup = byUniqueId(c, uniqueId);
        if (dup != null) return Result.ok(dup.deepCopy());
        Operator op = senderId == null ? null : operators.get(senderId);
        if (senderId != null && op == null) return Result.fail(404, "no such operator");
        if (op == null) {
            Result reopened = reopenForVisitor(c);
            if (reopened != null) return reopened;
        }

        String contentType = file.contentType() == null || file.contentType().isBlank()
            ? java.net.URLConnection.guessContentTypeFromName(file.fileName()) : file.contentType();
        if (contentType == null) contentType = "application/octet-stream";
        String fileId = newId("f_");
        c.files.put(fileId, file.bytes());
        fileMeta.put(fileId, new String[] {contentType, file.fileName()});

        String major = contentType.toLowerCase(Locale.ROOT).split("/")[0];
        String type = switch (major) { case "image" -> "Image"; case "audio" -> "Audio"; case "video" -> "Video"; default -> "File"; };
        String attachmentType = form.text("attachment_type") != null ? form.text("attachment_type")
            : type.equals("Audio") ? "VoiceNote" : "Attachment";
        JsonObject att = new JsonObject();
        att.addProperty("url", baseUrl + screenName + "/conversations/" + c.chatId + "/attachments/" + fileId);
        att.addProperty("file_id", fileId);
        att.addProperty("file_name", file.fileName());
        att.addProperty("size", (long) file.bytes().length);
        att.addProperty("content_type", contentType);
        int[] dim = type.equals("Image") ? imageSize(file.bytes()) : null;
        if (dim != null) {
            JsonObject d = new JsonObject();
            d.addProperty("width", dim[0]);
            d.addProperty("height", dim[1]);
            att.add("dimension", d);
        }
        att.addProperty("attachment_type", attachmentType.equals("VoiceNote") ? "VoiceNote" : "Attachment");
        String caption = blankToNull(form.text("comment"));
        JsonObject m = op == null
            ? addMessage(c, uniqueId, type, file.fileName(), VISITOR, visitors.get(c.visitorId).name, false, att, null, null, null)
            : addMessage(c, uniqueId, type, file.fileName(), op.id, op.name, op.bot, att, null, null, null);
        if (caption != null) m.addProperty("comment", caption);
        return Result.ok(m.deepCopy());
    }

    private final Map<String, String[]> fileMeta = new HashMap<>();

    synchronized Raw download(String chatId, String fileId) {
        Conversation c = chat(chatId);
        byte[] bytes = c == null ? null : c.files.get(fileId);
        if (bytes == null) return null;
        String[] meta = fileMeta.get(fileId);
        return new Raw(meta[0], meta[1], bytes);
    }

    private static int[] imageSize(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) return null;
            ImageReader r = readers.next();
            try {
                r.setInput(in);
                return new int[] {r.getWidth(0), r.getHeight(0)};
            } finally {
                r.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- triggers

    synchronized Result trigger(JsonObject body) {
        String action = blankToNull(str(body, "action"));
        String visitorId = blankToNull(str(body, "visitor_id"));
        if (action == null || visitorId == null) return Result.fail(400, "action and visitor_id are required");
        Visitor v = visitor(visitorId);
        if (blankToNull(str(body, "language")) != null) v.language = str(body, "language").trim();
        String data = str(body, "action_data");
        for (JsonElement e : triggers()) {
            JsonObject rule = e.getAsJsonObject();
            if (!action.equals(str(rule, "action_type"))) continue;
            String match = str(rule, "match");
            if (match != null && (data == null || !data.toLowerCase(Locale.ROOT).contains(match.toLowerCase(Locale.ROOT)))) continue;
            String id = str(rule, "id");
            if (bool(rule, "once_per_visitor") && v.firedTriggers.contains(id)) continue;
            if ("open_chat".equals(str(rule, "action"))) {
                Operator op = operators.get(str(rule, "attender"));
                if (op == null || !op.online) continue;       // nobody to greet the visitor now
            }
            v.firedTriggers.add(id);
            JsonObject params = rule.getAsJsonObject("params").deepCopy();
            Operator op = operators.get(str(rule, "attender"));
            if (op != null) {
                params.addProperty("attender_id", op.id);
                params.addProperty("attender_name", op.name);
                params.addProperty("is_intelligent", op.bot);
                v.pendingTrigger = rule;
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("name", str(rule, "name"));
            t.addProperty("action_type", action);
            t.addProperty("action", str(rule, "action"));
            t.add("params", params);
            t.addProperty("delay", rule.has("delay") ? rule.get("delay").getAsLong() : 0L);
            return Result.ok(t);
        }
        return Result.ok(null);
    }

    // ---------------------------------------------------------------- knowledge base

    synchronized Result articles(String departmentId, String categoryId, String searchKey, String language, String page, String limit, String baseUrl) {
        int p, l;
        try {
            p = page == null ? 1 : Integer.parseInt(page.trim());
            l = limit == null ? 20 : Integer.parseInt(limit.trim());
        } catch (NumberFormatException e) {
            return Result.fail(400, "page and limit are numbers");
        }
        if (p < 1 || l < 1 || l > 100) return Result.fail(400, "page starts at 1; limit is 1 to 100");
        String lang = languageWithArticles(language);
        String[] words = blankToNull(searchKey) == null ? new String[0] : searchKey.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonElement e : portal.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (blankToNull(departmentId) != null && !departmentId.equals(str(a, "department_id"))) continue;
            if (blankToNull(categoryId) != null && !categoryId.equals(str(a, "category"))) continue;
            if (!lang.equals(str(a, "language"))) continue;
            int s = 0;
            String title = str(a, "title").toLowerCase(Locale.ROOT);
            String text = str(a, "content").replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                int hit = (title.contains(w) ? 3 : 0) + (text.contains(w) ? 1 : 0);
                if (hit == 0) { all = false; break; }
                s += hit;
            }
            if (!all) continue;
            found.add(a);
            score.put(a, s);
        }
        if (words.length > 0) found.sort(Comparator.comparingInt((JsonObject a) -> score.get(a)).reversed());
        else found.sort(Comparator.comparingLong((JsonObject a) -> a.get("modified_time").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * l; i < Math.min(found.size(), p * l); i++) out.add(article(found.get(i), false, baseUrl));
        return Result.ok(out);
    }

    /** The language asked for when some article is written in it (matched on its first part, "en-US" as "en"), else the first article's. */
    private String languageWithArticles(String language) {
        String want = blankToNull(language) == null ? null : language.trim().toLowerCase(Locale.ROOT).split("[-_]")[0];
        String first = null;
        for (JsonElement e : portal.getAsJsonArray("articles")) {
            String l = str(e.getAsJsonObject(), "language");
            if (first == null) first = l;
            if (l.equals(want)) return l;
        }
        return first;
    }

    synchronized Result article(String id, String baseUrl) {
        JsonObject a = findArticle(id);
        return a == null ? Result.fail(404, "no such article") : Result.ok(article(a, true, baseUrl));
    }

    private JsonObject findArticle(String id) {
        for (JsonElement e : portal.getAsJsonArray("articles")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject article(JsonObject a, boolean withContent, String baseUrl) {
        JsonObject o = new JsonObject();
        String id = str(a, "id");
        o.addProperty("id", id);
        o.addProperty("title", str(a, "title"));
        o.addProperty("type", "article");
        o.addProperty("enabled", true);
        for (JsonElement c : portal.getAsJsonArray("categories")) {
            if (str(c.getAsJsonObject(), "id").equals(str(a, "category"))) o.add("category", c.deepCopy());
        }
        o.addProperty("department_id", str(a, "department_id"));
        JsonObject lang = new JsonObject();
        lang.addProperty("id", "lang_" + str(a, "language"));
        lang.addProperty("code", str(a, "language"));
        o.add("language", lang);
        Operator op = operators.get(str(a, "creator"));
        if (op != null) {
            JsonObject u = new JsonObject();
            u.addProperty("id", op.id);
            u.addProperty("name", op.name);
            u.addProperty("image_url", screenName + "/operators/" + op.id + "/photo");   // relative: the SDK joins it to the server's address
            o.add("creator", u);
            o.add("modifier", u.deepCopy());
        }
        o.addProperty("created_time", a.get("created_time").getAsLong());
        o.addProperty("modified_time", a.get("modified_time").getAsLong());
        o.addProperty("public_url", baseUrl + "kb/" + id);
        o.add("stats", stats(id));
        if (withContent) o.addProperty("content", str(a, "content"));
        return o;
    }

    private JsonObject stats(String id) {
        int[] n = articleCounts.get(id);
        int liked = n[1], disliked = n[2];
        for (String r : reactions.getOrDefault(id, Map.of()).values()) {
            if (r.equals("liked")) liked++; else disliked++;
        }
        JsonObject s = new JsonObject();
        s.addProperty("viewed", n[0]);
        s.addProperty("liked", liked);
        s.addProperty("disliked", disliked);
        return s;
    }

    /** viewed counts each time; a visitor's like or dislike replaces their earlier one (without a visitor each counts once). */
    synchronized Result articleAction(String id, String action, JsonObject body) {
        if (findArticle(id) == null) return Result.fail(404, "no such article");
        String visitorId = blankToNull(str(body, "visitor_id"));
        int[] n = articleCounts.get(id);
        switch (action) {
            case "viewed" -> n[0]++;
            case "liked", "disliked" -> {
                if (visitorId == null) n[action.equals("liked") ? 1 : 2]++;
                else { visitor(visitorId); reactions.computeIfAbsent(id, k -> new HashMap<>()).put(visitorId, action); }
            }
            default -> { return Result.fail(400, "action is viewed, liked or disliked"); }
        }
        return Result.ok(stats(id));
    }

    synchronized Raw articlePage(String id) {
        JsonObject a = findArticle(id);
        if (a == null) return null;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(a, "title").replace("<", "&lt;")
            + "</title></head><body>" + str(a, "content") + "</body></html>";
        return new Raw("text/html; charset=utf-8", null, html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- debug logs

    synchronized Result debugLog(String contentType, byte[] body) {
        if (body.length == 0) return Result.fail(400, "the log is empty");
        String id = "log_" + (debugLogs.size() + 1);
        JsonObject meta = new JsonObject();
        meta.addProperty("id", id);
        meta.addProperty("content_type", contentType);
        meta.addProperty("size", body.length);
        meta.addProperty("time", System.currentTimeMillis());
        debugLogs.add(meta);
        debugLogBodies.put(id, body);
        return Result.ok(null);
    }

    synchronized Result debugLogs() {
        JsonArray out = new JsonArray();
        for (JsonObject l : debugLogs) out.add(l.deepCopy());
        return Result.ok(out);
    }

    synchronized Raw debugLogBody(String id) {
        byte[] b = debugLogBodies.get(id);
        if (b == null) return null;
        for (JsonObject l : debugLogs) if (id.equals(str(l, "id"))) return new Raw(str(l, "content_type"), id, b);
        return null;
    }

    // ---------------------------------------------------------------- operator photos

    /** An operator's (or bot's) picture: a head-and-shoulders figure on a colour taken from the id, as PNG. */
    synchronized Raw operatorPhoto(String opId, String sizeParam) {
        Operator op = operators.get(opId);
        if (op == null) return null;
        int size;
        try { size = sizeParam == null ? 128 : Math.max(16, Math.min(512, Integer.parseInt(sizeParam.trim()))); } catch (NumberFormatException e) { size = 128; }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            float hue = (op.id.hashCode() & 0xffff) / 65536f;
            g.setColor(java.awt.Color.getHSBColor(hue, op.bot ? 0.35f : 0.55f, 0.85f));
            g.fillOval(0, 0, size, size);
            g.setClip(new java.awt.geom.Ellipse2D.Float(0, 0, size, size));
            g.setColor(new java.awt.Color(255, 255, 255, 220));
            if (op.bot) g.fillRoundRect(size * 3 / 10, size / 5, size * 2 / 5, size * 7 / 20, size / 8, size / 8);
            else g.fillOval(size * 7 / 20, size / 5, size * 3 / 10, size * 3 / 10);
            g.fillOval(size / 5, size * 3 / 5, size * 3 / 5, size / 2);
        } finally {
            g.dispose();
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw("image/png", op.id + ".png", out.toByteArray());
    }

    // ---------------------------------------------------------------- the operator's side

    synchronized Result operators() {
        JsonArray out = new JsonArray();
        for (Operator op : operators.values()) out.add(operatorJson(op));
        return Result.ok(out);
    }

    private static JsonObject operatorJson(Operator op) {
        JsonObject o = new JsonObject();
        o.addProperty("id", op.id);
        o.addProperty("name", op.name);
        o.addProperty("email", op.email);
        o.addProperty("bot", op.bot);
        o.addProperty("online", op.online);
        JsonArray deps = new JsonArray();
        op.departments.stream().sorted().forEach(deps::add);
        o.add("departments", deps);
        return o;
    }

    synchronized Result setOperatorStatus(String opId, JsonObject body) {
        Operator op = operators.get(opId);
        if (op == null) return Result.fail(404, "no such operator");
        if (!body.has("online")) return Result.fail(400, "online is required");
        op.online = bool(body, "online");
        return Result.ok(operatorJson(op));
    }

    synchronized Result operatorChats(String status) {
        JsonArray out = new JsonArray();
        for (Conversation c : chats.values()) {
            if (status != null && !status.isBlank() && !statusName(c.status).equals(status.trim().toLowerCase(Locale.ROOT))) continue;
            JsonObject o = json(c);
            o.addProperty("state", statusName(c.status));
            out.add(o);
        }
        return Result.ok(out);
    }

    static String statusName(int s) {
        return switch (s) { case WAITING -> "waiting"; case OPEN -> "open"; case CLOSED -> "closed"; case MISSED -> "missed"; default -> "other"; };
    }

    synchronized Result operatorChat(String chatId) {
        Result r = transcript(chatId);
        if (r.error() != null) return r;
        Conversation c = chat(chatId);
        JsonObject o = (JsonObject) r.data();
        o.addProperty("state", statusName(c.status));
        o.addProperty("visitor_typing", c.visitorTyping);
        o.addProperty("operator_typing", c.operatorTyping);
        o.addProperty("visitor_read_time", c.visitorReadTime);
        o.addProperty("operator_read_time", c.operatorReadTime);
        Visitor v = visitors.get(c.visitorId);
        o.add("visitor", visitorJson(v));
        return Result.ok(o);
    }

    private Operator joinedOperator(Conversation c, JsonObject body) {
        String opId = blankToNull(str(body, "operator_id"));
        return operators.get(opId == null ? c.attenderId : opId);
    }

    synchronized Result join(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        Operator op = operators.get(blankToNull(str(body, "operator_id")));
        if (op == null) return Result.fail(404, "no such operator");
        if (!op.online) return Result.fail(409, "the operator is offline");
        if (c.status == CLOSED) return Result.fail(409, "the conversation has ended");
        if (op.id.equals(c.attenderId) && c.status == OPEN) return Result.ok(json(c));
        boolean transfer = c.attenderId != null && c.status == OPEN;
        c.attenderId = op.id;
        c.status = OPEN;
        addInfo(c, op.name + (transfer ? " took over the chat." : " joined the chat."));
        return Result.ok(json(c));
    }

    synchronized Result operatorMessage(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        Operator op = joinedOperator(c, body);
        if (op == null) return Result.fail(409, "no operator has joined; join first or name operator_id");
        if (c.status != OPEN || !op.id.equals(c.attenderId)) {
            if (!op.bot) return Result.fail(409, "join the chat before writing in it");
        }
        String content = str(body, "content");
        JsonObject meta = body.has("meta") && body.get("meta").isJsonObject() ? body.getAsJsonObject("meta") : null;
        if (blankToNull(content) == null && meta == null) return Result.fail(400, "content is required");
        String uniqueId = blankToNull(str(body, "unique_id"));
        if (uniqueId != null && byUniqueId(c, uniqueId) != null) return Result.ok(byUniqueId(c, uniqueId).deepCopy());
        c.operatorTyping = false;
        JsonObject m = addMessage(c, uniqueId == null ? newId("op_") : uniqueId, typeName(str(body, "type")), content,
            op.id, op.name, op.bot, null, null, null, meta);
        return Result.ok(m.deepCopy());
    }

    synchronized Result operatorUpload(String chatId, String baseUrl, Multipart form) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        String opId = blankToNull(form.text("operator_id"));
        if (opId == null) opId = c.attenderId;
        if (opId == null) return Result.fail(409, "no operator has joined; join first or name operator_id");
        return upload(chatId, baseUrl, form, opId);
    }

    synchronized Result typingByOperator(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        c.operatorTyping = bool(body, "typing") && c.status == OPEN;
        return Result.ok(null);
    }

    /** The operator read the visitor's messages up to a time or message: they become Read. */
    synchronized Result readByOperator(String chatId, JsonObject body) {
        Conversation c = chat(chatId);
        if (c == null) return Result.fail(404, "no such conversation");
        c.operatorReadTime = Math.max(c.operatorReadTime, readTime(c, body));
        for (JsonObject m : c.messages)
            if (VISITOR.equals(str(m, "sender")) && m.get("server_time").getAsLong() <= c.operatorReadTime) {
                m.addProperty("status", "Read");
                m.addProperty("is_read", true);
            }
        return Result.ok(null);
    }

    synchronized Result visitorsList() {
        JsonArray out = new JsonArray();
        for (Visitor v : visitors.values()) out.add(visitorJson(v));
        return Result.ok(out);
    }

    private static JsonObject visitorJson(Visitor v) {
        JsonObject o = new JsonObject();
        if (v == null) return o;
        o.addProperty("id", v.id);
        o.addProperty("name", v.name);
        o.addProperty("email", v.email);
        o.addProperty("phone", v.phone);
        o.addProperty("language", v.language);
        o.addProperty("first_seen", v.firstSeen);
        o.addProperty("last_seen", v.lastSeen);
        JsonArray fired = new JsonArray();
        v.firedTriggers.stream().sorted().forEach(fired::add);
        o.add("fired_triggers", fired);
        return o;
    }

    /** Ends the visitor's session: their open chats close and the next app status tells the SDK so. */
    synchronized Result expireVisitor(String visitorId) {
        Visitor v = visitors.get(visitorId);
        if (v == null) return Result.fail(404, "no such visitor");
        v.sessionExpired = true;
        for (Conversation c : chats.values())
            if (visitorId.equals(c.visitorId) && c.status != CLOSED && c.status != MISSED) {
                c.status = CLOSED;
                addInfo(c, "The visitor's session ended.");
            }
        return Result.ok(visitorJson(v));
    }

    /**
     * The portal admin changes the channel's chat settings (consent, translation notice, voice
     * messages…): each given key replaces the stored one; visitors get them with the next app status.
     */
    synchronized Result updateChatSettings(JsonObject body) {
        if (body == null) return Result.fail(400, "a JSON object of chat settings is required");
        JsonObject chat = portal.getAsJsonObject("channel").getAsJsonObject("chat");
        for (String key : body.keySet()) chat.add(key, body.get(key).deepCopy());
        return Result.ok(chat.deepCopy());
    }

    /** Each chat's translation answer: the language and whether the visitor agreed. */
    private final Map<String, JsonObject> translationAnswers = new HashMap<>();

    /** The visitor answered the notice that the chat's messages get translated. */
    synchronized Result answerTranslation(String chatId, JsonObject body) {
        if (chat(chatId) == null) return Result.fail(404, "no such conversation");
        if (body == null || !body.has("accepted")) return Result.fail(400, "accepted is required");
        JsonObject answer = new JsonObject();
        answer.addProperty("language", blankToNull(str(body, "language")));
        answer.addProperty("accepted", bool(body, "accepted"));
        answer.addProperty("time", System.currentTimeMillis());
        translationAnswers.put(chatId, answer);
        return Result.ok(null);
    }

    /** The operator looks at the visitor's translation answer (null data: none yet). */
    synchronized Result translationAnswer(String chatId) {
        if (chat(chatId) == null) return Result.fail(404, "no such conversation");
        JsonObject answer = translationAnswers.get(chatId);
        return Result.ok(answer == null ? null : answer.deepCopy());
    }

    synchronized Result outbox() {
        JsonArray out = new JsonArray();
        for (JsonObject m : outbox) out.add(m.deepCopy());
        return Result.ok(out);
    }

    // ---------------------------------------------------------------- conversation JSON

    private JsonObject json(Conversation c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("chat_id", c.chatId);
        o.addProperty("visitor_id", c.visitorId);
        o.addProperty("status", c.status);
        o.addProperty("type", c.type);
        o.addProperty("department_id", c.departmentId);
        JsonObject dep = department(c.departmentId);
        o.addProperty("department_name", dep == null ? null : str(dep, "name"));
        o.addProperty("question", c.question);
        Operator op = c.attenderId == null ? null : operators.get(c.attenderId);
        o.addProperty("attender_id", op == null ? null : op.id);
        o.addProperty("attender_name", op == null ? null : op.name);
        o.addProperty("attender_email", op == null ? null : op.email);
        o.addProperty("is_bot_attender", op != null && op.bot);
        int position = 0;
        if (c.status == WAITING) {
            for (Conversation other : chats.values()) {
                if (other.status == WAITING && c.departmentId.equals(other.departmentId)) position++;
                if (other == c) break;
            }
        }
        o.addProperty("queue_position", position);
        o.addProperty("created_time", c.createdTime);
        o.addProperty("last_message_time", c.lastMessageTime);
        int unread = 0;
        for (JsonObject m : c.messages)
            if (!VISITOR.equals(str(m, "sender")) && !SYSTEM.equals(str(m, "sender")) && m.get("server_time").getAsLong() > c.visitorReadTime) unread++;
        o.addProperty("unread_count", unread);
        o.add("last_message", c.messages.isEmpty() ? JsonNull.INSTANCE : c.messages.get(c.messages.size() - 1).deepCopy());
        o.addProperty("operator_typing", c.operatorTyping);
        return o;
    }
}
