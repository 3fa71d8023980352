package com.solredex.pk.bg

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.RealObject
import java.io.File
import java.net.InetAddress

/**
 * The system's side of VpnService.Builder under the host, which has none: it keeps the tun's
 * addresses, routes and allowed/disallowed apps and "establishes" the tun as a file standing for the device.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    lateinit var real: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder {
        addresses += "$address/$prefixLength"
        return real
    }

    @Implementation
    fun addAddress(address: InetAddress, prefixLength: Int): VpnService.Builder =
        addAddress(address.hostAddress!!, prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder {
        routes += "$address/$prefixLength"
        return real
    }

    @Implementation
    fun addRoute(address: InetAddress, prefixLength: Int): VpnService.Builder =
        addRoute(address.hostAddress!!, prefixLength)

    /** The system checks that an allowed or disallowed app is installed. */
    @Implementation
    protected fun verifyApp(packageName: String) {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        // The apps the builder let in or kept out, as the system reads them from its config.
        val config = VpnService.Builder::class.java.getDeclaredField("mConfig").apply { isAccessible = true }.get(real)
        for ((name, list) in listOf("allowedApplications" to allowedApps, "disallowedApplications" to disallowedApps)) {
            list.clear()
            @Suppress("UNCHECKED_CAST")
            (config.javaClass.getField(name).get(config) as List<String>?)?.let { list += it }
        }
        val device = File.createTempFile("tun", null).apply { deleteOnExit() }
        return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        /** What the last tun was given. */
        val addresses = mutableListOf<String>()
        val routes = mutableListOf<String>()
        val allowedApps = mutableListOf<String>()
        val disallowedApps = mutableListOf<String>()
    }
}
