// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/**
 * Returned by {@link PlatformInterface#localDNSTransport()}. No caller of the app calls a method on
 * it, so it declares none.
 */
public interface LocalDNSTransport {
}
