// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A member outbound of a group, with its last URL test (time in Unix seconds, delay in ms). */
public final class OutboundGroupItem {
    private final String tag;
    private final String type;
    private final long urlTestTime;
    private final int urlTestDelay;

    OutboundGroupItem(String tag, String type, long urlTestTime, int urlTestDelay) {
        this.tag = tag;
        this.type = type;
        this.urlTestTime = urlTestTime;
        this.urlTestDelay = urlTestDelay;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    /** When the item was last tested, in Unix seconds; 0 if never. */
    public long getURLTestTime() {
        return urlTestTime;
    }

    /** The last test's delay in milliseconds; 0 when the test got no answer. */
    public int getURLTestDelay() {
        return urlTestDelay;
    }
}
