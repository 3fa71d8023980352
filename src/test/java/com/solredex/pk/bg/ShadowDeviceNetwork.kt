package com.solredex.pk.bg

import android.net.Network
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork
import java.net.InetAddress

/**
 * A network of the device under the host. Robolectric's own shadow binds sockets to it (a no-op
 * here); names are resolved with the host's resolver, where the platform resolves on the network
 * (InetAddress.getAllByNameOnNet, which the JVM lacks).
 */
@Implements(Network::class)
class ShadowDeviceNetwork : ShadowNetwork() {
    @Implementation
    fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
}
