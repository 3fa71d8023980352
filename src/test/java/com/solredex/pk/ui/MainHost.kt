package com.solredex.pk.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.ApiServer
import backend.Billing
import com.google.gson.JsonObject
import com.solredex.pk.R
import com.solredex.pk.bg.VPNService
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.shared.NewUserGuideDialogFragment
import com.solredex.pk.ui.system.TaskFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app as a device runs it, for the screen tests: the API server stand-in on loopback named by
 * the api_url setting, Room's invalidation service and the VPN service bound as the system would
 * bind them, then the splash (guest sign-in) and MainActivity on its first screen. [billing], when
 * given, answers for the server's orders' payments.
 */
class MainHost(billing: Billing? = null) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server: ApiServer = AppSetup.startDevice("5f2b9c0e7d1a4e36", billing)
    val vpn: VPNService = Robolectric.buildService(VPNService::class.java).create().get()
    lateinit var main: MainActivity
    lateinit var mainController: ActivityController<MainActivity>

    /** Exceptions the app's threads let through; the test fails on the first. */
    val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

    init {
        answerOnMainThread()
        // The app's crash handler would end the test run: keep what it would report instead.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crashes += e }
        AppSetup.bindAsSystem(VPNService::class.java, vpn.onBind(Intent(context, VPNService::class.java)))
        // As on a fresh install: the VPN was never started by the user (the settings live in the
        // app's settings database, which outlives a test here).
        profile.store.Defaults.startedByUser = false
        // Nor was the data-privacy consent at start answered.
        profile.store.Defaults.showConsentOnStart = true
    }

    /**
     * On a device Retrofit hands replies to the main thread, having seen Android's VM name; under
     * the host it reads the host's. Retrofit reads the name once, when it is first used: let it
     * see Android's, OkHttp (which would pick its Android TLS set-up from the same name) having
     * read the host's first.
     */
    private fun answerOnMainThread() {
        Class.forName("okhttp3.internal.platform.Platform")
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
    }

    /** Runs the splash until it opens MainActivity, then ([afterSplash] first) MainActivity on its first screen. */
    fun start(afterSplash: () -> Unit = {}): MainActivity {
        // Used by a finger, as a phone is: no view takes focus, so the screen is not scrolled to one.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue("the splash finishes", runUntil { splash.isFinishing })
        afterSplash()
        val next = shadowOf(splash).nextStartedActivity
        mainController = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        main = mainController.get()
        idle(500)
        return main
    }

    val navController: NavController
        get() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController

    /** The fragment the navigation shows now. */
    val screen: Fragment
        get() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** A GET of the API server's [path] as the signed-in account: the JSON it answers. */
    fun apiGet(path: String): JsonObject = AppSetup.apiGet(server, path)

    /** Registers an account straight on the API server, as another device would. */
    fun registerOnServer(email: String, password: String) {
        val base = "http://127.0.0.1:${server.port()}/prod-api/"
        val json = "application/json".toMediaType()
        val client = OkHttpClient()
        client.newCall(Request.Builder().url(base + "validcode/v2/email/send")
            .post("""{"email":"$email","scene":"register"}""".toRequestBody(json)).build()).execute().close()
        val code = server.lastEmailCode(email)
        client.newCall(Request.Builder().url(base + "consumer/register")
            .post("""{"username":"$email","password":"$password","code":"$code","deviceUId":"other-device"}""".toRequestBody(json)).build())
            .execute().use { assertTrue(it.body!!.string().contains("\"code\":200")) }
    }

    /** The shown TextView reading [text] within [root], or null. */
    fun shownText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps [text] on the screen as a finger would: the nearest view around it that takes taps gets the click. */
    fun tap(text: String) {
        AppSetup.tapText(screen.requireView(), text)
        idle(200)
    }

    /** From the connect screen, its daily-free card (an account with no time left) opens the task screen: returns that screen. */
    fun openTasks(): TaskFragment {
        val connect = screen as ConnectFragment
        assertTrue("the connect screen shows the daily-free card", runUntil { connect.binding?.dailyFreeGuide?.isShown == true })
        assertTrue("with its icon", connect.binding!!.dailyFreeIcon.let { it.isShown && it.drawable != null && it.height > 0 })
        tap(context.getString(R.string.daily_free_claim_title))
        assertTrue("the task screen opens", runUntil { screen is TaskFragment })
        return screen as TaskFragment
    }

    /** Draws the new-user guide as the screen would (which places its button), then taps the button. */
    fun tapGuideButton(guide: NewUserGuideDialogFragment) {
        val view = guide.guideView
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2340)
        view.draw(Canvas(Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888)))
        tapAt(view, view.buttonRect.centerX(), view.buttonRect.centerY())
    }

    /** A finger's tap on [root] at ([x], [y]) in its own coordinates. */
    fun tapAt(root: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0))
        idle(100)
    }

    fun idle(millis: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Runs the main looper (and its clock) while the app works on its background threads, until
     * [done] holds or 30 s of real time have passed.
     */
    fun runUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
            if (done()) return true
            idle(50)
            Thread.sleep(20)
        }
        return done()
    }

    fun stop() {
        server.stop()
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }
}
