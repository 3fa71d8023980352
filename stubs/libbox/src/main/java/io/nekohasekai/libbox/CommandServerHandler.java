// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** The app side of a command server ({@link SpeedTestServer}). */
public interface CommandServerHandler {
    void serviceReload() throws Exception;

    void serviceStop() throws Exception;

    void setSystemProxyEnabled(boolean isEnabled) throws Exception;

    /** Gets the server's log lines while the server options ask for debug. */
    void writeDebugMessage(String message);

    SystemProxyStatus getSystemProxyStatus();
}
