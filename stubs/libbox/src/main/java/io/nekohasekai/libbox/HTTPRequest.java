// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;

/** A GET request of an {@link HTTPClient}. */
public final class HTTPRequest {
    private static final int TIMEOUT_MILLIS = 30_000;

    private final HTTPClient client;
    private String userAgent;
    private URL url;

    HTTPRequest(HTTPClient client) {
        this.client = client;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Accepts an absolute http or https URL. */
    public void setURL(String url) throws Exception {
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw new Exception("parse url: " + e.getMessage(), e);
        }
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                || uri.getHost() == null) {
            throw new Exception("unsupported url: " + url);
        }
        this.url = uri.toURL();
    }

    /** Fetches the URL; a status outside 2xx is an error. */
    public HTTPResponse execute() throws Exception {
        if (client.isClosed()) {
            throw new Exception("http client closed");
        }
        if (url == null) {
            throw new Exception("missing url");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            if (userAgent != null && !userAgent.isEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (client.usesModernTLS() && connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setSSLSocketFactory(new ModernTlsSocketFactory(https.getSSLSocketFactory()));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                String message = connection.getResponseMessage();
                throw new Exception("unexpected status: " + status + (message == null ? "" : " " + message));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new HTTPResponse(new StringBox(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        } finally {
            connection.disconnect();
        }
    }
}
