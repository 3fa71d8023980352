package com.solredex.pk.bg

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.crash.UserPrefs
import app.network.ConfigStore
import app.service.ServiceStatus
import com.solredex.pk.R
import constant.AlertType
import io.nekohasekai.libbox.CommandServerHandler
import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.SpeedTestServer
import io.nekohasekai.libbox.SpeedTestServerOptions
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.SystemProxyStatus
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import profile.store.Defaults
import profile.store.ProfileRepository
import service.ServiceStateListener
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The VPN service: it runs sing-box's command server with the profile picked on the dashboard
 * (Defaults.selectedProfile) or else the node config the connect screen stored ("config" in
 * TVPrefs), opens the tun through VpnService.Builder when the config asks for one,
 * and reports its status to the bound screens. A "com.solredex.pk.SERVICE_CLOSE" broadcast stops
 * it.
 */
class VPNService : VpnService(), PlatformInterface, CommandServerHandler {

    /** What a screen in this process gets when it binds. */
    inner class LocalBinder : Binder() {
        val service: VPNService
            get() = this@VPNService
    }

    private val binder = LocalBinder()
    private val listeners = CopyOnWriteArrayList<ServiceStateListener>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var server: SpeedTestServer? = null
    private var tun: ParcelFileDescriptor? = null
    private var receiverRegistered = false

    @Volatile
    var status: ServiceStatus = ServiceStatus.Stopped
        private set

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ACTION_CLOSE) scope.launch { stopBox() }
        }
    }

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else binder

    fun addListener(listener: ServiceStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ServiceStateListener) {
        listeners.remove(listener)
    }

    private fun setStatus(next: ServiceStatus) {
        status = next
        listeners.forEach { it.onServiceStatusChanged(next) }
    }

    private fun alert(type: AlertType, message: String?) {
        Log.w(TAG, "alert $type: ${message.orEmpty()}")
        // Screens answer an alert with dialogs: hand it to them on the main thread.
        Handler(Looper.getMainLooper()).post { listeners.forEach { it.onServiceAlert(type, message) } }
        scope.launch { stopBox() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (status != ServiceStatus.Stopped) return START_NOT_STICKY
        setStatus(ServiceStatus.Starting)
        if (!receiverRegistered) {
            ContextCompat.registerReceiver(this, closeReceiver, IntentFilter(ACTION_CLOSE), ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }
        startForeground(NOTIFICATION_ID, buildNotification())
        scope.launch { startBox() }
        return START_NOT_STICKY
    }

    /** The config to run: the selected profile's content when a profile is selected, else the stored node config. */
    private fun loadConfig(): String? {
        val selected = Defaults.selectedProfile
        val profile = if (selected >= 0) ProfileRepository.findById(selected) else null
        if (profile != null) return File(profile.typed.path).readText()
        return UserPrefs.getConfigPrefs().getString("config", null)
    }

    private fun startBox() {
        val config = try {
            loadConfig()
        } catch (e: Exception) {
            alert(AlertType.NO_CONFIG_AVAILABLE, e.message)
            return
        }
        if (config.isNullOrBlank()) {
            alert(AlertType.NO_CONFIG_AVAILABLE, null)
            return
        }
        if (prepare(this) != null) {
            alert(AlertType.REQUEST_VPN_PERMISSION_31, null)
            return
        }
        val commandServer = try {
            val root = File(noBackupFilesDir, "vpn").apply { mkdirs() }
            val options = SpeedTestServerOptions().apply {
                setBasePath(File(root, "base").apply { mkdirs() }.path)
                setWorkingPath(getExternalFilesDir(null)?.path ?: File(root, "working").apply { mkdirs() }.path)
                setTempPath(File(cacheDir, "vpn").apply { mkdirs() }.path)
                setFixAndroidStack(false)
                setCommandServerListenPort(Libbox.availablePort(9090))
                setCommandServerSecret(UUID.randomUUID().toString().replace("-", ""))
                setLogMaxLines(3000)
                setDebug(false)
            }
            Libbox.newSpeedTestServer(options, this, this).also { server = it; it.start() }
        } catch (e: Exception) {
            alert(AlertType.START_COMMAND_SERVER_FAILED, e.message)
            return
        }
        server = commandServer
        try {
            commandServer.startOrReloadService(config)
        } catch (e: Exception) {
            alert(AlertType.START_SERVICE_FAILED, e.message)
            return
        }
        setStatus(ServiceStatus.Started)
    }

    @Synchronized
    private fun stopBox() {
        if (status == ServiceStatus.Stopped) return
        setStatus(ServiceStatus.Stopping)
        runCatching { server?.closeService() }
        runCatching { server?.close() }
        server = null
        runCatching { tun?.close() }
        tun = null
        if (receiverRegistered) {
            runCatching { unregisterReceiver(closeReceiver) }
            receiverRegistered = false
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        setStatus(ServiceStatus.Stopped)
    }

    override fun onRevoke() {
        scope.launch { stopBox() }
    }

    override fun onDestroy() {
        stopBox()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.vpn_service_label), NotificationManager.IMPORTANCE_LOW),
            )
        }
        val open = PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(packageName) ?: Intent().setPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val close = PendingIntent.getBroadcast(
            this, 1, Intent(ACTION_CLOSE).setPackage(packageName), PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(getString(R.string.vpn_service_label))
            .setContentIntent(open)
            .addAction(0, getString(android.R.string.cancel), close)
            .setOngoing(true)
            .build()
    }

    // CommandServerHandler

    override fun serviceReload() {
        val config = loadConfig()
        if (config.isNullOrBlank()) throw IllegalStateException("no config")
        server?.startOrReloadService(config)
    }

    override fun serviceStop() {
        scope.launch { stopBox() }
    }

    override fun setSystemProxyEnabled(isEnabled: Boolean) {
        throw UnsupportedOperationException("the VPN service sets no system proxy")
    }

    override fun writeDebugMessage(message: String?) {
        Log.d(TAG, message.orEmpty())
    }

    override fun getSystemProxyStatus(): SystemProxyStatus = SystemProxyStatus()

    // PlatformInterface

    /** Opens the tun with the addresses and routes sing-box asks for. */
    override fun openTun(options: TunOptions): Int {
        if (prepare(this) != null) throw IllegalStateException("android: missing vpn permission")
        val builder = Builder().setSession(getString(R.string.vpn_service_label)).setMtu(options.getMTU())
        val inet4 = options.getInet4Address()
        var hasInet4 = false
        while (inet4.hasNext()) {
            val prefix = inet4.next()
            builder.addAddress(prefix.address(), prefix.prefix())
            hasInet4 = true
        }
        val inet6 = options.getInet6Address()
        var hasInet6 = false
        while (inet6.hasNext()) {
            val prefix = inet6.next()
            builder.addAddress(prefix.address(), prefix.prefix())
            hasInet6 = true
        }
        if (options.getAutoRoute()) {
            if (hasInet4) builder.addRoute("0.0.0.0", 0)
            if (hasInet6) builder.addRoute("::", 0)
            // The app's own traffic (API calls) stays outside the tunnel. With the per-app proxy
            // on, only the chosen apps use it (include) or the chosen apps stay outside (exclude).
            val mode = if (Defaults.setting) Defaults.perAppProxyMode else PER_APP_PROXY_DISABLED
            val chosen = Defaults.perAppProxyList - packageName
            val allowed = if (mode == PER_APP_PROXY_INCLUDE) {
                chosen.filter { runCatching { builder.addAllowedApplication(it) }.isSuccess }
            } else {
                emptyList()
            }
            if (allowed.isEmpty()) {
                runCatching { builder.addDisallowedApplication(packageName) }
                if (mode == PER_APP_PROXY_EXCLUDE) chosen.forEach { runCatching { builder.addDisallowedApplication(it) } }
            }
        }
        val pfd = builder.establish() ?: throw IllegalStateException("android: the application is not prepared or is revoked")
        tun?.close()
        tun = pfd
        return pfd.fd
    }

    override fun autoDetectInterfaceControl(fd: Int) {
        if (!protect(fd)) throw IllegalStateException("protect socket $fd failed")
    }

    override fun clearDNSCache() {
        // Android keeps no resolver cache an app can clear; cached answers expire by their TTL.
        Log.d(TAG, "clear DNS cache requested")
    }

    override fun closeDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        throw UnsupportedOperationException("default interface monitor is not used on this platform")
    }

    override fun startDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        throw UnsupportedOperationException("default interface monitor is not used on this platform")
    }

    override fun findConnectionOwner(
        ipProtocol: Int, sourceAddress: String, sourcePort: Int, destinationAddress: String, destinationPort: Int,
    ): ConnectionOwner = throw UnsupportedOperationException("connection owner lookup is not used on this platform")

    override fun getInterfaces(): NetworkInterfaceIterator =
        throw UnsupportedOperationException("interface listing is not used on this platform")

    override fun includeAllNetworks(): Boolean = false

    override fun localDNSTransport(): LocalDNSTransport? = null

    override fun readWIFIState(): WIFIState? = null

    override fun sendNotification(notification: io.nekohasekai.libbox.Notification) {
        Log.i(TAG, "notification from sing-box")
    }

    /** The system's trusted CA certificates, PEM encoded. */
    override fun systemCertificates(): StringIterator = ConfigStore.systemCertificates()

    override fun underNetworkExtension(): Boolean = false

    override fun usePlatformAutoDetectInterfaceControl(): Boolean = true

    override fun useProcFS(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    companion object {
        private const val TAG = "VPNService"
        const val ACTION_CLOSE = "com.solredex.pk.SERVICE_CLOSE"
        private const val CHANNEL_ID = "service"
        private const val NOTIFICATION_ID = 1

        /** Defaults.perAppProxyMode as stored (see ProxyModeSaver). */
        private const val PER_APP_PROXY_DISABLED = 0
        private const val PER_APP_PROXY_EXCLUDE = 1
        private const val PER_APP_PROXY_INCLUDE = 2
    }
}
