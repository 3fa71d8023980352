package com.solredex.pk.ui.profile

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import backend.ApiServer
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.waitFor
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.dashboard.DashboardSteps
import com.solredex.pk.ui.main.ConfigurationFragment
import com.solredex.pk.ui.shared.QRCodeDialog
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
import org.robolectric.shadows.ShadowPopupMenu
import profile.store.ProfileRepository
import profile.store.ProfileSettings
import java.io.File

/**
 * A profile shared as a file from the configuration screen's row menu, opened again by the app,
 * is imported after the user confirms: a second profile with the same name and config.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ShareProfileFileTest {
    private lateinit var api: ApiServer
    private val config = """{"outbounds":[{"type":"direct","tag":"travel"}]}"""

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
        api = AppSetup.startApiServer()
    }

    @After
    fun tearDown() {
        api.stop()
    }

    private fun offMain(block: () -> Unit) = Thread(block).apply { start(); join() }

    private fun profilesNamed(name: String): List<Profile> {
        var found: List<Profile> = emptyList()
        offMain { found = ProfileRepository.getAll().filterIsInstance<Profile>().filter { it.name == name } }
        return found
    }

    @Test
    fun sharedProfileFileIsImportedAgain() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val configFile = File(context.filesDir, "configs/travel.json").apply { parentFile!!.mkdirs(); writeText(config) }
        val profile = Profile(name = "Travel", typed = ProfileSettings().apply { path = configFile.path })
        offMain { ProfileRepository.insert(profile) }

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.navController.navigate(R.id.ConfigurationFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.primaryNavigationFragment!!
        val configuration = host.childFragmentManager.primaryNavigationFragment as ConfigurationFragment
        waitFor { configuration.adapter?.profiles?.any { it.id == profile.id } == true }
        val position = configuration.adapter!!.profiles.indexOfFirst { it.id == profile.id }
        val list = configuration.binding!!.profileList
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
        )
        list.scrollToPosition(position)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(position) as ConfigurationFragment.Holder

        // The row's menu shares the profile as a file.
        row.binding.moreButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val share = (0 until menu.menu.size()).map { menu.menu.getItem(it) }
            .single { it.title == context.getString(R.string.perapp_profile_share_file) }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(share)
        var chooser: Intent? = null
        waitFor {
            chooser = chooser ?: shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!

        // Opened by the app, the file is imported once the user confirms.
        controller.newIntent(Intent(Intent.ACTION_VIEW, file))
        shadowOf(Looper.getMainLooper()).idle()
        // Other dialogs of the main screen (notices and the like) may be open too.
        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { profilesNamed("Travel").size == 2 }
        val imported = profilesNamed("Travel").single { it.id != profile.id }
        assertEquals(config, File(imported.typed.path).readText())
    }

    @Test
    fun remoteProfileIsSharedAsAQrCode() {
        val host = MainHost()
        try {
            DashboardSteps.addProfile(host, "Shared QR", config, "https://example.com/remote.json")
            host.start()
            DashboardSteps.open(host)
            DashboardSteps.menu(host, host.main.getString(R.string.perapp_configurations))
            assertTrue(host.runUntil { host.screen is ConfigurationFragment })
            val list = (host.screen as ConfigurationFragment).binding!!.profileList
            // The user scrolls down the list to the profile's row.
            assertTrue(host.runUntil { host.shownText(list, "Shared QR") != null || list.scrollBy(0, list.height / 2).let { false } })
            val row = list.findContainingViewHolder(host.shownText(list, "Shared QR")!!) as ConfigurationFragment.Holder

            // The row's menu shows the profile's import link as a QR code.
            row.binding.moreButton.performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            val share = (0 until menu.menu.size()).map { menu.menu.getItem(it) }
                .single { it.title == host.context.getString(R.string.perapp_profile_share_qr) }
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(share)
            host.idle(500)
            val dialog = host.main.supportFragmentManager.findFragmentByTag("share-profile-url") as QRCodeDialog
            val image = dialog.requireView().findViewById<ImageView>(R.id.qr_code)!!
            assertTrue(host.runUntil { image.isShown && image.width >= 200 })
            assertTrue(image.drawable.intrinsicWidth > 0)
            // Turning the device rebuilds the screen, and the dialog with its code.
            host.main = host.mainController.recreate().get()
            host.idle(500)
            val rebuilt = host.main.supportFragmentManager.findFragmentByTag("share-profile-url") as QRCodeDialog
            val code = rebuilt.requireView().findViewById<ImageView>(R.id.qr_code)!!
            assertTrue(host.runUntil { code.isShown && code.drawable.intrinsicWidth == image.drawable.intrinsicWidth })
        } finally {
            host.stop()
        }
    }
}
