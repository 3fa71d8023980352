package app.network.probe

import android.os.IBinder
import android.os.IInterface

/**
 * A client's speed test callback (com.solredex.pk.speedtest.ISpeedTestCallback) as the service
 * holds it: the client's binder, to which the service sends each status and result.
 */
class SpeedTestCallbackProxy : IInterface {
    lateinit var remote: IBinder

    override fun asBinder(): IBinder = remote
}
