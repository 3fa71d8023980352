package app.util

import android.net.NetworkCapabilities
import android.os.SystemClock
import app.network.probe.ProbeResult
import app.network.probe.ProbeTarget
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.solredex.pk.Application
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

/**
 * Checks whether a node is reachable with a direct TCP connection.
 *
 * Sockets of a VPN client are normally routed over the active VPN network and therefore do not
 * prove server reachability. The socket is explicitly bound to a non-VPN network with internet
 * access, so the result means "the proxy can go direct through this physical path".
 *
 * A 5s total timeout is used.
 */
object NodeChecker {
    /**
     * Group and non-proxy outbound types are left out of collectNodeTargets entirely.
     */
    private val chainForbiddenTypes = arrayOf(
        "selector",
        "urltest",
        "direct",
        "block",
        "dns"
    )
    // NodeChecker uses a direct TCP connect, which is not a valid probe for UDP/QUIC transports
    private val udpOnlyTypes = arrayOf("hysteria", "hysteria2", "tuic", "wireguard")

    /**
     * Probes [target] with a direct TCP connect and returns the delay, or the reason it failed.
     */
    fun tcpProbe(target: ProbeTarget?): ProbeResult {
        // A target already marked unavailable reports its stored reason without touching the
        // network.
        target?.unavailable?.let { return unavailable(it) }
        val host = target?.host?.takeIf { it.isNotBlank() }
            ?: return unavailable("node has no server address")
        // Ports outside 1..65535, including 0, are rejected before any lookup.
        val port = target.port?.takeIf { it in 1..65535 }
            ?: return unavailable("node has no valid server port")

        val connectivity = Application.connectivityManager
        val directNetwork = connectivity.allNetworks
            .mapNotNull { network ->
                val capabilities = connectivity.getNetworkCapabilities(network)
                    ?.takeIf {
                        it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                                !it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    }
                capabilities?.let {
                    // Wi-Fi or Ethernet (30) beats cellular (20), which beats others (10).
                    // Validation adds 5, so validated cellular (25) still loses to unvalidated
                    // Wi-Fi (30).
                    val score = when {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 30
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 20
                        else -> 10
                    } + (if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) 5 else 0)
                    network to score
                }
            }
            .maxByOrNull { (_, score) -> score }
            ?.first
            ?: return unavailable("no direct internet network")

        val addresses = try {
            // Resolving through the chosen network keeps the DNS lookup off the VPN as well.
            directNetwork.getAllByName(host).toList()
        } catch (e: Exception) {
            return unavailable(e.message ?: "DNS lookup failed")
        }
        if (addresses.isEmpty()) return unavailable("DNS returned no addresses")

        var last: Exception? = null
        val started = SystemClock.elapsedRealtime()
        for (address in addresses) {
            // All addresses share one 5 s budget, and each connect gets only what is left of it.
            val elapsed = (SystemClock.elapsedRealtime() - started).toInt()
            val remaining = TIMEOUT_MS - elapsed
            if (remaining <= 0) break
            try {
                Socket().use { socket ->
                    directNetwork.bindSocket(socket)
                    socket.connect(InetSocketAddress(address, port), remaining)
                }
                // The delay counts from before the first address, so failed attempts are included.
                // It is at least 1, so that 0 keeps meaning unavailable.
                return ProbeResult(
                    delayMs = ((SystemClock.elapsedRealtime() - started).toInt())
                        .coerceAtLeast(1),
                    error = null,
                )
            } catch (e: Exception) {
                // Only the last failure's message is reported.
                last = e
            }
        }
        return unavailable(last?.message ?: "TCP connection timed out")
    }

    private fun unavailable(reason: String) = ProbeResult(delayMs = 0, error = reason)

    private fun JsonObject.stringOrNull(name: String): String? =
        runCatching {
            (get(name) as? JsonPrimitive)?.asString
        }.getOrNull()

    /**
     * Collects, for each outbound tag of [config], the TCP target to probe or the reason
     * why the node cannot be probed. Group and non-proxy outbounds are skipped.
     */
    fun collectNodeTargets(config: String): LinkedHashMap<String, ProbeTarget> {
        // Throws if config is not a JSON object. A repeated tag overwrites the earlier entry but
        // keeps its original position.
        val root = JsonParser.parseString(config).asJsonObject
        val outbounds = root.getAsJsonArray("outbounds")
            ?: throw IllegalArgumentException("node config has no outbounds")
        val byTag = LinkedHashMap<String, ProbeTarget>()

        for (item in outbounds) {
            val obj = (item as? JsonObject) ?: continue
            val tag = obj.stringOrNull("tag")
                ?.takeIf { it.isNotBlank() } ?: continue
            // Normalised so that, for example, "Hysteria-2" matches "hysteria2".
            val type = (obj.stringOrNull("type") ?: "").lowercase(Locale.ROOT)
                .replace(Regex("[^a-z0-9]"), "")
            if (type in chainForbiddenTypes) continue
            val unavailableReason = when {
                // The UDP check comes first, so a chained UDP node reports the UDP reason.
                type in udpOnlyTypes ||
                        obj.getAsJsonObject("transport")?.stringOrNull("type")
                            .equals("quic", ignoreCase = true) ->
                    "UDP/QUIC nodes cannot be checked with TCP"
                obj.stringOrNull("detour")?.isNotBlank() == true ->
                    "chained nodes cannot be verified with a direct TCP check"
                else -> null
            }
            if (unavailableReason != null) {
                byTag[tag] = ProbeTarget(unavailable = unavailableReason)
                continue
            }
            // Brackets are stripped so that an IPv6 literal such as [::1] can be resolved.
            val host = obj.stringOrNull("server")
                ?.trim()
                ?.removeSurrounding("[", "]")
            // A numeric JSON port is accepted too, since asString also works on number primitives.
            val port = obj.stringOrNull("server_port")?.toIntOrNull()
            byTag[tag] = if (host.isNullOrBlank() || port == null || port !in 1..65535) {
                ProbeTarget(unavailable = "node has no valid server address")
            } else {
                ProbeTarget(host = host, port = port)
            }
        }
        return byTag
    }

    private const val TIMEOUT_MS = 5000
}
