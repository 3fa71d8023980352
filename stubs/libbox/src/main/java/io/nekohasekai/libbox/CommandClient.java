// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A client of the command server running in this process. Once connected, it passes what it
 * subscribed to (see {@link CommandClientOptions}) to its handler on a thread of its own. The
 * commands (select an outbound, URL test, expand state, clash mode) work with or without
 * connecting, and so does a standalone client from {@link Libbox#newStandaloneCommandClient()}.
 */
public final class CommandClient {
    private final CommandClientHandler handler;
    private final CommandClientOptions options;
    private SpeedTestServer server;
    private ScheduledExecutorService executor;
    /** Set when this connection's queued messages are to be dropped. */
    private AtomicBoolean dropped;

    public CommandClient(CommandClientHandler handler, CommandClientOptions options) {
        this.handler = handler;
        this.options = options == null ? new CommandClientOptions() : options;
    }

    /** Connects to the command server; fails while none is running. Connecting again does nothing. */
    public void connect() throws Exception {
        if (handler == null) {
            throw new Exception("standalone command client cannot connect");
        }
        SpeedTestServer target = CommandHub.current();
        synchronized (this) {
            if (server != null) {
                return;
            }
            ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "libbox-command-client");
                thread.setDaemon(true);
                return thread;
            });
            pool.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            pool.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
            executor = pool;
            dropped = new AtomicBoolean();
            server = target;
        }
        try {
            target.attach(this);
        } catch (Exception e) {
            stop(false);
            throw e;
        }
    }

    /** Leaves the server; nothing more reaches the handler. */
    public void disconnect() throws Exception {
        SpeedTestServer target = stop(false);
        if (target != null) {
            target.detach(this);
        }
    }

    /** Makes the selector group use the outbound. */
    public void selectOutbound(String groupTag, String outboundTag) throws Exception {
        target().selectOutbound(groupTag, outboundTag);
    }

    /** URL-tests the group's outbounds; see {@link OutboundGroupItem#getURLTestDelay()}. */
    public void urlTest(String groupTag) throws Exception {
        target().urlTest(groupTag);
    }

    public void setGroupExpand(String groupTag, boolean isExpand) throws Exception {
        target().setGroupExpand(groupTag, isExpand);
    }

    /** Sets the clash mode; it must be one of the running config's modes. */
    public void setRendaLin(String mode) throws Exception {
        target().setClashMode(mode);
    }

    // What the server calls.

    CommandClientHandler handler() {
        return handler;
    }

    boolean wants(int command) {
        return options.has(command);
    }

    /** Runs the task on this client's thread; a handler's exception is dropped. */
    void post(Runnable task) {
        ScheduledExecutorService current;
        AtomicBoolean drop;
        synchronized (this) {
            current = executor;
            drop = dropped;
        }
        if (current == null) {
            return;
        }
        try {
            current.execute(() -> runQuietly(task, drop));
        } catch (RejectedExecutionException ignored) {
            // Disconnected meanwhile.
        }
    }

    /** Runs the task now and then at the status interval until disconnected. */
    void repeat(Runnable task) {
        ScheduledExecutorService current;
        AtomicBoolean drop;
        synchronized (this) {
            current = executor;
            drop = dropped;
        }
        if (current == null) {
            return;
        }
        try {
            current.scheduleAtFixedRate(() -> runQuietly(task, drop), 0, options.statusInterval(),
                    TimeUnit.NANOSECONDS);
        } catch (RejectedExecutionException ignored) {
            // Disconnected meanwhile.
        }
    }

    void serverClosed(String message) {
        post(() -> handler.disconnected(message));
        stop(true);
    }

    private SpeedTestServer target() throws Exception {
        synchronized (this) {
            if (server != null) {
                return server;
            }
        }
        return CommandHub.current();
    }

    /** Ends the connection; with drain, messages already queued (such as a disconnect notice) still go out. */
    private synchronized SpeedTestServer stop(boolean drain) {
        SpeedTestServer previous = server;
        server = null;
        if (executor != null) {
            if (!drain) {
                dropped.set(true);
            }
            executor.shutdown();
            executor = null;
        }
        return previous;
    }

    private static void runQuietly(Runnable task, AtomicBoolean drop) {
        if (drop.get()) {
            return;
        }
        try {
            task.run();
        } catch (RuntimeException ignored) {
            // The handler's own failure does not stop later messages.
        }
    }
}
