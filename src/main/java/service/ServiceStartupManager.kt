package service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import app.service.ServiceStatus
import com.solredex.pk.bg.VPNService
import constant.AlertType
import profile.store.Defaults

/**
 * Binds a screen to the VPN service. Once bound, [listener] gets the current status; with
 * [register] it also gets every later status change and alert until [disconnect].
 */
class ServiceStartupManager(
    val context: Context,
    private val listener: ServiceStateListener,
    private val register: Boolean = true,
) : ServiceConnection {

    private var service: VPNService? = null

    /** The service's status, Stopped while not bound. */
    val status: ServiceStatus
        get() = service?.status ?: ServiceStatus.Stopped

    /** The intent that starts or binds the service the settings name. */
    fun serviceIntent(): Intent = Intent(context, Defaults.serviceClass()).setAction(ACTION_SERVICE)

    /** Starts the service in the foreground; it reports its status to the bound screens. */
    fun startService() {
        ContextCompat.startForegroundService(context, serviceIntent())
    }

    fun connect() {
        context.bindService(serviceIntent(), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect() {
        service?.removeListener(listener)
        service = null
        try {
            context.unbindService(this)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "service was not bound", e)
        }
    }

    fun reconnect() {
        disconnect()
        connect()
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val bound = (binder as? VPNService.LocalBinder)?.service ?: return
        service = bound
        if (register) bound.addListener(listener)
        listener.onServiceStatusChanged(bound.status)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service?.removeListener(listener)
        service = null
        listener.onServiceStatusChanged(ServiceStatus.Stopped)
    }

    override fun onBindingDied(name: ComponentName?) {
        reconnect()
    }

    private companion object {
        const val TAG = "ServiceConnection"
        const val ACTION_SERVICE = "com.solredex.pk.SERVICE"
    }
}
