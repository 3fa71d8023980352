package com.solredex.pk.ui.dashboard

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.solredex.pk.R
import app.service.ServiceStatus
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.bg.VPNService
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import profile.store.Defaults
import rendalin.RendaLinAdapter
import rendalin.RendaLinViewHolder

/**
 * The dashboard's overview while the service runs a config with clash modes: it shows one button
 * per mode, and a tap on another mode switches the running core to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class OverviewClashModeTest {
    private lateinit var service: ServiceController<VPNService>

    private val config = """
        {
          "outbounds": [{"type": "direct", "tag": "direct"}, {"type": "block", "tag": "block"}],
          "route": {"rules": [
            {"clash_mode": "Global", "outbound": "direct"},
            {"clash_mode": "Direct", "outbound": "direct"}
          ]}
        }
    """.trimIndent()

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
        // The user has given the app VPN consent.
        ShadowVpnService.setPrepareResult(null)
        UserPrefs.getConfigPrefs().edit().putString("config", config).commit()
        // The VPN service as the system runs it: bound by the screens, started by the app.
        service = Robolectric.buildService(VPNService::class.java).create()
        AppSetup.bindAsSystem(VPNService::class.java, service.get().onBind(Intent(context, VPNService::class.java).setAction("com.solredex.pk.SERVICE")))
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    private fun buttons(fragment: OverviewFragment): List<RendaLinViewHolder> {
        val list = fragment.binding!!.rendaLinList
        val adapter = list.adapter as RendaLinAdapter
        return (0 until adapter.itemCount).map { position ->
            (adapter.onCreateViewHolder(list, 0) as RendaLinViewHolder).also { adapter.onBindViewHolder(it, position) }
        }
    }

    @Test
    fun showsTheClashModesAndSwitchesThem() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.Theme_App)
        val overview = OverviewFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, overview).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, overview.binding!!.rendaLinCard.visibility)

        service.startCommand(0, 1)
        waitFor { overview.binding!!.rendaLinCard.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, overview.binding!!.statusContainer.visibility)
        val adapter = overview.binding!!.rendaLinList.adapter as RendaLinAdapter
        assertEquals(listOf("Rule", "Global", "Direct"), adapter.items)
        assertEquals("Rule", adapter.selectedMode)

        val global = buttons(overview).first { it.binding.rendaLinButtonText.text == "Global" }
        global.binding.rendaLinButton.performClick()
        waitFor { adapter.selectedMode == "Global" }
        // The selected mode's button takes no taps; the others do.
        val shown = buttons(overview)
        assertTrue(shown.single { it.binding.rendaLinButtonText.text == "Rule" }.binding.rendaLinButton.isClickable)
        assertTrue(!shown.single { it.binding.rendaLinButtonText.text == "Global" }.binding.rendaLinButton.isClickable)
    }

    @Test
    fun aProfilePickedOnTheDashboardRunsWhenStarted() {
        // No node config from the connect screen: what runs is the profile picked here.
        UserPrefs.getConfigPrefs().edit().remove("config").commit()
        val host = MainHost()
        try {
            val profile = DashboardSteps.addProfile(host, "Dashboard pick", """
                {
                  "inbounds": [{"type": "tun", "tag": "tun-in", "address": ["172.19.0.1/30"], "auto_route": true}],
                  "outbounds": [{"type": "direct", "tag": "travel"}],
                  "route": {"rules": [{"clash_mode": "Travel", "outbound": "travel"}]}
                }
            """.trimIndent())
            host.start()
            val dashboard = DashboardSteps.open(host)
            DashboardSteps.pickProfile(host, dashboard, "Dashboard pick")
            assertTrue(host.runUntil { Defaults.selectedProfile == profile.id })

            DashboardSteps.start(host, dashboard)
            assertTrue(host.runUntil { host.vpn.status == ServiceStatus.Started })
            // The button's word now says it stops the service.
            assertTrue(host.runUntil { (host.shownText(dashboard.requireView(), host.main.getString(R.string.stop_vpn))?.width ?: 0) > 0 })
            // The core runs the profile: its tun and its clash modes.
            assertTrue(ShadowVpnBuilder.addresses.toString(), ShadowVpnBuilder.addresses.contains("172.19.0.1/30"))
            val overview = DashboardSteps.overview(host, dashboard)
            assertTrue(host.runUntil { (overview.binding!!.rendaLinList.adapter as? RendaLinAdapter)?.items == listOf("Rule", "Travel") })
            // Unselected modes read in a colour other than their button's white.
            val button = buttons(overview).single { it.binding.rendaLinButtonText.text == "Travel" }
            assertTrue(button.binding.rendaLinButtonText.currentTextColor != android.graphics.Color.WHITE)
        } finally {
            Defaults.selectedProfile = -1L
            host.stop()
        }
    }
}
