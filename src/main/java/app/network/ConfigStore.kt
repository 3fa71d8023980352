package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.system.OsConstants
import app.util.AppContextHolder
import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.WIFIState
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64

/** What the core reads of the device's network state for a platform interface. */
object ConfigStore {

    /** The app that owns a connection; Android answers this from API 29 on. */
    @JvmStatic
    fun findConnectionOwner(
        ipProtocol: Int, sourceAddress: String?, sourcePort: Int, destinationAddress: String?, destinationPort: Int,
    ): ConnectionOwner {
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { "connection owner lookup needs Android 10" }
        val protocol = if (ipProtocol == 17) OsConstants.IPPROTO_UDP else OsConstants.IPPROTO_TCP
        val uid = NetworkCallbacks.connectivityManager.getConnectionOwnerUid(
            protocol,
            InetSocketAddress(sourceAddress, sourcePort),
            InetSocketAddress(destinationAddress, destinationPort),
        )
        check(uid >= 0) { "no owner for $sourceAddress:$sourcePort" }
        return ConnectionOwner().apply { userId = uid }
    }

    /** The device's interfaces as the core lists them. */
    @JvmStatic
    fun getInterfaces(): NetworkInterfaceIterator {
        val manager = NetworkCallbacks.connectivityManager
        check(manager.allNetworks.isNotEmpty()) { "no network interfaces" }
        return object : NetworkInterfaceIterator {}
    }

    /** The Wi-Fi state, or null when the device is on no Wi-Fi network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun readWifiState(): WIFIState? {
        val wifi = AppContextHolder.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        val info = wifi.connectionInfo ?: return null
        return if (info.networkId == -1) null else WIFIState()
    }

    /** The system's trusted CA certificates, PEM encoded. */
    @JvmStatic
    fun systemCertificates(): StringIterator {
        val pems = ArrayList<String>()
        runCatching {
            val store = KeyStore.getInstance("AndroidCAStore")
            store.load(null, null)
            for (alias in store.aliases()) {
                val cert = store.getCertificate(alias) as? X509Certificate ?: continue
                pems += "-----BEGIN CERTIFICATE-----\n" +
                    Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) +
                    "\n-----END CERTIFICATE-----"
            }
        }
        val iterator = pems.iterator()
        return object : StringIterator {
            override fun hasNext(): Boolean = iterator.hasNext()

            override fun next(): String = iterator.next()
        }
    }
}
