package app.platform

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.ParcelFileDescriptor
import app.network.ConfigStore
import app.network.NetworkCallbacks
import app.network.probe.PriorityComparator
import app.network.probe.SortingComparator
import com.solredex.pk.speedtest.SpeedTestService
import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.Notification
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState

/**
 * The speed-test service's platform interface: [PlatformAdapter]'s kind 1, kept apart so the
 * service builds without the adapter's other roles.
 */
class SpeedTestPlatform(val target: Any?) : PlatformInterface {

    constructor(service: SpeedTestService) : this(service as Any?)

    /**
     * `i` is a raw socket descriptor. `ParcelFileDescriptor.fromFd` duplicates it, so closing the
     * wrapper in `use` closes only the duplicate and leaves the caller's descriptor open.
     */
    override fun autoDetectInterfaceControl(i: Int) {
        val connectManager = (target as SpeedTestService).getSystemService(
            ConnectivityManager::class.java
        )
        // With no ConnectivityManager or no matching network, the socket is left unbound and
        // nothing is reported.
        if (connectManager == null) {
            return
        }
        val activeNetwork = connectManager.activeNetwork
        val networks = connectManager.allNetworks
        val filteredNetworks =
            networks.asSequence().filter { network -> isUsable(connectManager, network) }
        // Pick the best candidate network to bind the socket to
        val sortedNetworks = filteredNetworks.sortedWith(
            PriorityComparator(SortingComparator(0, activeNetwork), connectManager, 0)
        )
            .firstOrNull()
        // `firstOrNull` gives null when the filter left no networks.
        if (sortedNetworks == null) {
            return
        }
        // A failed bind is swallowed, and the socket keeps default routing.
        runCatching {
            ParcelFileDescriptor.fromFd(i).use { pfd ->
                sortedNetworks.bindSocket(pfd.fileDescriptor)
            }
        }
    }

    override fun clearDNSCache() {}

    override fun closeDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        // The listener is cleared before `networkCallbacks` runs, so that call sees no listener.
        // The `listener` argument is not used.
        NetworkCallbacks.defaultInterfaceListener = null
        NetworkCallbacks.networkCallbacks(NetworkCallbacks.connectivityManager)
    }

    override fun findConnectionOwner(i: Int, s: String?, i1: Int, s1: String?, i2: Int): ConnectionOwner =
        ConfigStore.findConnectionOwner(i, s, i1, s1, i2)

    override fun getInterfaces(): NetworkInterfaceIterator =
        ConfigStore.getInterfaces()

    override fun includeAllNetworks(): Boolean = false

    override fun localDNSTransport(): LocalDNSTransport? =
        NetworkCallbacks.localDnsTransport

    /**
     * This always throws IllegalStateException, so no tun descriptor is ever returned.
     */
    override fun openTun(options: TunOptions): Int =
        error("invalid argument")

    override fun readWIFIState(): WIFIState? =
        ConfigStore.readWifiState()

    override fun sendNotification(notification: Notification?) {
    }

    override fun startDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        NetworkCallbacks.defaultInterfaceListener = listener
        NetworkCallbacks.networkCallbacks(NetworkCallbacks.connectivityManager)
    }

    override fun systemCertificates(): StringIterator =
        ConfigStore.systemCertificates()

    override fun underNetworkExtension(): Boolean = false

    override fun usePlatformAutoDetectInterfaceControl(): Boolean = true

    /**
     * This is true only below Android 10 (API 29).
     */
    override fun useProcFS(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    private companion object {
        // A candidate has internet and is not a VPN (binding to the tunnel would loop the test).
        fun isUsable(connectManager: ConnectivityManager, network: Network): Boolean {
            val caps = connectManager.getNetworkCapabilities(network) ?: return false
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        }
    }
}
