// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * The cache file that keeps each selector's chosen outbound between runs. It is this stand-in's
 * own JSON format: {"<cache id>": {"selected": {"<group>": "<outbound>"}}}. A file at the path
 * that is not in this format is left alone and reported as an error.
 */
final class CacheFile {
    private static final Object LOCK = new Object();
    /** Where relative paths start: the working path of the last started server, if any. */
    private static volatile File baseDir;

    private CacheFile() {
    }

    static void setBaseDir(String path) {
        if (path != null && !path.isEmpty()) {
            baseDir = new File(path);
        }
    }

    static File resolve(String path) {
        File file = new File(path == null || path.isEmpty() ? "cache.db" : path);
        if (file.isAbsolute()) {
            return file;
        }
        File base = baseDir;
        return new File(base != null ? base : new File(System.getProperty("user.dir", ".")), file.getPath());
    }

    /** The stored selections of the cache id; an absent file has none. */
    static Map<String, String> loadSelected(String path, String cacheId) throws Exception {
        synchronized (LOCK) {
            File file = resolve(path);
            Map<String, String> selected = new LinkedHashMap<>();
            JSONObject cache = read(file).optJSONObject(cacheId == null ? "" : cacheId);
            JSONObject map = cache == null ? null : cache.optJSONObject("selected");
            if (map != null) {
                for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                    String group = keys.next();
                    String outbound = map.optString(group, "");
                    if (!outbound.isEmpty()) {
                        selected.put(group, outbound);
                    }
                }
            }
            return selected;
        }
    }

    static void storeSelected(String path, String cacheId, String group, String outbound) throws Exception {
        if (group == null || group.isEmpty()) {
            throw new Exception("store selected: missing group tag");
        }
        if (outbound == null || outbound.isEmpty()) {
            throw new Exception("store selected: missing outbound tag");
        }
        synchronized (LOCK) {
            File file = resolve(path);
            JSONObject root = read(file);
            String id = cacheId == null ? "" : cacheId;
            JSONObject cache = root.optJSONObject(id);
            if (cache == null) {
                cache = new JSONObject();
                root.put(id, cache);
            }
            JSONObject selected = cache.optJSONObject("selected");
            if (selected == null) {
                selected = new JSONObject();
                cache.put("selected", selected);
            }
            selected.put(group, outbound);
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new Exception("store selected: cannot create " + parent);
            }
            File temp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new Exception("store selected: cannot write " + file);
            }
        }
    }

    private static JSONObject read(File file) throws Exception {
        if (!file.exists()) {
            return new JSONObject();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new Exception("cache file " + file + " is not in this library's format", e);
        }
    }
}
