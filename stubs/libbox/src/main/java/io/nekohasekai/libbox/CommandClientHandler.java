// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/**
 * Receives what a connected {@link CommandClient} subscribed to. Calls arrive on the client's own
 * delivery thread, one at a time and in order.
 */
public interface CommandClientHandler {
    void connected();

    void disconnected(String message);

    void clearLogs();

    void writeLogs(LogIterator messageList);

    void writeStatus(StatusMessage message);

    void writeGroups(OutboundGroupIterator message);

    /** The clash modes of the running config and the current one. */
    void initializeRendaLin(StringIterator modeList, String currentMode);

    /** The clash mode has changed. */
    void updateRendaLin(String newMode);

    void writeConnectionEvents(ConnectionEvents events);

    void setDefaultLogLevel(int level);
}
