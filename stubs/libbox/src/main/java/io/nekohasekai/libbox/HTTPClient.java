// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A plain HTTP(S) client for fetching text, made by {@link Libbox#newHTTPClient()}. */
public final class HTTPClient {
    private volatile boolean modernTLS;
    private volatile boolean closed;

    HTTPClient() {
    }

    /** Limits HTTPS connections to TLS 1.2 and newer. */
    public void modernTLS() {
        modernTLS = true;
    }

    public HTTPRequest newRequest() {
        return new HTTPRequest(this);
    }

    /** Later requests of this client fail. */
    public void close() {
        closed = true;
    }

    boolean usesModernTLS() {
        return modernTLS;
    }

    boolean isClosed() {
        return closed;
    }
}
