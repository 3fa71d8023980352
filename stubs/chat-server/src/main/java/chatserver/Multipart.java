// Replaces the chat service's upload parsing: a stand-in for the real support-chat service (which can't be had); reads multipart/form-data bodies.
package chatserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A multipart/form-data body split into its parts (RFC 7578), as OkHttp's MultipartBody writes it. */
final class Multipart {
    record Part(String name, String fileName, String contentType, byte[] bytes) {}

    private final List<Part> parts = new ArrayList<>();

    /** Null when [contentType] is not multipart/form-data with a boundary. */
    static Multipart parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        String boundary = param(contentType, "boundary");
        if (boundary == null) return null;
        Multipart m = new Multipart();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start = skipLine(body, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (next < 0) break;
            String name = null, fileName = null, type = null;
            for (String h : headers.split("\r\n")) {
                int colon = h.indexOf(':');
                if (colon < 0) continue;
                String key = h.substring(0, colon).trim().toLowerCase(Locale.ROOT), value = h.substring(colon + 1).trim();
                if (key.equals("content-disposition")) { name = param(value, "name"); fileName = param(value, "filename"); }
                else if (key.equals("content-type")) type = value;
            }
            m.parts.add(new Part(name, fileName, type, Arrays.copyOfRange(body, dataStart, next)));
            pos = next + 2;
        }
        return m;
    }

    Part part(String name) {
        for (Part p : parts) if (name.equals(p.name())) return p;
        return null;
    }

    String text(String name) {
        Part p = part(name);
        return p == null ? null : new String(p.bytes(), StandardCharsets.UTF_8).trim();
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq < 0 || !t.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = t.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1).replace("\\\"", "\"");
            return v;
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) if (b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return b.length;
    }

    private static int indexOf(byte[] b, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (b[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
