package app.dispatch;

/** Shared volatile load state and running flag. */
public abstract class VpnStatusHolder {
    /**
     * volatile makes writes visible across threads, but read-then-write updates are not atomic.
     */
    public static volatile LoadState status = LoadState.LOADING;
    public static volatile boolean running = false;
}
