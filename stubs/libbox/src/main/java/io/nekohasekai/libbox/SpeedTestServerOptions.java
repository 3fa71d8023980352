// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** Options of a {@link SpeedTestServer}. */
public final class SpeedTestServerOptions {
    String basePath = "";
    String workingPath = "";
    String tempPath = "";
    boolean fixAndroidStack;
    int commandServerListenPort;
    String commandServerSecret = "";
    int logMaxLines;
    boolean debug;

    public SpeedTestServerOptions() {
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /** Relative paths in the config (such as the cache file) are taken from here. */
    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setFixAndroidStack(boolean fixAndroidStack) {
        this.fixAndroidStack = fixAndroidStack;
    }

    /**
     * Kept with the server. Command clients here reach their server inside the process, so no
     * socket listens on it.
     */
    public void setCommandServerListenPort(int commandServerListenPort) {
        this.commandServerListenPort = commandServerListenPort;
    }

    public void setCommandServerSecret(String commandServerSecret) {
        this.commandServerSecret = commandServerSecret;
    }

    /** How many log lines the server keeps for newly connected clients; 0 or less means 300. */
    public void setLogMaxLines(int logMaxLines) {
        this.logMaxLines = logMaxLines;
    }

    /** When set, every log line also goes to {@link CommandServerHandler#writeDebugMessage}. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
