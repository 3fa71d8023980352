// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A status report of the running service. No traffic flows here, so the counters stay 0. */
public final class StatusMessage {
    private final long memory;
    private final int goroutines;
    private final int connections;
    private final long uplink;
    private final long downlink;

    StatusMessage(long memory, int goroutines, int connections, long uplink, long downlink) {
        this.memory = memory;
        this.goroutines = goroutines;
        this.connections = connections;
        this.uplink = uplink;
        this.downlink = downlink;
    }

    /** Bytes of heap in use by the process. */
    public long getMemory() {
        return memory;
    }

    /** Live threads of the process (the stand-in's counterpart of goroutines). */
    public int getGoroutines() {
        return goroutines;
    }

    public int getConnections() {
        return connections;
    }

    /** Bytes per second sent. */
    public long getUplink() {
        return uplink;
    }

    /** Bytes per second received. */
    public long getDownlink() {
        return downlink;
    }
}
