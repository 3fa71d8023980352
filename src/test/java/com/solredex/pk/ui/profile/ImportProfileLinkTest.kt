package com.solredex.pk.ui.profile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import backend.ApiServer
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.waitFor
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.main.ConfigurationFragment
import com.sun.net.httpserver.HttpServer
import io.nekohasekai.libbox.Libbox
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
import profile.store.ProfileRepository
import profiles.ProfileSourceType
import java.io.File
import java.net.InetSocketAddress

/**
 * A profile import link scanned from a QR code on the configuration screen opens the new-profile
 * screen filled in; it fetches the remote config and stores the profile, and the configuration
 * screen lists it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ImportProfileLinkTest {
    private lateinit var api: ApiServer
    private lateinit var configServer: HttpServer
    private val config = """{"outbounds":[{"type":"direct","tag":"direct"}]}"""

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
        api = AppSetup.startApiServer()
        configServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        configServer.createContext("/office.json") { exchange ->
            val body = config.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        configServer.start()
    }

    @After
    fun tearDown() {
        configServer.stop(0)
        api.stop()
    }

    @Test
    fun scannedImportLinkStoresTheProfileAndListsIt() {
        val url = "http://127.0.0.1:${configServer.address.port}/office.json"
        val link = Libbox.generateRemoteProfileImportLink("Office", url)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.Theme_App)
        val configuration = ConfigurationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, configuration).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The add button offers the ways to add a profile; scanning opens the QR scanner.
        configuration.binding!!.fab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = configuration.childFragmentManager.findFragmentByTag("add_profile") as ConfigurationFragment.AddProfileDialog
        sheet.requireView().findViewById<View>(R.id.scan_qr_code)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scan = shadowOf(host).nextStartedActivityForResult
        assertEquals(QRScanActivity::class.java.name, scan.intent.component!!.className)

        // The scanner hands back the link it read; the new-profile screen opens filled in.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(link)))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(NewProfileActivity::class.java.name, next.component!!.className)
        val newProfile = Robolectric.buildActivity(NewProfileActivity::class.java, next).setup().get()
        val binding = newProfile.binding!!
        assertEquals("Office", binding.name.editText!!.text.toString())
        assertEquals(View.VISIBLE, binding.remoteFields.visibility)
        binding.createProfile.performClick()
        waitFor { newProfile.isFinishing }

        // Room turns down reads on the main thread, as the screens do theirs off it.
        var profiles: List<Profile> = emptyList()
        Thread { profiles = ProfileRepository.getAll().filterIsInstance<Profile>() }.apply { start(); join() }
        // The store outlives a test in this process: the profile is the one with this test's URL.
        val stored = profiles.single { it.typed.remoteUrl == url }
        assertEquals("Office", stored.name)
        assertEquals(ProfileSourceType.Remote, stored.typed.type)
        assertEquals(url, stored.typed.remoteUrl)
        assertEquals(config, File(stored.typed.path).readText())

        // The configuration screen lists it.
        waitFor { configuration.adapter?.profiles?.any { it.id == stored.id } == true }
        val position = configuration.adapter!!.profiles.indexOfFirst { it.id == stored.id }
        val list = configuration.binding!!.profileList
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        list.scrollToPosition(position)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(position) as ConfigurationFragment.Holder
        assertEquals("Office", row.binding.profileName.text.toString())
        assertEquals(View.GONE, configuration.binding!!.statusText.visibility)
    }

    @Test
    fun aLinkThatIsNoImportLinkIsTurnedDown() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.Theme_App)
        val configuration = ConfigurationFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, configuration).commitNow()
        configuration.importLink("https://example.com/not-a-profile")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(host).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun importLinkOpenedByMainActivityIsStoredAndListed() {
        val url = "http://127.0.0.1:${configServer.address.port}/office.json"
        val link = Libbox.generateRemoteProfileImportLink("Office", url)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        // A link handed to the running app asks first, then opens the new-profile screen.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        shadowOf(Looper.getMainLooper()).idle()
        // Other dialogs of the main screen (notices and the like) may be open too.
        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == NewProfileActivity::class.java.name }
        val newProfile = Robolectric.buildActivity(NewProfileActivity::class.java, next).setup().get()
        assertEquals("Office", newProfile.binding!!.name.editText!!.text.toString())
        newProfile.binding!!.createProfile.performClick()
        waitFor { newProfile.isFinishing }

        // The configuration screen in the app's navigation lists it.
        main.navController.navigate(R.id.ConfigurationFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.primaryNavigationFragment!!
        val configuration = host.childFragmentManager.primaryNavigationFragment as ConfigurationFragment
        waitFor { configuration.adapter?.profiles?.any { it.typed.remoteUrl == url && it.name == "Office" } == true }
    }
}
