package com.solredex.pk.ui.main

import android.app.Application
import android.content.Context
import android.text.format.Formatter
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.dashboard.DashboardSteps
import com.solredex.pk.ui.AppSetup.waitFor
import com.solredex.pk.ui.debug.DebugActivity
import com.solredex.pk.ui.debug.VPNScanActivity
import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The settings screen shows the size of the working data and clears it, and leads to the profile
 * overrides and to the debug screen with its VPN-app scan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SettingsFragmentTest {

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
    }

    @Test
    fun showsAndClearsTheWorkingDataAndOpensTheDebugScreens() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cached = File(context.cacheDir, "rules/geoip.srs").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.Theme_App)
        val settings = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        val binding = settings.binding!!
        waitFor { binding.dataSizeText.text.isNotEmpty() }
        assertEquals(Formatter.formatFileSize(context, 4096), binding.dataSizeText.text.toString())

        binding.clearButton.performClick()
        waitFor { binding.dataSizeText.text.toString() == Formatter.formatFileSize(context, 0) }
        assertFalse(cached.exists())

        binding.configureOverridesButton.performClick()
        assertEquals(ProfileOverrideActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        binding.openDebugButton.performClick()
        val debugIntent = shadowOf(host).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, debugIntent.component!!.className)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, debugIntent).setup().get()
        debug.binding.scanVPNButton.performClick()
        assertEquals(VPNScanActivity::class.java.name, shadowOf(debug).nextStartedActivity.component!!.className)
    }

    @Test
    fun theVpnAppScanOpensFromTheDashboardSettings() {
        val host = MainHost()
        try {
            val context = host.context
            host.start()
            DashboardSteps.open(host)
            DashboardSteps.menu(host, context.getString(R.string.perapp_settings))
            assertTrue(host.runUntil { host.screen is SettingsFragment })
            host.tap("打开调试")
            val debugIntent = shadowOf(host.main).nextStartedActivity
            val debug = Robolectric.buildActivity(DebugActivity::class.java, debugIntent).setup().get()
            debug.binding.scanVPNButton.performClick()
            val scan = Robolectric.buildActivity(VPNScanActivity::class.java, shadowOf(debug).nextStartedActivity).setup().get()
            host.idle(200)
            // Its own toolbar is the action bar, with the screen's title.
            assertEquals(context.getString(R.string.title_scan_vpn), scan.supportActionBar!!.title.toString())
            assertTrue(scan.binding.toolbar.isShown)
        } finally {
            host.stop()
        }
    }
}
