// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of a sing-box JSON config the stand-in works with: outbounds (selector and urltest
 * groups with their members), the tun inbound, the route's final outbound, clash modes and the
 * cache file. A config that is not valid JSON or breaks the rules checked here is an error.
 */
final class BoxConfig {
    static final String DEFAULT_CLASH_MODE = "Rule";

    static final class Outbound {
        final String tag;
        final String type;
        /** Members of a selector or urltest group; empty for other outbounds. */
        final List<String> members;
        /** The selector's "default" member, or null. */
        final String defaultMember;
        /** The node's "server" and "server_port"; empty and 0 for outbounds without one. */
        final String server;
        final int serverPort;

        Outbound(String tag, String type, List<String> members, String defaultMember, String server, int serverPort) {
            this.tag = tag;
            this.type = type;
            this.members = Collections.unmodifiableList(members);
            this.defaultMember = defaultMember;
            this.server = server;
            this.serverPort = serverPort;
        }

        boolean isGroup() {
            return isGroupType(type);
        }
    }

    /** Outbounds by tag, in config order. */
    final Map<String, Outbound> outbounds;
    /** The tun inbound's options, or null without one. */
    final TunOptions tun;
    final String defaultClashMode;
    /** The default mode first, then each other mode the route and DNS rules name. */
    final List<String> clashModes;
    final boolean cacheFileEnabled;
    final String cacheFilePath;
    final String cacheId;

    private BoxConfig(Map<String, Outbound> outbounds, TunOptions tun, String defaultClashMode,
                      List<String> clashModes, boolean cacheFileEnabled, String cacheFilePath, String cacheId) {
        this.outbounds = Collections.unmodifiableMap(outbounds);
        this.tun = tun;
        this.defaultClashMode = defaultClashMode;
        this.clashModes = Collections.unmodifiableList(clashModes);
        this.cacheFileEnabled = cacheFileEnabled;
        this.cacheFilePath = cacheFilePath;
        this.cacheId = cacheId;
    }

    static boolean isGroupType(String type) {
        return "selector".equals(type) || "urltest".equals(type);
    }

    static BoxConfig parse(String content) throws Exception {
        if (content == null || content.trim().isEmpty()) {
            throw new Exception("empty config");
        }
        JSONObject root;
        try {
            Object value = new org.json.JSONTokener(content).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new Exception("decode config: not a JSON object");
            }
            root = (JSONObject) value;
        } catch (JSONException e) {
            throw new Exception("decode config: " + e.getMessage(), e);
        }
        try {
            Map<String, Outbound> outbounds = parseOutbounds(root);
            TunOptions tun = parseInbounds(root);
            JSONObject route = object(root, "route", "route");
            if (route != null && route.has("final")) {
                String finalTag = string(route, "final", "route.final");
                if (!finalTag.isEmpty() && !outbounds.containsKey(finalTag)) {
                    throw new Exception("route.final: outbound not found: " + finalTag);
                }
            }
            JSONObject experimental = object(root, "experimental", "experimental");
            JSONObject clashApi = experimental == null ? null
                    : object(experimental, "clash_api", "experimental.clash_api");
            String defaultMode = DEFAULT_CLASH_MODE;
            if (clashApi != null && clashApi.has("default_mode")) {
                String mode = string(clashApi, "default_mode", "experimental.clash_api.default_mode").trim();
                if (!mode.isEmpty()) {
                    defaultMode = mode;
                }
            }
            List<String> modes = new ArrayList<>();
            modes.add(defaultMode);
            collectClashModes(route, "route", modes);
            collectClashModes(object(root, "dns", "dns"), "dns", modes);
            JSONObject cacheFile = experimental == null ? null
                    : object(experimental, "cache_file", "experimental.cache_file");
            boolean cacheEnabled = cacheFile != null && cacheFile.optBoolean("enabled", false);
            String cachePath = "cache.db";
            String cacheId = "";
            if (cacheFile != null) {
                if (cacheFile.has("path") && !string(cacheFile, "path", "experimental.cache_file.path").isEmpty()) {
                    cachePath = cacheFile.getString("path");
                }
                if (cacheFile.has("cache_id")) {
                    cacheId = string(cacheFile, "cache_id", "experimental.cache_file.cache_id");
                }
            }
            return new BoxConfig(outbounds, tun, defaultMode, modes, cacheEnabled, cachePath, cacheId);
        } catch (JSONException e) {
            throw new Exception("decode config: " + e.getMessage(), e);
        }
    }

    private static Map<String, Outbound> parseOutbounds(JSONObject root) throws Exception {
        Map<String, Outbound> outbounds = new LinkedHashMap<>();
        JSONArray list = array(root, "outbounds", "outbounds");
        if (list == null) {
            return outbounds;
        }
        for (int i = 0; i < list.length(); i++) {
            String where = "outbounds[" + i + "]";
            if (!(list.get(i) instanceof JSONObject)) {
                throw new Exception(where + ": not an object");
            }
            JSONObject item = list.getJSONObject(i);
            String type = item.has("type") ? string(item, "type", where + ".type") : "";
            if (type.isEmpty()) {
                throw new Exception(where + ": missing type");
            }
            String tag = item.has("tag") ? string(item, "tag", where + ".tag") : "";
            if (tag.isEmpty()) {
                throw new Exception(where + ": missing tag");
            }
            if (outbounds.containsKey(tag)) {
                throw new Exception(where + ": duplicate outbound tag: " + tag);
            }
            List<String> members = new ArrayList<>();
            String defaultMember = null;
            if (isGroupType(type)) {
                JSONArray names = array(item, "outbounds", where + ".outbounds");
                if (names == null || names.length() == 0) {
                    throw new Exception(where + " (" + tag + "): missing member outbounds");
                }
                for (int j = 0; j < names.length(); j++) {
                    if (!(names.get(j) instanceof String)) {
                        throw new Exception(where + ".outbounds[" + j + "]: not a string");
                    }
                    String member = names.getString(j);
                    if (member.equals(tag)) {
                        throw new Exception(where + " (" + tag + "): group lists itself");
                    }
                    if (!members.contains(member)) {
                        members.add(member);
                    }
                }
                if ("selector".equals(type) && item.has("default")) {
                    defaultMember = string(item, "default", where + ".default");
                    if (defaultMember.isEmpty()) {
                        defaultMember = null;
                    } else if (!members.contains(defaultMember)) {
                        throw new Exception(where + " (" + tag + "): default outbound not in group: " + defaultMember);
                    }
                }
            }
            outbounds.put(tag, new Outbound(tag, type, members, defaultMember,
                    item.optString("server", ""), item.optInt("server_port", 0)));
        }
        for (Outbound outbound : outbounds.values()) {
            for (String member : outbound.members) {
                if (!outbounds.containsKey(member)) {
                    throw new Exception("outbound " + outbound.tag + ": member outbound not found: " + member);
                }
            }
        }
        return outbounds;
    }

    private static TunOptions parseInbounds(JSONObject root) throws Exception {
        JSONArray list = array(root, "inbounds", "inbounds");
        TunOptions tun = null;
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.length(); i++) {
            String where = "inbounds[" + i + "]";
            if (!(list.get(i) instanceof JSONObject)) {
                throw new Exception(where + ": not an object");
            }
            JSONObject item = list.getJSONObject(i);
            String type = item.has("type") ? string(item, "type", where + ".type") : "";
            if (type.isEmpty()) {
                throw new Exception(where + ": missing type");
            }
            if (!"tun".equals(type)) {
                continue;
            }
            if (tun != null) {
                throw new Exception(where + ": more than one tun inbound");
            }
            int mtu = item.has("mtu") ? item.getInt("mtu") : 9000;
            if (mtu <= 0 || mtu > 65535) {
                throw new Exception(where + ".mtu: out of range: " + mtu);
            }
            List<RoutePrefix> inet4 = new ArrayList<>();
            List<RoutePrefix> inet6 = new ArrayList<>();
            for (String key : new String[]{"address", "inet4_address", "inet6_address"}) {
                for (String text : stringList(item, key, where + "." + key)) {
                    RoutePrefix prefix = parsePrefix(text, where + "." + key);
                    (prefix.address().contains(":") ? inet6 : inet4).add(prefix);
                }
            }
            tun = new TunOptions(mtu, item.optBoolean("auto_route", false), inet4, inet6);
        }
        return tun;
    }

    private static RoutePrefix parsePrefix(String text, String where) throws Exception {
        int slash = text.indexOf('/');
        if (slash <= 0 || slash == text.length() - 1) {
            throw new Exception(where + ": not an address with prefix length: " + text);
        }
        String address = text.substring(0, slash);
        boolean v6 = address.contains(":");
        if (!address.matches(v6 ? "[0-9A-Fa-f:.]+" : "[0-9]{1,3}(\\.[0-9]{1,3}){3}")) {
            throw new Exception(where + ": bad address: " + text);
        }
        int length;
        try {
            length = Integer.parseInt(text.substring(slash + 1));
        } catch (NumberFormatException e) {
            throw new Exception(where + ": bad prefix length: " + text);
        }
        if (length < 0 || length > (v6 ? 128 : 32)) {
            throw new Exception(where + ": prefix length out of range: " + text);
        }
        try {
            // A literal address, so no name is looked up.
            InetAddress.getByName(address);
        } catch (Exception e) {
            throw new Exception(where + ": bad address: " + text);
        }
        return new RoutePrefix(address, length);
    }

    private static void collectClashModes(JSONObject section, String where, List<String> modes) throws Exception {
        if (section == null) {
            return;
        }
        JSONArray rules = array(section, "rules", where + ".rules");
        if (rules == null) {
            return;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule == null || !rule.has("clash_mode")) {
                continue;
            }
            String mode = string(rule, "clash_mode", where + ".rules[" + i + "].clash_mode").trim();
            boolean known = mode.isEmpty();
            for (String existing : modes) {
                known |= existing.equalsIgnoreCase(mode);
            }
            if (!known) {
                modes.add(mode);
            }
        }
    }

    private static JSONObject object(JSONObject parent, String key, String where) throws Exception {
        if (!parent.has(key) || parent.isNull(key)) {
            return null;
        }
        Object value = parent.get(key);
        if (!(value instanceof JSONObject)) {
            throw new Exception(where + ": not an object");
        }
        return (JSONObject) value;
    }

    private static JSONArray array(JSONObject parent, String key, String where) throws Exception {
        if (!parent.has(key) || parent.isNull(key)) {
            return null;
        }
        Object value = parent.get(key);
        if (!(value instanceof JSONArray)) {
            throw new Exception(where + ": not a list");
        }
        return (JSONArray) value;
    }

    private static String string(JSONObject parent, String key, String where) throws Exception {
        Object value = parent.get(key);
        if (!(value instanceof String)) {
            throw new Exception(where + ": not a string");
        }
        return (String) value;
    }

    /** A string or a list of strings; absent gives an empty list. */
    private static List<String> stringList(JSONObject parent, String key, String where) throws Exception {
        List<String> values = new ArrayList<>();
        if (!parent.has(key) || parent.isNull(key)) {
            return values;
        }
        Object value = parent.get(key);
        if (value instanceof String) {
            values.add((String) value);
            return values;
        }
        if (!(value instanceof JSONArray)) {
            throw new Exception(where + ": not a string or list");
        }
        JSONArray array = (JSONArray) value;
        for (int i = 0; i < array.length(); i++) {
            if (!(array.get(i) instanceof String)) {
                throw new Exception(where + "[" + i + "]: not a string");
            }
            values.add(array.getString(i));
        }
        return values;
    }
}
