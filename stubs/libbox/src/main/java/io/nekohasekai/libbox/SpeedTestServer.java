// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A command server that runs one service at a time from a config, made by
 * {@link Libbox#newSpeedTestServer}. Command clients in the same process reach it once it is
 * started: they get its groups, status, clash mode and log lines, and change the selected
 * outbounds, the clash mode and the groups' expand state.
 */
public final class SpeedTestServer {
    private static final int DEFAULT_LOG_LINES = 300;
    private static final int URL_TEST_TIMEOUT_MS = 5000;

    private final SpeedTestServerOptions options;
    private final CommandServerHandler handler;
    private final PlatformInterface platform;
    private final Object lock = new Object();
    private final Deque<LogEntry> logs = new ArrayDeque<>();
    private final List<CommandClient> clients = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean closed;
    private BoxInstance instance;

    SpeedTestServer(SpeedTestServerOptions options, CommandServerHandler handler, PlatformInterface platform) {
        this.options = options;
        this.handler = handler;
        this.platform = platform;
    }

    /** Opens the server to command clients. */
    public void start() throws Exception {
        synchronized (lock) {
            if (closed) {
                throw new Exception("command server closed");
            }
            if (started) {
                return;
            }
            started = true;
        }
        CacheFile.setBaseDir(options.workingPath);
        CommandHub.register(this);
        log("INFO command server started");
    }

    /**
     * Checks the config and runs a service from it in place of the one running before. A config
     * with errors is turned down with an exception before anything changes; when the new service
     * then cannot start (the platform fails to open the tun), none runs afterwards.
     */
    public void startOrReloadService(String configContent) throws Exception {
        BoxConfig config = BoxConfig.parse(configContent);
        BoxInstance previous;
        synchronized (lock) {
            requireStarted();
            previous = instance;
            instance = null;
        }
        if (previous != null) {
            previous.close();
            log("INFO service closed");
        }
        BoxInstance next;
        try {
            next = BoxInstance.start(config, platform, this::log);
        } catch (Exception e) {
            log("ERROR start service: " + e.getMessage());
            notifyGroups();
            throw e;
        }
        synchronized (lock) {
            if (closed) {
                next.close();
                throw new Exception("command server closed");
            }
            instance = next;
        }
        int groups = 0;
        for (BoxConfig.Outbound outbound : config.outbounds.values()) {
            groups += outbound.isGroup() ? 1 : 0;
        }
        log("INFO config loaded: " + config.outbounds.size() + " outbounds, " + groups + " groups"
                + (config.tun != null ? ", tun inbound" : ""));
        log("INFO service started");
        notifyGroups();
        for (CommandClient client : clients) {
            if (client.wants(Libbox.COMMAND_CLASH_MODE)) {
                client.post(() -> sendClashModes(client));
            }
        }
    }

    /** Closes the running service, if any. */
    public void closeService() throws Exception {
        BoxInstance previous;
        synchronized (lock) {
            previous = instance;
            instance = null;
        }
        if (previous != null) {
            previous.close();
            log("INFO service closed");
            notifyGroups();
        }
    }

    /** Closes the service and the server; connected clients are told they are disconnected. */
    public void close() throws Exception {
        closeService();
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        CommandHub.unregister(this);
        for (CommandClient client : clients) {
            client.serverClosed("command server closed");
        }
        clients.clear();
    }

    // What command clients call.

    void attach(CommandClient client) throws Exception {
        synchronized (lock) {
            requireStarted();
            clients.add(client);
            // Taken and queued under the lock, so a line logged meanwhile comes once, after these.
            List<LogEntry> lines = new ArrayList<>(logs);
            client.post(() -> {
                client.handler().connected();
                if (client.wants(Libbox.COMMAND_LOG)) {
                    client.handler().writeLogs(Iterators.logs(lines));
                }
                if (client.wants(Libbox.COMMAND_GROUP)) {
                    client.handler().writeGroups(Iterators.groups(groups()));
                }
                if (client.wants(Libbox.COMMAND_CLASH_MODE)) {
                    sendClashModes(client);
                }
            });
        }
        if (client.wants(Libbox.COMMAND_STATUS)) {
            client.repeat(() -> client.handler().writeStatus(status()));
        }
    }

    void detach(CommandClient client) {
        clients.remove(client);
    }

    void selectOutbound(String groupTag, String outboundTag) throws Exception {
        requireInstance().select(groupTag, outboundTag);
        log("INFO outbound/selector[" + groupTag + "]: selected " + outboundTag);
        notifyGroups();
    }

    /**
     * Starts testing the group's members, each on a thread of its own; as each result comes in,
     * the clients get the groups again.
     */
    void urlTest(String groupTag) throws Exception {
        BoxInstance current = requireInstance();
        Map<String, InetSocketAddress> targets = current.urlTestTargets(groupTag);
        log("INFO outbound/" + groupTag + ": URL test of " + targets.size() + " outbounds");
        for (Map.Entry<String, InetSocketAddress> target : targets.entrySet()) {
            Thread test = new Thread(() -> {
                int delay = BoxInstance.measure(target.getValue(), URL_TEST_TIMEOUT_MS);
                current.recordTest(target.getKey(), delay);
                log("INFO outbound/" + target.getKey() + ": " + (delay > 0 ? delay + "ms" : "no answer"));
                notifyGroups();
            }, "urltest-" + target.getKey());
            test.setDaemon(true);
            test.start();
        }
    }

    void setGroupExpand(String groupTag, boolean expand) throws Exception {
        requireInstance().setExpand(groupTag, expand);
        notifyGroups();
    }

    void setClashMode(String mode) throws Exception {
        String current = requireInstance().setClashMode(mode);
        log("INFO clash mode: " + current);
        for (CommandClient client : clients) {
            if (client.wants(Libbox.COMMAND_CLASH_MODE)) {
                client.post(() -> client.handler().updateRendaLin(current));
            }
        }
    }

    // State.

    private void sendClashModes(CommandClient client) {
        BoxInstance current;
        synchronized (lock) {
            current = instance;
        }
        if (current != null) {
            client.handler().initializeRendaLin(Iterators.strings(current.config().clashModes), current.clashMode());
        }
    }

    private List<OutboundGroup> groups() {
        BoxInstance current;
        synchronized (lock) {
            current = instance;
        }
        return current == null ? new ArrayList<>() : current.groups();
    }

    private StatusMessage status() {
        Runtime runtime = Runtime.getRuntime();
        return new StatusMessage(runtime.totalMemory() - runtime.freeMemory(), Thread.activeCount(), 0, 0L, 0L);
    }

    private void notifyGroups() {
        for (CommandClient client : clients) {
            if (client.wants(Libbox.COMMAND_GROUP)) {
                client.post(() -> client.handler().writeGroups(Iterators.groups(groups())));
            }
        }
    }

    private void log(String message) {
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
        LogEntry entry = new LogEntry(time + " " + message);
        int max = options.logMaxLines > 0 ? options.logMaxLines : DEFAULT_LOG_LINES;
        synchronized (lock) {
            logs.addLast(entry);
            while (logs.size() > max) {
                logs.removeFirst();
            }
            for (CommandClient client : clients) {
                if (client.wants(Libbox.COMMAND_LOG)) {
                    client.post(() -> client.handler().writeLogs(Iterators.logs(Collections.singletonList(entry))));
                }
            }
        }
        if (options.debug && handler != null) {
            handler.writeDebugMessage(entry.getMessage());
        }
    }

    private BoxInstance requireInstance() throws Exception {
        synchronized (lock) {
            requireStarted();
            if (instance == null) {
                throw new Exception("service not started");
            }
            return instance;
        }
    }

    private void requireStarted() throws Exception {
        if (closed) {
            throw new Exception("command server closed");
        }
        if (!started) {
            throw new Exception("command server not started");
        }
    }
}
