// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** Whether a system proxy is available and enabled; the app builds an empty one. */
public final class SystemProxyStatus {
    public SystemProxyStatus() {
    }
}
