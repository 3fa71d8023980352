// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The library's functions. */
public final class Libbox {
    /** Command ids for {@link CommandClientOptions#addCommand}. */
    static final int COMMAND_LOG = 0;
    static final int COMMAND_STATUS = 1;
    static final int COMMAND_GROUP = 2;
    static final int COMMAND_CLASH_MODE = 3;

    private static final String IMPORT_HOST = "import-remote-profile";
    /** The scheme of the import links this library makes; links with "sing-box" are read too. */
    private static final String IMPORT_SCHEME = "canary";

    private static final Map<String, String> DISPLAY_TYPES = new HashMap<>();

    static {
        String[][] names = {
                {"direct", "Direct"},
                {"block", "Block"},
                {"dns", "DNS"},
                {"selector", "Selector"},
                {"urltest", "URLTest"},
                {"socks", "SOCKS"},
                {"http", "HTTP"},
                {"shadowsocks", "Shadowsocks"},
                {"shadowsocksr", "ShadowsocksR"},
                {"vmess", "VMess"},
                {"vless", "VLESS"},
                {"trojan", "Trojan"},
                {"naive", "Naive"},
                {"wireguard", "WireGuard"},
                {"hysteria", "Hysteria"},
                {"hysteria2", "Hysteria2"},
                {"tuic", "TUIC"},
                {"shadowtls", "ShadowTLS"},
                {"anytls", "AnyTLS"},
                {"tor", "Tor"},
                {"ssh", "SSH"},
        };
        for (String[] name : names) {
            DISPLAY_TYPES.put(name[0], name[1]);
        }
    }

    private static volatile String locale = "";

    private Libbox() {
    }

    public static String version() {
        return "0.0.0-stand-in";
    }

    /**
     * Keeps the locale tag (such as "zh_CN") the app runs in. The messages here are all in
     * English, so nothing reads it.
     */
    public static void setLocale(String localeTag) {
        locale = localeTag == null ? "" : localeTag;
    }

    /** The first port from the preferred one up that is free on the loopback address. */
    public static int availablePort(int preferredPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int port = Math.max(preferredPort, 0); port <= 65535; port++) {
            try (ServerSocket socket = new ServerSocket()) {
                socket.bind(new InetSocketAddress(loopback, port));
                return socket.getLocalPort();
            } catch (IOException ignored) {
                // Taken; try the next one.
            }
        }
        throw new Exception("no free port from " + preferredPort);
    }

    /** The display name of an outbound type, such as "VMess" for "vmess"; an unknown type as it is. */
    public static String proxyDisplayType(String type) {
        if (type == null) {
            return "";
        }
        String name = DISPLAY_TYPES.get(type.toLowerCase(Locale.ROOT));
        return name != null ? name : type;
    }

    public static HTTPClient newHTTPClient() {
        return new HTTPClient();
    }

    public static CommandClient newCommandClient(CommandClientHandler handler, CommandClientOptions options) {
        return new CommandClient(handler, options);
    }

    /** A client for one-off commands to the running command server; it cannot connect. */
    public static CommandClient newStandaloneCommandClient() throws Exception {
        return new CommandClient(null, null);
    }

    public static SpeedTestServer newSpeedTestServer(SpeedTestServerOptions options, CommandServerHandler handler,
                                                     PlatformInterface platform) throws Exception {
        if (options == null) {
            throw new Exception("missing speed test server options");
        }
        return new SpeedTestServer(options, handler, platform);
    }

    /**
     * Stores the outbound chosen for a selector in the cache file, so that a service started
     * later with that cache file and cache id begins with it. A relative path starts from the
     * working path of the last started server.
     */
    public static void storeSingBoxSelected(String path, String cacheId, String groupTag, String selected)
            throws Exception {
        CacheFile.storeSelected(path, cacheId, groupTag, selected);
    }

    public static ProfileContent decodeProfileContent(byte[] data) throws Exception {
        return ProfileContent.decode(data);
    }

    /** A link such as canary://import-remote-profile?url=https%3A%2F%2Fexample.com%2Fa.json#Name. */
    public static String generateRemoteProfileImportLink(String name, String remotePath) {
        return IMPORT_SCHEME + "://" + IMPORT_HOST + "?url=" + encode(remotePath) + "#" + encode(name);
    }

    /** Reads a link made by {@link #generateRemoteProfileImportLink}; the name defaults to the URL's host. */
    public static ImportRemoteProfile parseRemoteProfileImportLink(String link) throws Exception {
        URI uri;
        try {
            uri = new URI(link);
        } catch (Exception e) {
            throw new Exception("parse import link: " + e.getMessage(), e);
        }
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase(IMPORT_SCHEME) || scheme.equalsIgnoreCase("sing-box"))) {
            throw new Exception("parse import link: unsupported scheme: " + scheme);
        }
        if (!IMPORT_HOST.equals(uri.getHost())) {
            throw new Exception("parse import link: unsupported link: " + uri.getHost());
        }
        String url = null;
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                if (key.equals("url")) {
                    url = equals < 0 ? "" : decode(pair.substring(equals + 1));
                    break;
                }
            }
        }
        if (url == null || url.isEmpty()) {
            throw new Exception("parse import link: missing url");
        }
        String host;
        try {
            URI remote = new URI(url);
            host = remote.getHost();
            if (remote.getScheme() == null || host == null) {
                throw new Exception("not an absolute URL");
            }
        } catch (Exception e) {
            throw new Exception("parse import link: bad url: " + url, e);
        }
        String name = uri.getRawFragment() == null ? "" : decode(uri.getRawFragment());
        return new ImportRemoteProfile(name.isEmpty() ? host : name, url, host);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) throws Exception {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new Exception("parse import link: bad escape in " + value, e);
        }
    }
}
