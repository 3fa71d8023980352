// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A string result, as gomobile boxes a Go string that may be absent. */
public final class StringBox {
    private final String value;

    StringBox(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
