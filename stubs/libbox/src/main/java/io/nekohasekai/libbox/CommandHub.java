// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The command servers started in this process. Command clients talk to a server through this
 * registry instead of a socket; a client reaches the one started last that is still open.
 */
final class CommandHub {
    private static final Deque<SpeedTestServer> SERVERS = new ArrayDeque<>();

    private CommandHub() {
    }

    static synchronized void register(SpeedTestServer server) {
        SERVERS.remove(server);
        SERVERS.addLast(server);
    }

    static synchronized void unregister(SpeedTestServer server) {
        SERVERS.remove(server);
    }

    static synchronized SpeedTestServer current() throws Exception {
        SpeedTestServer server = SERVERS.peekLast();
        if (server == null) {
            throw new Exception("command server not running");
        }
        return server;
    }
}
