// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

/** The owner of a connection, as found by {@link PlatformInterface#findConnectionOwner}. */
public final class ConnectionOwner {
    private int userId;

    public ConnectionOwner() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
