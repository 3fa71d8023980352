// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import android.os.ParcelFileDescriptor;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One running service made from a config: it holds the tun descriptor the platform opened, the
 * outbound each group uses, the groups' expand state, the last URL tests and the clash mode.
 * No traffic goes through it.
 */
final class BoxInstance {
    private final BoxConfig config;
    private final Log log;
    private final Map<String, String> selected = new HashMap<>();
    private final Map<String, Boolean> expanded = new HashMap<>();
    private final Map<String, Long> testTime = new HashMap<>();
    private final Map<String, Integer> testDelay = new HashMap<>();
    private String clashMode;
    private int tunFd = -1;
    private boolean closed;

    /** Where the service's log lines go. */
    interface Log {
        void accept(String line);
    }

    private BoxInstance(BoxConfig config, Log log) {
        this.config = config;
        this.log = log;
        this.clashMode = config.defaultClashMode;
    }

    /**
     * Sets up the groups' selections (from the cache file where the config enables it) and opens
     * the tun through the platform when the config has a tun inbound.
     */
    static BoxInstance start(BoxConfig config, PlatformInterface platform, Log log) throws Exception {
        BoxInstance instance = new BoxInstance(config, log);
        Map<String, String> cached = new HashMap<>();
        if (config.cacheFileEnabled) {
            try {
                cached = CacheFile.loadSelected(config.cacheFilePath, config.cacheId);
            } catch (Exception e) {
                log.accept("WARN cache file: " + e.getMessage());
            }
        }
        for (BoxConfig.Outbound outbound : config.outbounds.values()) {
            if (!outbound.isGroup()) {
                continue;
            }
            String choice = cached.get(outbound.tag);
            if ("selector".equals(outbound.type) && choice != null && outbound.members.contains(choice)) {
                instance.selected.put(outbound.tag, choice);
            } else if (outbound.defaultMember != null) {
                instance.selected.put(outbound.tag, outbound.defaultMember);
            } else {
                instance.selected.put(outbound.tag, outbound.members.get(0));
            }
        }
        if (config.tun != null) {
            if (platform == null) {
                throw new Exception("start tun inbound: no platform interface");
            }
            int fd;
            try {
                fd = platform.openTun(config.tun);
            } catch (Exception e) {
                throw new Exception("start tun inbound: open tun: " + e.getMessage(), e);
            }
            if (fd < 0) {
                throw new Exception("start tun inbound: open tun: invalid file descriptor " + fd);
            }
            instance.tunFd = fd;
            log.accept("INFO inbound/tun: tun opened, mtu " + config.tun.getMTU());
        }
        return instance;
    }

    synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (tunFd >= 0) {
            try {
                ParcelFileDescriptor.adoptFd(tunFd).close();
                log.accept("INFO inbound/tun: tun closed");
            } catch (Exception | LinkageError e) {
                // LinkageError: Android's descriptor classes outside Android (as in JVM tests).
                log.accept("WARN inbound/tun: close tun: " + e);
            }
            tunFd = -1;
        }
    }

    BoxConfig config() {
        return config;
    }

    synchronized List<OutboundGroup> groups() {
        List<OutboundGroup> groups = new ArrayList<>();
        if (closed) {
            return groups;
        }
        for (BoxConfig.Outbound outbound : config.outbounds.values()) {
            if (!outbound.isGroup()) {
                continue;
            }
            List<OutboundGroupItem> items = new ArrayList<>();
            for (String member : outbound.members) {
                BoxConfig.Outbound target = config.outbounds.get(member);
                Long time = testTime.get(member);
                Integer delay = testDelay.get(member);
                items.add(new OutboundGroupItem(member, target.type,
                        time == null ? 0L : time, delay == null ? 0 : delay));
            }
            groups.add(new OutboundGroup(outbound.tag, outbound.type, selected.get(outbound.tag),
                    "selector".equals(outbound.type), Boolean.TRUE.equals(expanded.get(outbound.tag)), items));
        }
        return groups;
    }

    synchronized void select(String groupTag, String outboundTag) throws Exception {
        BoxConfig.Outbound group = group(groupTag);
        if (!"selector".equals(group.type)) {
            throw new Exception("outbound is not a selector: " + groupTag);
        }
        if (!group.members.contains(outboundTag)) {
            throw new Exception("outbound not found in selector " + groupTag + ": " + outboundTag);
        }
        selected.put(groupTag, outboundTag);
        if (config.cacheFileEnabled) {
            try {
                CacheFile.storeSelected(config.cacheFilePath, config.cacheId, groupTag, outboundTag);
            } catch (Exception e) {
                log.accept("WARN cache file: " + e.getMessage());
            }
        }
    }

    /**
     * The group's members with the node each one reaches (a nested group through its selected
     * member): that node's server and port, or null for a member with none (direct, block).
     */
    synchronized Map<String, InetSocketAddress> urlTestTargets(String groupTag) throws Exception {
        BoxConfig.Outbound group = group(groupTag);
        Map<String, InetSocketAddress> targets = new LinkedHashMap<>();
        for (String member : group.members) {
            BoxConfig.Outbound node = config.outbounds.get(member);
            Set<String> seen = new HashSet<>();
            while (node != null && node.isGroup() && seen.add(node.tag)) {
                node = config.outbounds.get(selected.get(node.tag));
            }
            boolean reachable = node != null && !node.isGroup() && !node.server.isEmpty() && node.serverPort > 0;
            targets.put(member, reachable ? InetSocketAddress.createUnresolved(node.server, node.serverPort) : null);
        }
        return targets;
    }

    /**
     * Times a TCP connect to the node (its name looked up first): the delay in milliseconds, at
     * least 1, or 0 when it is not reached within the timeout.
     */
    static int measure(InetSocketAddress target, int timeoutMillis) {
        if (target == null) {
            return 0;
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(target.getHostString(), target.getPort()), timeoutMillis);
            return (int) Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Keeps a member's test result, tested now. */
    synchronized void recordTest(String member, int delay) {
        if (closed) {
            return;
        }
        testTime.put(member, System.currentTimeMillis() / 1000L);
        testDelay.put(member, delay);
    }

    synchronized void setExpand(String groupTag, boolean expand) throws Exception {
        group(groupTag);
        expanded.put(groupTag, expand);
    }

    synchronized String clashMode() {
        return clashMode;
    }

    /** Switches to one of the config's modes, matched without regard to case; returns it. */
    synchronized String setClashMode(String mode) throws Exception {
        requireOpen();
        for (String known : config.clashModes) {
            if (known.equalsIgnoreCase(mode == null ? "" : mode.trim())) {
                clashMode = known;
                return known;
            }
        }
        StringBuilder modes = new StringBuilder();
        for (String known : config.clashModes) {
            modes.append(modes.length() == 0 ? "" : ", ").append(known);
        }
        throw new Exception("unknown clash mode: " + mode + " (modes: " + modes + ")");
    }

    private BoxConfig.Outbound group(String groupTag) throws Exception {
        requireOpen();
        BoxConfig.Outbound group = config.outbounds.get(groupTag);
        if (group == null) {
            throw new Exception("outbound group not found: " + groupTag);
        }
        if (!group.isGroup()) {
            throw new Exception("outbound is not a group: " + groupTag);
        }
        return group;
    }

    private void requireOpen() throws Exception {
        if (closed) {
            throw new Exception("service closed");
        }
    }
}
