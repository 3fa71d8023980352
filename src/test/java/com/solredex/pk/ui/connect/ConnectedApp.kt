package com.solredex.pk.ui.connect

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import backend.ApiServer
import backend.Billing
import com.google.gson.JsonParser
import com.solredex.pk.bg.VPNService
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * The app as the connect screens find it: the API server stand-in, a device signed in as a guest
 * through the splash, the VPN service bindable, and MainActivity open; [billing], when given,
 * answers for the server's orders' payments.
 */
class ConnectedApp(private val billing: Billing? = null) {
    lateinit var server: ApiServer
    val context: Context = ApplicationProvider.getApplicationContext()
    lateinit var vpn: VPNService
    lateinit var activity: MainActivity

    /** Exceptions that reached a thread's end; the app's crash handler would end the process. */
    val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

    fun open(): ConnectedApp {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crashes += e }
        // The user has given the app VPN consent.
        ShadowVpnService.setPrepareResult(null)
        server = AppSetup.startDevice("7a3c1e9b5d2f4a60", billing)
        val splash = AppSetup.runSplash()
        assertTrue("the splash finishes", splash.isFinishing)
        // The VPN service, bound by MainActivity as the system would bind it.
        vpn = Robolectric.buildService(VPNService::class.java).create().get()
        AppSetup.bindAsSystem(VPNService::class.java, vpn.onBind(Intent(context, VPNService::class.java)))
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        return this
    }

    /** The config of the API server's group, as the app stores it before it connects. */
    fun storeGroupConfig(groupId: String) {
        val reply = AppSetup.apiGet(server, "node/list/v3/android/$groupId?mode=Rule&deviceNo=x&v=3.1.1&dailyFreeCodeVersion=1")
        val config = JsonParser.parseString(reply.get("data").asString).asJsonObject
        // Robolectric's VpnService.Builder cannot add addresses (it lacks the platform's
        // InetAddress.parseNumericAddress), so the service runs the config without its tun inbound.
        config.remove("inbounds")
        UserPrefs.getConfigPrefs().edit().putString("config", config.toString()).commit()
    }

    /** Starts the VPN service as MainActivity's start does. */
    fun startVpn() {
        vpn.onStartCommand(Intent(context, VPNService::class.java), 0, 1)
    }

    fun currentFragment(): Fragment? {
        val host = activity.supportFragmentManager.fragments.firstOrNull { it is NavHostFragment } as NavHostFragment?
        return host?.childFragmentManager?.primaryNavigationFragment
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun runUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    fun close() {
        runCatching { vpn.onDestroy() }
        server.stop()
    }
}
