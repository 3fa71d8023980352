package app.util

import android.net.IpPrefix
import app.compat.IpPrefixFactory
import io.nekohasekai.libbox.RoutePrefix
import java.net.InetAddress

/**
 * Provides conversion utilities between sing-box RoutePrefix and Android IpPrefix.
 */
object RoutePrefixes {
    /**
     * getByName throws UnknownHostException if the address string cannot be resolved.
     */
    fun toIpPrefix(prefix: RoutePrefix): IpPrefix = IpPrefixFactory.create(
        InetAddress.getByName(prefix.address()),
        prefix.prefix()
    )
}
