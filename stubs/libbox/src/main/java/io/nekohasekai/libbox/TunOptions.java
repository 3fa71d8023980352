// Stand-in for sing-box's Android library io.nekohasekai.libbox, written from the app's
// calls to it; it runs no real tunnel and does no proxying.

package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The tun device asked for by the config's tun inbound, handed to {@link PlatformInterface#openTun}. */
public final class TunOptions {
    private final int mtu;
    private final boolean autoRoute;
    private final List<RoutePrefix> inet4Address;
    private final List<RoutePrefix> inet6Address;

    TunOptions(int mtu, boolean autoRoute, List<RoutePrefix> inet4Address, List<RoutePrefix> inet6Address) {
        this.mtu = mtu;
        this.autoRoute = autoRoute;
        this.inet4Address = Collections.unmodifiableList(new ArrayList<>(inet4Address));
        this.inet6Address = Collections.unmodifiableList(new ArrayList<>(inet6Address));
    }

    public int getMTU() {
        return mtu;
    }

    public boolean getAutoRoute() {
        return autoRoute;
    }

    public RoutePrefixIterator getInet4Address() {
        return Iterators.prefixes(inet4Address);
    }

    public RoutePrefixIterator getInet6Address() {
        return Iterators.prefixes(inet6Address);
    }
}
