package com.solredex.pk.ui.dashboard

import android.app.Application
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.solredex.pk.R
import com.solredex.pk.bg.VPNService
import com.solredex.pk.database.Profile
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.main.DashboardFragment
import com.solredex.pk.ui.system.tapTab
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import profile.store.ProfileRepository
import profile.store.ProfileSettings
import profiles.ProfileSourceType
import java.io.File

/** A user's steps on the dashboard tab (面板) of the started app, by taps on what it shows. */
object DashboardSteps {
    /** Taps the bottom bar's 面板 tab: returns the dashboard it opens. */
    fun open(host: MainHost): DashboardFragment {
        host.tapTab(host.main.getString(R.string.nav_title_dashboard))
        assertTrue("the dashboard opens", host.runUntil { host.screen is DashboardFragment })
        return host.screen as DashboardFragment
    }

    /** Taps the toolbar's menu item titled [title]. */
    fun menu(host: MainHost, title: String) {
        host.main.invalidateOptionsMenu()
        host.idle(100)
        val menu = host.main.findViewById<Toolbar>(R.id.toolbar)!!.menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.single { it.title.toString() == title && it.isVisible }
        shadowOf(host.main).clickMenuItem(item.itemId)
        host.idle(200)
    }

    /**
     * A profile the user added before (by hand, a file or a link): its config written where the
     * app keeps it and its row in the store.
     */
    fun addProfile(host: MainHost, name: String, config: String, remoteUrl: String? = null): Profile {
        val file = File(host.context.filesDir, "configs/${name.lowercase().replace(' ', '-')}.json").apply { parentFile!!.mkdirs(); writeText(config) }
        val profile = Profile(name = name, typed = ProfileSettings().apply {
            path = file.path
            if (remoteUrl != null) {
                type = ProfileSourceType.Remote
                this.remoteUrl = remoteUrl
            }
        })
        Thread { ProfileRepository.insert(profile) }.apply { start(); join() }
        return profile
    }

    /** The dashboard's overview page, once shown. */
    fun overview(host: MainHost, dashboard: DashboardFragment): OverviewFragment {
        assertTrue(host.runUntil { dashboard.childFragmentManager.fragments.any { it is OverviewFragment && it.binding != null } })
        return dashboard.childFragmentManager.fragments.filterIsInstance<OverviewFragment>().single()
    }

    /** The overview page's row for the profile named [name], tapped. */
    fun pickProfile(host: MainHost, dashboard: DashboardFragment, name: String) {
        val overview = overview(host, dashboard)
        assertTrue("the profile is listed", host.runUntil { host.shownText(overview.binding!!.profileList, name) != null })
        AppSetup.tapText(overview.binding!!.profileList, name)
        host.idle(200)
    }

    /**
     * Taps the dashboard's start button, by its word, and runs the VPN service the app asks the
     * system to start, as the system would (VPN consent already given).
     */
    fun start(host: MainHost, dashboard: DashboardFragment) {
        val app = shadowOf(host.context as Application)
        while (app.nextStartedService != null) continue
        AppSetup.tapText(dashboard.requireView(), host.main.getString(R.string.perapp_start))
        var intent: Intent? = null
        assertTrue("the VPN service is started", host.runUntil {
            while (intent == null) {
                val next = app.nextStartedService ?: break
                if (next.component?.className == VPNService::class.java.name) intent = next
            }
            intent != null
        })
        host.vpn.onStartCommand(intent, 0, 1)
    }
}
