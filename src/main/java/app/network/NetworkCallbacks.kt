package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.util.AppContextHolder
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport

/**
 * The default-network watch the core asks for: while a listener is set, the system's default
 * network is followed in [currentNetwork]; without one, the watch is dropped.
 */
object NetworkCallbacks {
    @JvmStatic
    var defaultInterfaceListener: InterfaceUpdateListener? = null

    /** The resolver the core uses for local DNS, when the app provides one. */
    @JvmStatic
    var localDnsTransport: LocalDNSTransport? = null

    @JvmStatic
    @Volatile
    var currentNetwork: Network? = null

    private var callback: ConnectivityManager.NetworkCallback? = null

    @JvmStatic
    val connectivityManager: ConnectivityManager
        get() = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Starts or stops following the default network, as [defaultInterfaceListener] asks. */
    @JvmStatic
    @Synchronized
    fun networkCallbacks(manager: ConnectivityManager) {
        val registered = callback
        if (defaultInterfaceListener == null) {
            if (registered != null) {
                runCatching { manager.unregisterNetworkCallback(registered) }
                callback = null
                currentNetwork = null
            }
            return
        }
        if (registered != null) return
        val next = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                currentNetwork = network
            }

            override fun onLost(network: Network) {
                if (currentNetwork == network) currentNetwork = null
            }
        }
        manager.registerDefaultNetworkCallback(next)
        callback = next
        currentNetwork = manager.activeNetwork
    }
}
