package com.solredex.pk.ui.profileoverride

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.appcompat.app.AlertDialog
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.dashboard.DashboardSteps
import com.solredex.pk.ui.main.DashboardFragment
import com.solredex.pk.ui.main.SettingsFragment
import app.service.ServiceStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import profile.store.Defaults

/**
 * The per-app proxy as a user sets it (dashboard → 设置 → overrides: on, only the chosen apps,
 * one app chosen) reaches the VPN: the tun lets in just that app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class PerAppProxyTunTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
        val info = ApplicationInfo().apply { packageName = "com.example.web"; uid = 10101; nonLocalizedLabel = "Web" }
        shadowOf(host.context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.web"
            applicationInfo = info
            requestedPermissions = arrayOf(Manifest.permission.INTERNET)
        })
        // The user has given the app VPN consent. The per-app proxy is as on a fresh install (the
        // settings database outlives a test here).
        ShadowVpnService.setPrepareResult(null)
        Defaults.setting = false
        Defaults.perAppProxyMode = 1
        Defaults.perAppProxyList = emptySet()
    }

    @After
    fun tearDown() {
        Defaults.selectedProfile = -1L
        host.stop()
        ShadowVpnService.reset()
    }

    /** Taps the shown text [text] within [activity]: the nearest view around it that takes taps. */
    private fun tap(activity: Activity, text: String) {
        AppSetup.tapText(activity.window.decorView, text)
        host.idle(200)
    }

    /** The activity [from] started, as the system runs it. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun theChosenAppsAreTheOnesTheTunLetsIn() {
        val profile = DashboardSteps.addProfile(host, "Per-app pick", """
            {"inbounds": [{"type": "tun", "tag": "tun-in", "address": ["172.19.0.1/30"], "auto_route": true}],
             "outbounds": [{"type": "direct", "tag": "direct"}]}
        """.trimIndent())
        host.start()
        DashboardSteps.open(host)
        DashboardSteps.menu(host, host.main.getString(R.string.perapp_settings))
        assertTrue(host.runUntil { host.screen is SettingsFragment })
        host.tap("Configure overrides")

        val overrides = next<ProfileOverrideActivity>(host.main)
        overrides.binding!!.switchPerAppProxy.performClick()
        // The mode field, showing the stored mode, offers the modes; the user picks "only the chosen apps".
        tap(overrides, overrides.binding!!.perAppProxyUpdateOnChange.editText!!.text.toString())
        val modes = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val include = overrides.getString(R.string.per_app_proxy_mode_include)
        val position = (0 until modes.adapter.count).single { modes.adapter.getItem(it).toString() == include }
        modes.performItemClick(modes.adapter.getView(position, null, modes), position, position.toLong())
        assertTrue(host.runUntil { Defaults.perAppProxyMode == 2 })
        tap(overrides, "Configure app list")

        val apps = next<PerAppProxyActivity>(overrides)
        assertTrue(host.runUntil { host.shownText(apps.window.decorView, "Web") != null })
        tap(apps, "Web")
        assertTrue(host.runUntil { Defaults.perAppProxyList == setOf("com.example.web") })
        apps.finish()
        overrides.finish()
        host.idle(200)

        // Back on the dashboard, the profile is picked and started.
        host.main.onBackPressedDispatcher.onBackPressed()
        assertTrue(host.runUntil { host.screen is DashboardFragment })
        val dashboard = host.screen as DashboardFragment
        DashboardSteps.pickProfile(host, dashboard, "Per-app pick")
        assertTrue(host.runUntil { Defaults.selectedProfile == profile.id })
        DashboardSteps.start(host, dashboard)
        assertTrue(host.runUntil { host.vpn.status == ServiceStatus.Started })
        assertEquals(listOf("com.example.web"), ShadowVpnBuilder.allowedApps)
        assertEquals(emptyList<String>(), ShadowVpnBuilder.disallowedApps)
    }
}
