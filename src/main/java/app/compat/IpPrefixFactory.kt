package app.compat

import android.net.IpPrefix
import android.os.Build
import java.net.InetAddress

/**
 * Builds an [IpPrefix]. Its (address, length) constructor is public from Android 13; on older
 * versions the same constructor exists but is hidden, so it is reached by reflection.
 */
object IpPrefixFactory {
    fun create(address: InetAddress, prefixLength: Int): IpPrefix {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return IpPrefix(address, prefixLength)
        }
        return IpPrefix::class.java
            .getConstructor(InetAddress::class.java, Int::class.javaPrimitiveType)
            .newInstance(address, prefixLength)
    }
}
