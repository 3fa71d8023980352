package com.solredex.pk.ui.system

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import backend.ApiServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solredex.pk.R
import com.solredex.pk.ui.SplashActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the account screens' tests share: the API server stand-in, the guest sign-in the splash
 * does, and a nav host that holds the app's navigation graph.
 */
class AccountScreens {
    val server: ApiServer = ApiServer.start(0)

    init {
        answerOnMainThread()
        val context = ApplicationProvider.getApplicationContext<Context>()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "9a3c1e5b7d2f4068")
        val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, MultiInstanceInvalidationService::class.java),
            invalidation.onBind(Intent(context, MultiInstanceInvalidationService::class.java)),
        )
        UserPrefs.getMainPrefs().edit()
            .putString("api_url", "http://127.0.0.1:${server.port()}/prod-api/")
            .commit()
    }

    fun stop() = server.stop()

    /**
     * On a device Retrofit hands replies to the main thread (it tells Android by the VM's name);
     * the host's VM has another name, so the replies would reach the screens on OkHttp's threads.
     * Retrofit reads the name once, when it is first used: let it see Android's, OkHttp (which
     * would pick its Android TLS set-up from the same name) having read the host's first.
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

    /** Runs the main looper until [done] holds (the app's calls reply on OkHttp's threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

    /** The start as the app runs it: the splash signs the device in as a guest. */
    fun signInAsGuest(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the splash signs in and finishes") { splash.isFinishing }
        return UserPrefs.getMainPrefs().getString("token", null)!!
    }

    /** Asks the server for [path] with the app's token, as the server sees the account. */
    fun get(path: String): JsonObject {
        val token = UserPrefs.getMainPrefs().getString("token", null)
        val reply = OkHttpClient().newCall(
            Request.Builder()
                .url("http://127.0.0.1:${server.port()}/prod-api/$path")
                .header("Authorization", "Bearer $token")
                .build(),
        ).execute().use { it.body!!.string() }
        return JsonParser.parseString(reply).asJsonObject
    }

    /**
     * An activity in the app's theme holding a nav host with the app's navigation graph, opened
     * at [destination] (the start destination, the connect screen, is another area's).
     */
    fun open(destination: Int): Fragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.mobile_navigation)
        graph.setStartDestination(destination)
        host.navController.graph = graph
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }
}
