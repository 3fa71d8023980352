// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

public interface OutboundGroupIterator {
    boolean hasNext();

    OutboundGroup next();
}
