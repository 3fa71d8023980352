// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** A callback the library can run; implemented by the app. */
public interface Func {
    void invoke() throws Exception;
}
