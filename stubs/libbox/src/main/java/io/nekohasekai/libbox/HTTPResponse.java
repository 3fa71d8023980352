// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** The answer to an {@link HTTPRequest}. */
public final class HTTPResponse {
    private final StringBox content;

    HTTPResponse(StringBox content) {
        this.content = content;
    }

    /** The body, decoded as UTF-8. */
    public StringBox getContent() {
        return content;
    }
}
