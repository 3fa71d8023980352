package com.solredex.pk.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.solredex.pk.bg.VPNService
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

/**
 * The home-screen shortcut: the launcher gets a shortcut that reopens the activity, and each tap
 * starts a stopped VPN service or stops the running one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ShortcutActivityTest {
    private lateinit var service: ServiceController<VPNService>

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
        ShadowVpnService.setPrepareResult(null)
        UserPrefs.getConfigPrefs().edit()
            .putString("config", """{"outbounds":[{"type":"direct","tag":"direct"}]}""")
            .commit()
        service = Robolectric.buildService(VPNService::class.java).create()
        AppSetup.bindAsSystem(
            VPNService::class.java,
            service.get().onBind(Intent(context, VPNService::class.java).setAction("com.solredex.pk.SERVICE")),
        )
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    @Test
    fun createsTheShortcutAndTogglesTheService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val create = Robolectric.buildActivity(
            ShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT),
        ).setup().get()
        assertTrue(create.isFinishing)
        val shortcut = shadowOf(create).resultIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent::class.java)!!
        assertEquals(ShortcutActivity::class.java.name, shortcut.component!!.className)

        // A tap while stopped starts the service.
        val start = Robolectric.buildActivity(ShortcutActivity::class.java, shortcut).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.isFinishing)
        val started = shadowOf(app).nextStartedService
        assertEquals(VPNService::class.java.name, started.component!!.className)
        service.withIntent(started).startCommand(0, 1)
        waitFor { service.get().status == ServiceStatus.Started }

        // A tap while running stops it.
        val stop = Robolectric.buildActivity(ShortcutActivity::class.java, shortcut).setup().get()
        waitFor { service.get().status == ServiceStatus.Stopped }
        assertTrue(stop.isFinishing)
    }
}
