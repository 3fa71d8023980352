// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/**
 * Connection events for {@link CommandClientHandler#writeConnectionEvents}. No connection is ever
 * made here, so none are sent.
 */
public final class ConnectionEvents {
    ConnectionEvents() {
    }
}
