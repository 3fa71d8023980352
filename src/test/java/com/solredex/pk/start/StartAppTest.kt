package com.solredex.pk.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import backend.ApiServer
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start as the app runs it: the splash finds the API server named by the api_url setting,
 * signs the device in as a guest and opens MainActivity, whose first screen is the navigation's
 * start destination. It prints what that screen shows and draws it to target/start-screen.png.
 * With the server out of reach the splash offers to retry, and its retry goes on once it answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppSetup.startDevice("5f2b9c0e7d1a4e36")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun splashSignsInAndOpensTheFirstScreen() {
        val splash = AppSetup.runSplash()
        assertTrue("the splash finishes", splash.isFinishing)

        // Guest sign-in: a token stored, and the server lists this device on the account.
        assertFalse(UserPrefs.getMainPrefs().getString("token", null).isNullOrEmpty())
        val reply = AppSetup.apiGet(server, "device/list")
        val deviceId = DeviceIdentity.getOrCreateDeviceUuid()
        assertTrue(reply.toString(), reply.getAsJsonArray("data").any { it.asJsonObject.get("deviceId").asString == deviceId })

        // MainActivity is opened, and shows the navigation's start destination.
        val next = shadowOf(splash).nextStartedActivity
        assertNotNull(next)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val navController = host.navController
        assertEquals(navController.graph.startDestinationId, navController.currentDestination!!.id)
        val screen = host.childFragmentManager.primaryNavigationFragment
        assertNotNull(screen)
        assertTrue(screen!!.isResumed)
        assertTrue(screen.requireView().isShown)

        println("First screen: ${navController.currentDestination!!.label} (${screen.javaClass.name})")
        val decor = main.window.decorView
        printTexts(decor)
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY),
        )
        decor.layout(0, 0, 1080, 2340)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${png.absolutePath}")
    }

    @Test
    fun retryLeavesTheSplashOnceTheServerIsBack() {
        // The stored server doesn't answer: the splash offers to retry.
        server.stop()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppSetup.waitFor { splash.retryButton.isShown }
        assertEquals(splash.getString(R.string.load_error), splash.textView.text.toString())

        // The server is back under the app's setting; 重试 signs in and opens MainActivity.
        server = AppSetup.startApiServer()
        AppSetup.tapText(splash.window.decorView, "重试")
        AppSetup.waitFor { splash.isFinishing }
        assertFalse(UserPrefs.getMainPrefs().getString("token", null).isNullOrEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** Prints the text of every visible TextView (buttons included), in view-tree order. */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val kind = if (view is Button) "button" else "text"
            println("  [$kind] ${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
