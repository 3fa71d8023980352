// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** One log line of the running service. */
public final class LogEntry {
    private final String message;

    LogEntry(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
