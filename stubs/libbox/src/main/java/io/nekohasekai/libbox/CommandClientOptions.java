// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.LinkedHashSet;
import java.util.Set;

/** What a {@link CommandClient} subscribes to: command ids (see {@link Libbox}) and a status interval. */
public final class CommandClientOptions {
    private final Set<Integer> commands = new LinkedHashSet<>();
    private long statusInterval;

    public CommandClientOptions() {
    }

    public void addCommand(int command) {
        commands.add(command);
    }

    /** The interval between status reports, in nanoseconds; 0 or less means one second. */
    public void setStatusInterval(long statusInterval) {
        this.statusInterval = statusInterval;
    }

    boolean has(int command) {
        return commands.contains(command);
    }

    long statusInterval() {
        return statusInterval > 0 ? statusInterval : 1_000_000_000L;
    }
}
