package com.solredex.pk.ui.shared

import android.view.View
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.connect.ConnectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The new-user guide over the connect screen: its three pages, stepped through by their buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class NewUserGuideTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
    }

    @Test
    fun theGuideWalksThroughItsPagesAndCloses() {
        host.start()
        val screen = host.screen as ConnectFragment
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
        val guide = screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") as NewUserGuideDialogFragment
        host.idle(100)
        assertTrue(guide.dialog!!.isShowing)
        // It points at the connect button the screen measured.
        assertTrue(!guide.guideView.anchorX.isNaN() && guide.guideView.anchorRadius > 0f)

        assertEquals(0, guide.guideView.mode) // welcome
        host.tapGuideButton(guide)
        assertEquals(1, guide.guideView.mode) // the connect button
        host.tapGuideButton(guide)
        assertEquals(2, guide.guideView.mode) // rule and global modes
        host.tapGuideButton(guide)
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") == null })

        // Seen once, it does not come back when the connect screen shows again.
        host.navController.navigate(R.id.nav_task)
        host.idle(500)
        host.navController.popBackStack()
        assertTrue(host.runUntil { host.screen is ConnectFragment && host.screen.isResumed })
        host.idle(1000)
        val again = host.screen as ConnectFragment
        assertNull(again.childFragmentManager.findFragmentByTag("NewUserGuideDialog"))

        // The toolbar's guide button, by its word, shows it again on demand.
        AppSetup.tapText(host.main.findViewById<View>(R.id.toolbar)!!, "新手引导")
        assertTrue(host.runUntil { again.childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
    }
}
