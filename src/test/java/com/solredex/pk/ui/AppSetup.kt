package com.solredex.pk.ui

import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import backend.ApiServer
import backend.Billing
import com.google.gson.JsonObject
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonParser
import com.solredex.pk.utils.http.HttpUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The start-up steps the app's tests share (MainHost among them), each as the system or a device
 * would have it done.
 */
object AppSetup {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Has a bind to [service] answered with [binder], as the system would when it runs the service. */
    fun bindAsSystem(service: Class<out Service>, binder: IBinder?) {
        shadowOf(context as Application).setComponentNameAndServiceForBindService(ComponentName(context, service), binder)
    }

    /** Room's invalidation service, which the databases bind to, as the system would run it. */
    fun bindRoomInvalidation() {
        val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        bindAsSystem(
            MultiInstanceInvalidationService::class.java,
            invalidation.onBind(Intent(context, MultiInstanceInvalidationService::class.java)),
        )
    }

    /**
     * Starts the API server stand-in on loopback and names it in the app's api_url setting;
     * [billing], when given, answers for its orders' payments.
     */
    fun startApiServer(billing: Billing? = null): ApiServer {
        // An earlier test's app may still be looking for a reachable API host, and would store what it finds (or a blank)
        // over the setting named here: its search ends first.
        val probes = setOf("ensureRequiredApiAvailable", "checkAvailableUrl")
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().values.any { trace -> trace.any { it.className == HttpUtils::class.java.name && it.methodName in probes } }) {
            Thread.sleep(50)
        }
        val server = ApiServer.start(0, billing)
        UserPrefs.getMainPrefs().edit()
            .putString("api_url", "http://127.0.0.1:${server.port()}/prod-api/")
            .commit()
        return server
    }

    /** The device's Wi-Fi network, as a device has one: it reaches the internet and is not a VPN. */
    private fun joinWifi() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = connectivity.allNetworks.first { connectivity.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true }
        shadowOf(connectivity).setNetworkCapabilities(
            wifi,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            },
        )
    }

    /**
     * A device as the app's first start finds it: [androidId] its ANDROID_ID (from which the app
     * derives its machine id), its Wi-Fi network, Room's invalidation service bound, and the API
     * server stand-in started and named by the api_url setting.
     */
    fun startDevice(androidId: String, billing: Billing? = null): ApiServer {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        joinWifi()
        bindRoomInvalidation()
        return startApiServer(billing)
    }

    /**
     * Opens the splash and runs it until it finishes (or 60 s of real time pass): it works on
     * Dispatchers.IO and posts back to the main looper, so the looper runs with its clock.
     */
    fun runSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 60_000
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return splash
    }

    /** A GET of [server]'s [path] as the signed-in account: the JSON it answers. */
    fun apiGet(server: ApiServer, path: String): JsonObject {
        val token = UserPrefs.getMainPrefs().getString("token", null)
        val reply = OkHttpClient().newCall(
            Request.Builder()
                .url("http://127.0.0.1:${server.port()}/prod-api/$path")
                .header("Authorization", "Bearer $token")
                .build(),
        ).execute().use { it.body!!.string() }
        return JsonParser.parseString(reply).asJsonObject
    }

    /** [root] and every view within it. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** What the TextViews within [root] read, input fields left out. */
    fun texts(root: View): List<String> =
        views(root).filter { it is TextView && it !is EditText }.map { (it as TextView).text.toString() }

    /**
     * Taps [text] within [root] as a finger would: the shown TextView reading it, laid out to a
     * non-zero size, and the nearest view around it that takes taps, enabled and of a non-zero
     * size, gets the click; a word drawn over a button, taking no taps itself, passes the tap on to
     * the button under its middle. Fails the test where a user could not see or hit it.
     */
    fun tapText(root: View, text: String) {
        val target = views(root).filter { it.isShown && it is TextView && it.text.toString() == text }
            .map { label -> label to (generateSequence(label) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: under(root, label)) }
            .firstOrNull { it.second?.isEnabled == true }
        assertTrue("\"$text\" is shown and takes taps", target != null)
        val (label, clickable) = target!!
        assertTrue("\"$text\" has a size a finger can hit",
            label.width > 0 && label.height > 0 && clickable!!.width > 0 && clickable.height > 0)
        clickable!!.performClick()
    }

    /** What the TextViews of every window shown now read, input fields left out: a message over a dialog among them. */
    fun windowTexts(): List<String> = WindowInspector.getGlobalWindowViews().flatMap { texts(it) }

    /** The TextView within [root] reading [text], shown and laid out to a non-zero width, if there is one. */
    fun shownWord(root: View, text: String): View? =
        views(root).firstOrNull { it is TextView && it.isShown && it.width > 0 && it.text.toString() == text }

    /** The shown view within [root] that takes taps under the middle of [label], the one drawn last if several. */
    private fun under(root: View, label: View): View? {
        val middle = screenRect(label)
        return views(root).lastOrNull { it.isShown && it.hasOnClickListeners() && screenRect(it).contains(middle.centerX(), middle.centerY()) }
    }

    /** Where [view] lies on the screen. */
    fun screenRect(view: View): android.graphics.Rect {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /**
     * Each word shown within [root], buttons' own aside, lies on an opaque background (its own or
     * that of the nearest view around it, clear ones passed over) and stands out from it by 4.5:1
     * at least.
     */
    fun assertWordsReadable(root: View) {
        for (word in views(root).filter { it.isShown && it is TextView && it !is Button && it.text.isNotEmpty() }) {
            val under = generateSequence(word) { it.parent as? View }.firstOrNull { it.background != null && (it.background as? ColorDrawable)?.alpha != 0 }
            val color = when (val background = under?.background) {
                is ColorDrawable -> background.color
                is GradientDrawable -> background.color?.defaultColor
                else -> (under as? MaterialCardView)?.cardBackgroundColor?.defaultColor
            } ?: Color.TRANSPARENT
            val text = (word as TextView).text
            assertTrue("\"$text\" lies on an opaque background", Color.alpha(color) == 255)
            assertTrue("\"$text\" stands out from what is under it", ColorUtils.calculateContrast(word.currentTextColor, color) >= 4.5)
        }
    }

    /**
     * A message reading [text] shows, in a window above [dialog]'s where one is given (so the
     * dialog's dim leaves it alone), its words readable over a white screen.
     */
    fun assertMessageShows(text: String, dialog: Dialog? = null) {
        val windows = WindowInspector.getGlobalWindowViews()
        val label = windows.drop(windows.indexOf(dialog?.window?.decorView) + 1).firstNotNullOfOrNull { shownWord(it, text) } as TextView?
        assertTrue("\"$text\" shows above what is open", (dialog == null || dialog.isShowing) && label != null)
        val color = ColorUtils.compositeColors((label!!.background as GradientDrawable).color!!.defaultColor, Color.WHITE)
        assertTrue("\"$text\" reads", ColorUtils.calculateContrast(label.currentTextColor, color) >= 4.5)
    }

    /** Each image shown within [root] at a size has a picture or a background to draw. */
    fun assertImagesDraw(root: View) {
        for (image in views(root).filter { it is ImageView && it.isShown && it.width > 0 && it.height > 0 }) {
            val name = runCatching { image.resources.getResourceEntryName(image.id) }.getOrNull()
            assertTrue("$name draws nothing", (image as ImageView).drawable != null || image.background != null)
        }
    }

    /** Runs the main looper, its clock 50 ms a step, until [condition] holds; fails the test after 10 s. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("condition not met in time", condition())
    }
}

/**
 * The billing side as a test plays it: the orders it was told were paid are paid, every other one
 * is not.
 */
class TestBilling : Billing {
    private val paid = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** The buyer paid [orderNo]. */
    fun pay(orderNo: String) {
        paid += orderNo
    }

    override fun checkoutUrl(orderNo: String, amount: String) = "https://billing.example.com/checkout?orderNo=$orderNo&amount=$amount"

    override fun isPaid(orderNo: String) = orderNo in paid
}
