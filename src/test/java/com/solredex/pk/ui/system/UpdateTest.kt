package com.solredex.pk.ui.system

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A newer release on the API server: the start offers it, and the Me page's update row downloads it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class UpdateTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
    }

    /** The page the app opened last (the download opens in the browser). */
    private fun opened(): Intent? {
        var last: Intent? = null
        while (true) {
            val next = shadowOf(host.main).nextStartedActivity ?: shadowOf(host.context as Application).nextStartedActivity ?: return last
            last = next
        }
    }

    @Test
    fun aNewerReleaseIsOfferedAndDownloaded() {
        host.server.publishRelease("v3.2.0")
        host.start()
        val updateUrl = "https://www.example.com/update.json"

        // The start finds the newer version and offers it; "立即更新" opens the download.
        val screen = host.screen as ConnectFragment
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("UpdateDialog") != null })
        host.idle(200)
        val offer = screen.childFragmentManager.findFragmentByTag("UpdateDialog") as IllustratedActionDialogFragment
        opened()
        offer.requireView().findViewById<TextView>(R.id.illustrated_dialog_positive)!!.performClick()
        host.idle(200)
        assertEquals(updateUrl, opened()?.dataString)

        // The account page lists the new version; its row downloads it.
        host.navController.navigate(R.id.about_item)
        val title = host.context.getString(R.string.about_version_push_new)
        assertTrue(host.runUntil { host.screen is PersonFragment && host.shownText(host.screen.requireView(), title) != null })
        assertNotNull(host.shownText(host.screen.requireView(), "v3.2.0-点击进行更新操作"))
        host.tap(title)
        assertEquals(updateUrl, opened()?.dataString)
    }
}
